/*
 * Fills the associated-items block as one flat list when the article's display mode is LIST. init
 * inflates the block's stub, then for each category with items adds an optional header and one
 * AssociatedItemView per item, all into the same container. Tapping an item resolves its UI model
 * through Config and shows it.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.model.item.article.DisplayMode;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class AssociatedItemsListDelegate extends BlockDelegate {

    /**
     * Container found in the inflated block; filled in init and used as layout parent for headers.
     */
    private ViewGroup list;

    public AssociatedItemsListDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(Context context) {
        ArrayList<AssociatedDataCategory> associatedArticles =
            article.getAssociatedArticles();
        // Without LIST mode and at least one category, nothing is inflated and the block stays
        // absent.
        if (article.getAssociatedArticleDisplayMode() == DisplayMode.LIST
            && CollectionUtils.hasItems(associatedArticles)
            && viewStub != null) {
            // The weak reference may already be cleared, in which case nothing is shown.
            ViewStub stub = viewStub.get();
            if (stub != null) {
                // A ViewStub can be inflated only once, so a second init on the same stub would
                // fail.
                ViewGroup container = (ViewGroup)stub.inflate();
                list = container.findViewById(R.id.list);
                for (AssociatedDataCategory category : associatedArticles) {
                    // Categories without data are skipped even when named; a category with data
                    // but no name adds its items without a header.
                    if (CollectionUtils.hasItems(category.getData())) {
                        if (StringUtils.hasLength(category.getName())) {
                            list.addView(createCategoryHeaderView(context, category));
                        }
                        for (BaseItem item : category.getData()) {
                            list.addView(createItemView(context, item));
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflated against the list for layout params but not attached, since init adds it; the style
     * string is set first and then replaced by the category name.
     */
    private View createCategoryHeaderView(Context context, AssociatedDataCategory category) {
        View header =
            LayoutInflater.from(context).inflate(R.layout.lp_article_block_header, list, false);
        TextView headerView = header.findViewById(R.id.header);
        applySectionStyle(headerView, R.string.article_section_video);
        headerView.setText(category.getName());
        return header;
    }

    /**
     * The model is resolved on each tap; ArticleFragment models also get a name through
     * setSlidingSelectName before being shown.
     */
    private View createItemView(Context context, BaseItem item) {
        AssociatedItemView result = new AssociatedItemView(context);
        result.setItem(item);
        result.setOnClickListener(v -> {
            Object model =
                Config.getInstance().getDataModelUi(context, item, null);
            if (model instanceof ArticleFragment) {
                ((ArticleFragment)model).setSlidingSelectName(article.getName());
            }
            Config.showUi(context, model);
        });
        return result;
    }
}
