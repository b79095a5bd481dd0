/*
 * Shows the pages of an article's sliding content block in a RecyclerView, one transparent WebView
 * per page. Each page loads its item's HTML, wrapped by StringUtils, against the app's asset
 * folder. Main-frame link clicks don't load inside the page; they go back to the ArticleFragment
 * as a Network item titled after its top bar.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * Pages of an article's sliding content block: each page shows one item's HTML content, its links opening
 * through the article screen (as the description block does).
 */
public class SlidingContentAdapter extends ArrayListRecyclerAdapter<SlidingContentItem, SlidingContentAdapter.ViewHolder> {

    /**
     * Holds the page's WebView, which is the inflated item root itself.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final WebView content;

        ViewHolder(WebView content) {
            super(content);
            this.content = content;
        }
    }

    /**
     * The screen that opens tapped links and gives their title.
     */
    private final ArticleFragment articleFragment;

    public SlidingContentAdapter(ArticleFragment articleFragment) {
        this.articleFragment = articleFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a WebView, or this cast fails.
        WebView webView = (WebView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lp_article_sliding_content_item, parent, false);
        // A colour of 0 is fully transparent, so the page shows whatever is behind it.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only top-level navigations, such as a tapped link, are redirected; sub-frame
                // loads return false and load inside the WebView.
                if (request.isForMainFrame()) {
                    // Returning true stops the WebView from loading the URL itself.
                    articleFragment.redirectDataModel(new Network(
                            articleFragment.getTopBarConfig().getTitle(),
                            request.getUrl().toString(), false));
                    return true;
                }
                return false;
            }
        });
        return new ViewHolder(webView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SlidingContentItem item = getItem(position);
        // The asset base URL lets relative links in the HTML resolve against the app's bundled
        // assets.
        holder.content.loadDataWithBaseURL("file:///android_asset/",
                StringUtils.buildHTML(holder.content.getContext(), StringUtils.getFormattedString(item.getContent()), 0),
                "text/html", "utf-8", null);
    }
}
