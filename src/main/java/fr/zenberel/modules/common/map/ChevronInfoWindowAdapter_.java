/*
 * Gives ChevronInfoWindowAdapter the setup it needs: the static factories construct it with a
 * context, and init_ copies that into the inherited context field before calling init, so the
 * inflater exists before any info window is requested.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;

public final class ChevronInfoWindowAdapter_
    extends ChevronInfoWindowAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ChevronInfoWindowAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChevronInfoWindowAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChevronInfoWindowAdapter_ getInstance_(Context context) {
        return new ChevronInfoWindowAdapter_(context);
    }

    public static ChevronInfoWindowAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChevronInfoWindowAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        init();
    }

    /**
     * Swapping the context rebuilds the inflater from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
