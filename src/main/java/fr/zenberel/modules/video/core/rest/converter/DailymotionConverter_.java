/*
 * Subclass of the Dailymotion converter that holds a context and is created only through
 * getInstance_, which builds a new instance on every call. rebind swaps the stored context and
 * reruns init_, whose body is empty, so conversion behaves exactly as in the parent.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

public final class DailymotionConverter_
    extends DailymotionConverter
{

    private Context context_;

    private Object rootFragment_;

    private DailymotionConverter_(Context context) {
        context_ = context;
        init_();
    }

    private DailymotionConverter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DailymotionConverter_ getInstance_(Context context) {
        return new DailymotionConverter_(context);
    }

    public static DailymotionConverter_ getInstance_(Context context, Object rootFragment) {
        return new DailymotionConverter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
