package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Image helpers: Picasso set-up (with a disk cache that remembers each image's Last-Modified date) and vector
 * drawable rasterization.
 */
public class ImageUtils {

    /**
     * This is 50 MiB on disk.
     */
    private static final long PICASSO_DISK_CACHE_SIZE = 50L * 1024 * 1024;

    /**
     * Last-Modified date of every image Picasso received, by url.
     */
    private static final Map<String, Date> LAST_MODIFIED_DATES = new ConcurrentHashMap<>();

    /**
     * Installs the Picasso singleton: downloads through OkHttp with a disk cache, recording the images'
     * Last-Modified header for {@link #getLastModifiedDate(String)}.
     */
    public static void initPicasso(Context context) {
        // The application context keeps the long-lived singleton from holding an Activity.
        Context appContext = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(appContext.getCacheDir(), "picasso-cache"), PICASSO_DISK_CACHE_SIZE))
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    Date lastModified = response.headers().getDate("Last-Modified");
                    if (lastModified != null) {
                        // The key is the request's normalized url string, and a later response for
                        // the same url replaces it. The map lives in memory only and is emptied
                        // when the process ends.
                        LAST_MODIFIED_DATES.put(chain.request().url().toString(), lastModified);
                    }
                    return response;
                })
                .build();

        Picasso picasso = new Picasso.Builder(appContext)
                .downloader(new OkHttp3Downloader(client))
                .build();
        // Picasso throws if its singleton already exists, so this must run once, before any
        // Picasso.get().
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * @return the Last-Modified date of the image Picasso loaded from this url, or null if unknown
     * (not loaded yet in this process, or no such header)
     */
    public static DateTime getLastModifiedDate(String url) {
        // The url is normalized the same way as the stored keys, so equivalent spellings match. An
        // unparsable or null url gives null.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Date lastModified = LAST_MODIFIED_DATES.get(httpUrl.toString());
        return lastModified == null ? null : new DateTime(lastModified);
    }

    /**
     * @return the drawable (vector or not) drawn into a bitmap at its intrinsic size, or null if it can't be loaded
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId) {
        // AppCompatResources also loads vector drawables on older Android versions.
        return DrawableUtils.drawableToBitmap(AppCompatResources.getDrawable(context, drawableId));
    }
}
