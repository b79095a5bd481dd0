/*
 * Builds a horizontally paged carousel block in an article from its sliding content, inflating the
 * stub only when a section title and at least one item exist. A snap helper makes each swipe
 * settle on one page, and a scroll listener then stores the settled position in index and calls
 * refreshHeader. The previous and next buttons move the same index and scroll to it. An item whose
 * title matches the fragment's selected name is moved to the front and shown first.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.adapter.SlidingContentAdapter;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.SlidingContent;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class SlidingContentDelegate extends BlockDelegate {

    private final ArticleFragment articleFragment;
    private RecyclerView flipper;
    private TextView title;
    private View previousView;
    private View nextView;
    private ArrayList<SlidingContentItem> items;
    /**
     * Position in items of the page named in the header; it is shared by the scroll listener, both
     * buttons and refreshHeader.
     */
    private int index = 0;

    public SlidingContentDelegate(Article article, ViewStub stub, ArticleFragment articleFragment) {
        super(article, stub);

        this.articleFragment = articleFragment;
    }

    @Override
    public void init(Context context) {
        if (null == article) {
            return;
        }
        SlidingContent slidingContent = article.getSlidingContent();
        // Any missing piece leaves the stub uninflated, so the block takes no space in the layout.
        if (null == slidingContent || null == slidingContent.getSectionTitle() || !CollectionUtils.hasItems(slidingContent.getContent()) || null == viewStub) {
            return;
        }

        ViewStub stub = viewStub.get();
        if (stub == null) {
            return;
        }

        ViewGroup container = (ViewGroup) stub.inflate();

        TextView textView = container.findViewById(R.id.header);
        applySectionStyle(textView, R.string.article_section_video);
        textView.setText(slidingContent.getSectionTitle());

        flipper = container.findViewById(R.id.flipper);

        // Snapping makes each fling stop on exactly one page, so the first visible position is the
        // current page.
        new PagerSnapHelper().attachToRecyclerView(flipper);
        flipper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Updated only when scrolling goes idle, so intermediate positions during
                        // a smooth scroll never reach the header.
                        index = layoutManager.findFirstVisibleItemPosition();
                        refreshHeader();
                        View focusedChild = layoutManager.findViewByPosition(index);
                        if (focusedChild != null) {
                            focusedChild.requestLayout();
                        }
                    }
                }
            }
        });

        previousView = container.findViewById(R.id.previousView);
        title = container.findViewById(R.id.title);
        nextView = container.findViewById(R.id.nextView);

        items = slidingContent.getContent();
        if (items != null) {
            // Start page comes from the content's highlight value unless a name match below
            // overrides it.
            index = slidingContent.getHighlightContent();
            if (StringUtils.hasLength(articleFragment.getSlidingSelectName())) {
                int i = 0;
                for (final SlidingContentItem item : items) {
                    if (articleFragment.getSlidingSelectName().equals(item.getTitle())) {
                        // Breaking right after changing the list stops the for-each from advancing
                        // its iterator over a modified list, which would throw
                        // ConcurrentModificationException.
                        items.remove(i);
                        items.add(0, item);
                        index = 0;
                        break;
                    }
                    i++;
                }
            }
            previousView.setOnClickListener(v -> {
                // Bounds checks keep index within 0 to size minus 1, so taps on an edge arrow do
                // nothing.
                if (index > 0) {
                    flipper.smoothScrollToPosition(--index);
                }
            });
            nextView.setOnClickListener(v -> {
                if (index < items.size() - 1) {
                    flipper.smoothScrollToPosition(++index);
                }
            });
        }
        SlidingContentAdapter adapter = new SlidingContentAdapter(articleFragment);
        adapter.addAll(slidingContent.getContent());
        flipper.setAdapter(adapter);
        // Jumps without animation so the first frame already shows the chosen page.
        flipper.scrollToPosition(index);

        refreshHeader();
    }

    private void refreshHeader() {
        if (items != null) {
            // For three items, index 2 shows the third title, hides next and shows previous; index
            // 0 hides previous.
            title.setText(items.get(index).getTitle());
            previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            nextView.setVisibility(index == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
