/*
 * Shows associated items as swipeable pages, one per category, when the article's display mode is
 * SLIDING. init inflates the stub, sets or hides the section title, and drives a ViewPager2 with
 * an AssociatedCategoryAdapter. Arrow taps on a page come back as the two listeners built here,
 * each moving the pager by one page within bounds.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.AssociatedCategoryAdapter;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.model.item.article.DisplayMode;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class AssociatedItemsSlidingDelegate extends BlockDelegate {

    public AssociatedItemsSlidingDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(Context context) {
        ArrayList<AssociatedDataCategory> associatedArticles =
            article.getAssociatedArticles();
        // Without SLIDING mode and at least one category, nothing is inflated; a cleared stub
        // reference also leaves the block out.
        if (article.getAssociatedArticleDisplayMode() == DisplayMode.SLIDING
            && CollectionUtils.hasItems(associatedArticles)
            && viewStub != null) {
            ViewStub stub = viewStub.get();
            if (stub != null) {
                ViewGroup container = (ViewGroup)stub.inflate();
                TextView header = container.findViewById(R.id.header);
                // The section title is shown only when non-empty; otherwise the header view is
                // hidden.
                if (StringUtils.hasLength(article.getAssociatedArticleSectionTitle())) {
                    applySectionStyle(header, R.string.article_section_video);
                    header.setText(article.getAssociatedArticleSectionTitle());
                } else {
                    header.setVisibility(View.GONE);
                }

                ViewPager2 pager = container.findViewById(R.id.pager);
                // Both listeners ignore the view the adapter passes and read the pager's current
                // page instead.
                AssociatedCategoryAdapter adapter = new AssociatedCategoryAdapter(
                    associatedArticles,
                    v -> {
                        int position = pager.getCurrentItem();
                        // With three categories, previous at page 0 and next at page 2 do nothing,
                        // since 0 > 0 and 2 < 2 are both false.
                        if (position > 0) {
                            position -= 1;
                            pager.setCurrentItem(position);
                        }
                    },
                    v -> {
                        int position = pager.getCurrentItem();
                        if (position < associatedArticles.size() - 1) {
                            position += 1;
                            pager.setCurrentItem(position);
                        }
                    });
                pager.setAdapter(adapter);
                // Once a swipe settles, every page is rebound, which rebuilds its arrows and item
                // list through onBindViewHolder.
                pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
