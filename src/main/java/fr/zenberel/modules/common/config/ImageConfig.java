/*
 * Serializable pair of an image URL and an optional placeholder drawable id. It builds a Picasso
 * request for the URL, optionally rewritten for the screen density, and shows the drawable while
 * the image loads.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class ImageConfig implements Serializable {

    private String url;
    private int resourceId;

    /**
     * Leaves url null, so load returns null until a URL-bearing constructor is used.
     */
    public ImageConfig() {
    }

    public ImageConfig(String url) {
        this.url = url;
        this.resourceId = 0;
    }

    public ImageConfig(String url, int resourceId) {
        this.url = url;
        this.resourceId = resourceId;
    }

    public String getUrl() {
        return url;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns null for an empty URL, so callers must check the result before chaining on it. A
     * resourceId of 0 means no placeholder.
     */
    public RequestCreator load(Context context, boolean dpiIcon) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        Picasso picasso = Picasso.get();
        RequestCreator rc;
        if (dpiIcon) {
            rc = picasso.load(ServerUtils.getIconUrlDependingOnScreenDPI(context, url));
        } else {
            rc = picasso.load(url);
        }
        if (resourceId != 0) {
            rc.placeholder(resourceId);
        }
        return rc;
    }
}
