/*
 * Subclass of the YouTube converter that holds a context; each getInstance_ call returns a new
 * instance, and rebind replaces the stored context and reruns init_, whose body is empty, so all
 * conversion comes unchanged from the parent.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

public final class YoutubeConverter_
    extends YoutubeConverter
{

    private Context context_;

    private Object rootFragment_;

    private YoutubeConverter_(Context context) {
        context_ = context;
        init_();
    }

    private YoutubeConverter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static YoutubeConverter_ getInstance_(Context context) {
        return new YoutubeConverter_(context);
    }

    public static YoutubeConverter_ getInstance_(Context context, Object rootFragment) {
        return new YoutubeConverter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
