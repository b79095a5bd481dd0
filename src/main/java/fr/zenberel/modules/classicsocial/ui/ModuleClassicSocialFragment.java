/*
 * Displays a web module in the base fragment's web view, either from a remote URL or from an HTML
 * bundle shipped as a zip. When a zip id is set, onViewCreated loads a previously extracted
 * index.html if one exists. Otherwise it shows a loading view and extracts the zip bundled in the
 * app assets, falling back to downloadZip when that asset cannot be opened. downloadZip either
 * reuses a zip that was already downloaded or starts a download whose listener drives the progress
 * bar and calls unzip when it finishes. unzip writes the entries into a per-zip cache folder,
 * loads its index.html, then deletes the downloaded zip and hides the loading view.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.zenberel.modules.classicsocial.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.FileUtils;

public class ModuleClassicSocialFragment extends BaseWebViewFragment {

    /**
     * Shared prefix for the asset path and the download path, so zip id "abc" maps to
     * "zips/abc.zip" in both places.
     */
    private static final String ZIP_DIR = "zips/";
    private static final String INDEX_FILENAME = "index.html";

    /**
     * zipId is checked first in onViewCreated, so url is only used when zipId is null or empty.
     */
    @FragmentArg
    String url;
    @FragmentArg
    String zipId;

    /**
     * Created only when the bundle still has to be extracted or downloaded; hideLoading
     * dereferences it.
     */
    private View loadingView;
    private ProgressBar progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (StringUtils.hasLength(zipId)) {
            // The extraction path ends with "/", so plain concatenation gives
            // ".../zips/<id>/index.html".
            File indexFile = new File(getExtractZipPath(zipId) + INDEX_FILENAME);
            // An existing index.html is taken as a finished earlier extraction, so the zip is
            // neither reopened nor downloaded.
            if (indexFile.exists()) {
                String uriDisplay = "file://" + indexFile.getAbsolutePath();
                load(uriDisplay);
            } else {
                loadingView = LayoutInflater.from(getContext()).inflate(R.layout.lp_web_zip_loading, (ViewGroup) getView(), false);
                progressBar = loadingView.findViewById(R.id.progressBar);
                customViewContainer.addView(loadingView);
                customViewContainer.setVisibility(View.VISIBLE);
                AssetManager assetManager = getContext().getResources().getAssets();
                try {
                    // The catch mainly covers the asset being absent; in that case the same zip is
                    // fetched through downloadZip instead.
                    InputStream inputStream = assetManager.open(ZIP_DIR + zipId + ".zip");
                    unzip(inputStream, zipId, getExtractZipPath(zipId));
                } catch (Throwable e) {
                    downloadZip(zipId);
                }
            }
        } else {
            // Without a zip id, a null or empty url shows the error view instead of loading
            // anything.
            if (StringUtils.isEmpty(url)) {
                displayError();
            } else {
                load(url);
            }
        }
    }

    private static String getZipDownloadPath(String zipId) {
        return ZIP_DIR + zipId + ".zip";
    }

    /**
     * Returns null when the downloaded file is missing; unzip then fails on its first read inside
     * its try block and shows the error.
     */
    private InputStream getZipInputStream(String zipId) {
        InputStream zipFileInputStream;
        try {
            DownloadManager downloadManager = new DownloadManager(getContext());
            File zipFile = new File(downloadManager.getFile(ZIP_DIR + zipId + ".zip"));
            zipFileInputStream = new FileInputStream(zipFile);
            return zipFileInputStream;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Uses the zipId field rather than a parameter, and does nothing once the fragment has no
     * context.
     */
    private void deleteZip() {
        Context context = getContext();
        if (context != null) {
            DownloadManager downloadManager = new DownloadManager(context);
            File zipFile = new File(downloadManager.getFile(ZIP_DIR + zipId + ".zip"));
            zipFile.delete();
        }
    }


    /**
     * Runs on a background thread through the subclass override, so callers return immediately.
     */
    @Background
    void downloadZip(final String zipId) {
        DownloadManager downloadManager = new DownloadManager(getContext());
        String mZipDownloadPath = ModuleClassicSocialFragment.getZipDownloadPath(zipId);
        // A zip that is already on disk is extracted straight away without downloading it again.
        if (downloadManager.fileIsDownloaded(mZipDownloadPath)) {
            InputStream inputStream = getZipInputStream(zipId);
            unzip(inputStream, zipId, getExtractZipPath(zipId));
        } else {
            downloadManager.setListener(new DownloadManager.DownloadListener() {
                @Override
                public void downloadProgressPercent(int percent) {
                    if (progressBar != null)
                        progressBar.setProgress(percent);
                }

                @Override
                public void downloadFailed() {
                    displayError();
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void downloadEnded() {
                    InputStream inputStream = getZipInputStream(zipId);
                    unzip(inputStream, zipId, getExtractZipPath(zipId));
                }
            });
            // The remote URL depends on the config root and the source id, not on zipId; zipId
            // only names the local file and the cache folder.
            String zipDownloadUrl = ClientConfig.getInstance().rootUrl
            		+ "/moduleweb/" + getSourceId();
            downloadManager.startDownloading(StringUtils.getTransformedUri(zipDownloadUrl),
                    mZipDownloadPath);
        }

    }

    /**
     * Needs an attached fragment, because getContext() is dereferenced without a null check.
     */
    private String getExtractZipPath(String zipId) {
        return getContext().getCacheDir().getPath() + "/zips/" + zipId + "/";
    }

    @Background
    void unzip(InputStream inputStream, String zipId, String extractZipPath) {
        try {
            String destination = extractZipPath;
            File destinationFile = new File(destination);
            // The folder must exist before its canonical path is compared in resolveEntryFile.
            destinationFile.mkdirs();
            int BUFFER = 1024;

            ZipEntry entry = null;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
            int size;
            byte[] buffer = new byte[BUFFER];

            while ((entry = zis.getNextEntry()) != null) {
                String filename = entry.getName();
                // An entry that resolves outside the folder throws, which aborts the whole
                // extraction through the catch below.
                File entryFile = resolveEntryFile(destinationFile, destination + filename);
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // Parent folders are created here as well, in case the zip has no separate
                    // directory entries.
                    entryFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(entryFile);

                    while ((size = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                    }

                    fos.close();
                    // getNextEntry would also close the current entry, so this call only ends each
                    // file entry explicitly.
                    zis.closeEntry();
                }
            }
            // index.html is loaded only after every entry has been written.
            zis.close();
            //On load le index.html
            ModuleClassicSocialFragment.this.load("file://" + getExtractZipPath(zipId) + INDEX_FILENAME);
        } catch (Throwable e) {
            // The partly extracted folder is removed so that the next onViewCreated does not find
            // a stale index.html and treat it as finished.
            displayError();
            Logger.warn("", e);
            try {
                File destinationFile = new File(extractZipPath);
                FileUtils.deleteDirectory(destinationFile);
            } catch (Throwable e1) {
                // Silent
            }
        }
        //Suppression du zip;
        deleteZip();
        hideLoading();
    }

    
    /**
     * Compares canonical paths: with destination "/c/zips/a/" and entry "../b.html", the file
     * resolves to "/c/zips/b.html", which neither equals "/c/zips/a" nor starts with "/c/zips/a/",
     * so an IOException is thrown. Appending the separator stops a sibling such as "/c/zips/ab"
     * from passing the prefix test.
     */
    private static File resolveEntryFile(File destinationDir, String entryPath) throws IOException {
        File file = new File(entryPath);
        String basePath = destinationDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of extraction directory: " + entryPath);
        }
        return file;
    }

    /**
     * Posted to the main thread by the subclass, because unzip calls it from a background thread.
     */
    @UiThread
    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

}
