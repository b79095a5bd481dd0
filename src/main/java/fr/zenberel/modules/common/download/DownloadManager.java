package fr.zenberel.modules.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * A generic broker which manages downloading of files from remote server.
 * <p>
 * It downloads the file in the app cache directory.</p>
 */
public class DownloadManager {

    /**
     * The app cache dir.
     */
    private final File cacheDir;

    /**
     * DownloadTask which download the file in background.
     */
    private DownloadTask downloadTask;


    /**
     * Listener that is called when something notable (Download is finished,
     * download progressing) happens.
     */
    private DownloadListener listener;

    /**
     * Public constructor.
     *
     * @param context Android Context
     */
    public DownloadManager(final Context context) {
        this.cacheDir = context.getCacheDir();
    }

    /**
     * Start downloading of a file.
     * <p>
     * The file is downloaded to the path returned by getFile(itemName).</p>
     *
     * @param url the file's url
     * @param itemName the item to download (used as name of output file)
     */
    public void startDownloading(final String url, final String itemName) {

        // Each call replaces the stored task. An earlier task keeps running, and only the latest
        // one is reached by cancel() and delete(). The listener is captured here, so a later
        // setListener call does not affect this download.
        downloadTask = new DownloadTask(url, getDownloadedFile(itemName), listener);
        downloadTask.execute();
    }

    /**
     * Returns true if the file of the item exists. False otherwise.
     *
     * @param itemName the item
     * @return true if the item was downloaded beforehand, false otherwise
     */
    public boolean fileIsDownloaded(final String itemName) {
        File f = getDownloadedFile(itemName);
        return f.exists();
    }

    /**
     * Returns the full path to the file of the specified media.
     *
     * @param itemName the item to get the file path
     * @return the absolute path of the file
     */
    public String getFile(final String itemName) {

        File f = getDownloadedFile(itemName);
        return f.getAbsolutePath();
    }

    /**
     * Returns the directory where this manager downloads files.
     *
     * @return the directory
     */
    public File getDownloadDir() {
        return cacheDir;
    }

    /**
     * Deletes the file.
     * <p>
     * Stops the current running download if there is one.</p>
     *
     * @param itemName the name of the file to remove
     * @return true if the file has been successfully deleted, false otherwise.
     */
    public boolean delete(final String itemName) {
        // Cancel the current download
        if (downloadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the listener
            // hears neither success nor failure.
            downloadTask.cancel(true);
        }
        File f = getDownloadedFile(itemName);
        // Returns false when there was no file to delete.
        return f.exists() && f.delete();
    }

