/*
 * Factory subclass of SearchResultAdapter: each getInstance_ call builds a new adapter that stores
 * the context and, optionally, a root fragment, and rebind replaces the stored context.
 */
package fr.zenberel.modules.menu.search.ui.adapter;

import android.content.Context;

public final class SearchResultAdapter_
    extends SearchResultAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SearchResultAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SearchResultAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SearchResultAdapter_ getInstance_(Context context) {
        return new SearchResultAdapter_(context);
    }

    public static SearchResultAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SearchResultAdapter_(context, rootFragment);
    }

    /**
     * Called by both constructors and by rebind; it sets nothing.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
