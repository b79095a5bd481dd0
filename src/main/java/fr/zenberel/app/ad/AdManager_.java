/*
 * Adds context injection to AdManager: each constructor stores the given context and copies it
 * into the inherited context field, which every preference, resource and download call uses.
 * getInstance_ builds a fresh object on every call.
 */
package fr.zenberel.app.ad;

import android.content.Context;

public final class AdManager_
    extends AdManager
{

    private Context context_;
    private Object rootFragment_;

    private AdManager_(Context context) {
        context_ = context;
        init_();
    }

    private AdManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AdManager_ getInstance_(Context context) {
        return new AdManager_(context);
    }

    public static AdManager_ getInstance_(Context context, Object rootFragment) {
        return new AdManager_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Swaps in a new context and copies it to the inherited field again, so later calls use the
     * new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
