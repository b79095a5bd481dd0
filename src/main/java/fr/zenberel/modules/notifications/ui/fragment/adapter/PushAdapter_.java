/*
 * Completes PushAdapter by supplying pushManager. Each static getInstance_ builds an adapter and
 * stores the context and optional root fragment, then init_ fetches a NotificationManager_ for
 * them. rebind swaps in a new context and fetches the manager again.
 */
package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.content.Context;

import fr.zenberel.modules.notifications.core.NotificationManager_;

public final class PushAdapter_
    extends PushAdapter
{

    private Context context_;
    /**
     * Stays null when the single-argument getInstance_ is used, and that null is passed on to
     * NotificationManager_.
     */
    private Object rootFragment_;

    private PushAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private PushAdapter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PushAdapter_ getInstance_(Context context) {
        return new PushAdapter_(context);
    }

    public static PushAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PushAdapter_(context, rootFragment);
    }

    private void init_() {
        pushManager = NotificationManager_.getInstance_(context_, rootFragment_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
