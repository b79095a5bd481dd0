/*
 * Creates AddressAdapter instances bound to a Context and, optionally, a root fragment object.
 * init_ is empty, so the factories and rebind only store these fields.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.content.Context;

public final class AddressAdapter_
    extends AddressAdapter
{

    private Context context_;
    @SuppressWarnings("unused")
    private Object rootFragment_;

    private AddressAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AddressAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AddressAdapter_ getInstance_(Context context) {
        return new AddressAdapter_(context);
    }

    public static AddressAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AddressAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Replaces the stored context, for example when the adapter is reused with another screen.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