    /**
     * Sets the download listener which will be used to signify when the
     * download process ends (succeeded or failed).
     *
     * @param listener the download listener to attach
     */
    public void setListener(final DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the current download process if there is one.
     * <p>
     * The output file is left untouched.</p>
     */
    public void cancel() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Helper which returns the file associated to<br>
     * the itemName argument
     *
     * @param itemName name of this file
     * @return the associated file to get
     */
    private File getDownloadedFile(final String itemName) {
        // Spaces become underscores, so "my file" and "my_file" map to the same path. itemName
        // must not be null.
        return new File(cacheDir, itemName.replace(" ", "_"));
    }

    /**
     * An interface which purpose is to give to Media downloading various
     * download info.
     */
    public interface DownloadListener {

        /**
         * Called when download process has succeeded and ended. This is
         * executed on UI-thread, so it is possible to modify the UI from here.
         */
        void downloadEnded();

        /**
         * Called when a download process failed. It is called after downloading
         * enters a failed state, whether as a result of unreachable network, or
         * corrupted file download.
         * <p>
         * At this point of call, if the device gets reconnected to the network,
         * then the download will not be resumed at this exact point. The user
         * will have to call {@link DownloadManager#startDownloading(String,
         * String)} to restart the download.
         */
        void downloadFailed();

        /**
         * Called to update the download progress.
         *
         * @param percentageDone the percentage that has been completed, up to
         * 100%
         */
        void downloadProgressPercent(final int percentageDone);
    }

    /**
     * A nested class which downloads the asked media in background.
     */
    private static class DownloadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * DownloadListener loading of this media.
         */
        private final DownloadListener listener;

        /**
         * The output file.
         */
        private final File outputFile;

        /**
         * The URL to download.
         */
        private final String downloadUrl;

        /**
         * Total number of bytes read from stream.
         */
        private long totalBytesRead;

        /**
         * The full length of the file to download.
         */
        private long fileLength;

        /**
         * Constructs this DownloadTask with the URL to download and the
         * output file where to store download data.
         *
         * @param url the file's url
         * @param destination destination file for downloaded data
         * @param listener listener listening for updates on download
         */
        DownloadTask(final String url, final File destination, final DownloadListener listener) {
            this.downloadUrl = url;
            this.outputFile = destination;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(final String... arg0) {

            // Data goes to a sibling file with a trailing "_" and is moved only after the full
            // body is read. For example, "a.pdf" is written as "a.pdf_" first.
            File destFile = new File(outputFile.getAbsolutePath() + "_");
            InputStream is = null;
            FileOutputStream output = null;

            try {

                MimeTypeMap type = MimeTypeMap.getSingleton();
                // The Accept header comes from the URL's extension. An unknown extension gets a
                // browser-style default list.
                String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
                String mimeType = type.getMimeTypeFromExtension(extension);

                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies from the WebView store are forwarded, so a session opened in a web view
                // also applies to the download.
                String cookie = cookieManager.getCookie(downloadUrl);

                Request.Builder builder = new Request.Builder().url(downloadUrl)
                        .header("Accept", mimeType == null ? "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8" : mimeType)
                        .header("User-Agent", "Mozilla/5.0 ( compatible ) ");
                if(StringUtils.hasLength(cookie)) {
                    builder.header("cookie", cookie);
                }

                Request request = builder.build();

                // Allows every TLS version the library knows, plus cleartext so that http URLs
                // connect.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.values())
                        .build());
                specs.add(ConnectionSpec.CLEARTEXT);

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectionSpecs(specs)
                        .build();
                Response response = client.newCall(request).execute();

                // A non-2xx status is thrown here and ends in the catch block, which returns
                // false.
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);

                ResponseBody body = response.body();

                totalBytesRead = 0;

                // A null body returns false before anything is written. onPostExecute still
                // deletes the output file.
                if (body == null) return false;

                // This is -1 when the server sends no length. Progress is then never reported.
                fileLength = body.contentLength();
                if (destFile.exists()) {
                    FileUtils.forceDelete(destFile);
                }

                // Creates the cache directory if it is missing, so the output stream can open.
                destFile.getParentFile().mkdirs();

                is = body.byteStream();
                output = new FileOutputStream(destFile);

                byte buffer[] = new byte[16 * 1024];

                int count;
                while ((count = is.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    totalBytesRead += count;
                    // Posts progress after each read of up to 16 KiB. onProgressUpdate turns it
                    // into a percentage on the UI thread.
                    publishProgress();
                }

                // Finally, if everything succeeded, rename the output file correctly
                outputFile.delete();
                FileUtils.moveFile(destFile, outputFile);
                return true;

            } catch (Throwable e) {
                Logger.warn("Couldn't download file %s", e, downloadUrl);
                destFile.delete();
                return false;
            } finally {
                // Both streams are closed on every path, including early returns and failures.
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(output);
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            // On failure the final file is deleted too, so any earlier complete copy is lost. Both
            // listener callbacks run on the UI thread.
            if (!result) {
                outputFile.delete();
                if (listener != null) {
                    listener.downloadFailed();
                }
            } else if (listener != null) {
                listener.downloadEnded();
            }
        }

        @Override
        protected void onProgressUpdate(final Void... unused) {
            // If listener is present, signal that the downloading has made new progress
            if (listener != null && fileLength > 0) {
                // Multiplying by 100L first keeps the math in long and avoids int overflow. For
                // example, 5,000,000 bytes of 20,000,000 gives 25.
                listener.downloadProgressPercent((int) (100L * totalBytesRead / fileLength));
            }
        }
    }
}
