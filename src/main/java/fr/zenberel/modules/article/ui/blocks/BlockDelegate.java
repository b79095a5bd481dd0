/*
 * Base for article blocks that each fill a ViewStub in init, holding the article and a weak
 * reference to the stub, with helpers for a section header and HTML text.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.StringRes;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

public abstract class BlockDelegate {

    protected Article article;
    /**
     * Weak so the delegate does not keep the stub alive; get() can return null, and subclasses
     * check for that before inflating.
     */
    protected WeakReference<ViewStub> viewStub;

    public BlockDelegate(Article article, ViewStub stub) {
        this.article = article;
        this.viewStub = new WeakReference<>(stub);
    }

    public abstract void init(Context context);

    /**
     * Sets the header text from the given string resource.
     */
    protected void applySectionStyle(TextView textView, @StringRes int style) {
        textView.setText(style);
    }

    /**
     * Runs the string through StringUtils formatting, then renders it as HTML in the TextView.
     */
    void applyHTML(TextView d, String s) {
        s = StringUtils.getFormattedString(s);
        d.setText(StringUtils.fromHtml(s));
    }
}
