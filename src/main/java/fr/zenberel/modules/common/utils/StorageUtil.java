/*
 * Resolves paths inside the app's private files directory and copies the content of a URL into a
 * file. privateFile joins the given relative path to that directory through privateFolder, then
 * safeFile creates any missing parent folders before the File is returned. copyFile streams the
 * URL content into the target file, logs any failure, rethrows it and always closes both streams.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class StorageUtil {

    public static final String IMG_EXTENSION = ".jpg";

    /**
     * Creates only the missing parent folders, never the file itself, and throws IOException when
     * mkdirs fails.
     */
    private static File safeFile(File file) throws IOException {
        File folder = file.getParentFile();
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new IOException("Can't create folder " + folder);
            }
        }
        return file;
    }

    private static File privateFolder(Context context) {
        // Logs the absolute directory path on every call.
        Logger.trace(context.getFilesDir().getAbsolutePath());
        return context.getFilesDir();
    }

    public static File privateFile(Context context, String path) throws IOException {
        File file = new File(privateFolder(context), path);
        return safeFile(file);
    }

    public static void copyFile(URL asset, File fileOut) throws IOException {

        InputStream is = null;
        FileOutputStream out = null;

        try {
            is = asset.openStream();
            out = new FileOutputStream(fileOut);
            IOUtils.copy(is, out);
        } catch (Exception e) {
            Logger.trace("copy file Exception " + asset + " " + fileOut + " " + e);
            // Both checked and unchecked failures are rethrown to the caller after logging.
            throw e;
        } finally {
            // closeQuietly accepts null, which covers a failure before either stream was assigned.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(out);
        }
    }
}
