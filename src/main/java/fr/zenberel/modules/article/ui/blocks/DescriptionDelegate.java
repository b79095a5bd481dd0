/*
 * Renders the article's description in a WebView block when that description is non-empty. The
 * text is wrapped as HTML, with the article name as a level-two heading, then passed through
 * StringUtils formatting and buildHTML. It is loaded with the app's asset folder as base URL so
 * relative references resolve there. Main-frame link taps are not loaded in place but handed to
 * the ArticleFragment as a Network model titled with its top bar title, while new-window links go
 * through a child WebView.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

public class DescriptionDelegate extends BlockDelegate {

    /**
     * Receives redirected links and supplies the top bar title used for them.
     */
    private final ArticleFragment articleFragment;


    public DescriptionDelegate(Article article, ViewStub viewStub, ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    @Override
    public void init(Context context) {
        // Nothing is inflated when the description is empty or the stub is gone.
        if (!StringUtils.isEmpty(article.getDescription()) && viewStub != null && viewStub.get() != null) {
            View description = viewStub.get().inflate();
            applySectionStyle((TextView)description.findViewById(R.id.header),
                R.string.article_section_description);
            WebView d = description.findViewById(R.id.description);
            d.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Only main-frame navigations are redirected; subframe loads return false so
                    // the WebView loads them itself.
                    if (request.isForMainFrame()) {
                        articleFragment.redirectDataModel(new Network(
                            articleFragment.getTopBarConfig().getTitle(),
                            request.getUrl().toString(), false));
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            WebSettings webSettings = d.getSettings();
            // Multiple-window support is what makes the WebView call onCreateWindow for new-window
            // links instead of loading them in this view.
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptEnabled(true);
            d.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog,
                                              boolean isUserGesture, Message resultMsg) {
                    // Links opening a new window are handed to the external browser
                    WebView newWebView = new WebView(view.getContext());
                    // The child view is given to the transport, and sending the message completes
                    // the handoff so the new window's navigation reaches the child's client below.
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();

                    newWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view,
                                                                WebResourceRequest request) {
                            // Returning true stops the child from loading the link itself.
                            IntentUtils.launchWebBrowser(d.getContext(), request.getUrl().toString());
                            return true;
                        }
                    });
                    return true;
                }
            });
            // The article name, when present, is prepended as an h2 heading before the formatted
            // description.
            d.loadDataWithBaseURL("file:///android_asset/",
                    StringUtils.buildHTML(context, (StringUtils.hasLength(article.getName())
                                    ? "<h2>" + article.getName() + "</h2>"
                                    : "")
                            + StringUtils.getFormattedString(
                            article.getDescription()),0),
                "text/html", "utf-8", null);
            // Color 0 is fully transparent, so the block's own background shows behind the page.
            d.setBackgroundColor(0);
        }
    }
}
