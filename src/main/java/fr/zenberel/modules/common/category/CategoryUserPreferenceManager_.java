/*
 * Wraps the category preference manager around an Android Context and an optional root object. The
 * constructors are private, so instances come only from the two getInstance_ factories, and each
 * call builds a new object. rebind swaps the Context on an existing instance.
 */
package fr.zenberel.modules.common.category;

import android.content.Context;

public final class CategoryUserPreferenceManager_
        extends CategoryUserPreferenceManager {
    private Context context;
    private Object rootFragment;

    private CategoryUserPreferenceManager_(Context context) {
        this.context = context;
        init_();
    }

    private CategoryUserPreferenceManager_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static CategoryUserPreferenceManager_ getInstance_(Context context) {
        return new CategoryUserPreferenceManager_(context);
    }

    public static CategoryUserPreferenceManager_ getInstance_(Context context, Object rootFragment) {
        return new CategoryUserPreferenceManager_(context, rootFragment);
    }

    /**
     * Only the Context is replaced; rootFragment keeps whatever value it was built with, and init_
     * runs again afterwards.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {
    }
}
