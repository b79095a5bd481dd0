/*
 * Stores and reloads objects as JSON files under the app's cache directory, using one shared
 * Jackson ObjectMapper. saveFile serialises an object and writes it, creating parent folders
 * first. getParsedFile checks that the file exists, reads it back as text and parses it into the
 * given class. Both swallow errors: saving fails silently, and loading returns null. The delete
 * helpers remove a single cached file or a whole directory tree.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private static void writeFile(Context context, String data, String subPath)
            throws IOException {
        // subPath may contain folders. safeFile creates them before the stream is opened, and the
        // bytes use the platform default charset.
        FileOutputStream out = new FileOutputStream(safeFile(new File(context.getCacheDir().getAbsolutePath() + "/" + subPath)));
        out.write(data.getBytes());
        out.close();
    }

    /**
     * Throws only when the parent folder is missing and cannot be created. The file itself is not
     * created here.
     */
    private static File safeFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create folder " + parent);
        }
        return file;
    }

    /**
     * Appends a newline after every line, so the result always ends with "\n" even when the file
     * did not.
     */
    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    private static String getStringFromFile(Context context, String fileName)
            throws Exception {
        File fl = new File(context.getCacheDir(), fileName);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        // Make sure you close all streams.
        fin.close();
        return ret;
    }

    private static boolean fileExists(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        return file.exists();
    }

    /**
     * Returns false both when the file is absent and when deletion fails.
     */
    public static boolean delete(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Children are deleted before their directory, because a directory must be empty to be
     * removed. listFiles can return null, and the catch absorbs the resulting exception.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            try {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            catch(NullPointerException npe) {
                // don't care
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Returns null when the file is missing or cannot be read or parsed.
     */
    public static <T> T getParsedFile(Context context, String fileName, Class<T> parsedClass) {
        if (fileExists(context, fileName)) {
            try {
                String str = FileUtils.getStringFromFile(context, fileName);
                return OBJECT_MAPPER.readValue(str, parsedClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <E> void saveFile(Context context, String fileName, E element) {
        try {

            String jsonStr = OBJECT_MAPPER.writeValueAsString(element);
            FileUtils.writeFile(context, jsonStr, fileName);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
