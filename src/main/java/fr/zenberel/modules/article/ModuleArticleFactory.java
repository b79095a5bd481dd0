/*
 * Maps article-type sources and items to the UI that shows them: a fragment builder for an
 * article, a dialog for a contact. buildFragmentBuilder resolves a Source to a stored item through
 * BaseItem.get and lets Config pick its UI, returning builders and showing other UI kinds itself,
 * while startModule picks the UI directly from the item's class. null is returned whenever no UI
 * applies.
 */
package fr.zenberel.modules.article;

import android.content.Context;
import android.view.ViewGroup;

import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.widget.ArticleWidgetView;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleArticleFactory extends BaseModuleFactory {


    @Override
    public ModuleType getType() {
        return ModuleType.ARTICLE;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source source) {
        // An absent or zero article id yields null at once, so id 0 is never looked up.
        final long articleId = source.getLong("article", 0L);
        if (articleId == 0L) {
            return null;
        }
        try {
            // The source's "type" text becomes a DynamicType with ARTICLE passed as the default;
            // for example a source with article=42 and no type looks up item 42 as an ARTICLE.
            final BaseItem baseItem
                    = BaseItem.get(articleId, EnumUtils.safeValueOf(DynamicType.class, source.getString("type"), DynamicType.ARTICLE));
            if (baseItem == null) {
                return null;
            }

            final Object dataModelUi = Config.getInstance().getDataModelUi(context, baseItem, null);
            // When Config returns something other than a FragmentBuilder, such as a dialog, it is
            // shown directly and the method falls through to return null.
            if (dataModelUi instanceof FragmentBuilder) {
                return (FragmentBuilder) dataModelUi;
            } else {
                Config.showUi(context, dataModelUi);
            }
        } catch (Throwable t) {
            // Any failure in lookup or UI creation is logged and turned into a null result.
            Logger.error("", t);
        }
        return null;
    }

    @Override
    public BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        return new ArticleWidgetView(parent, widgetHolder.getTileView());
    }

    @Override
    public Object startModule(Context context, final BaseItem baseItem, Action action) {
        if (baseItem instanceof Article) {
            Article article = (Article) baseItem;
            // A saved article (non-zero id) is passed whole; an unsaved one with an import id is
            // passed by that id; an article with neither returns null.
            if (baseItem.getId() != 0) {
                return ArticleFragment_.builder().article(article);
            } else if (StringUtils.hasLength(baseItem.getImportId())) {
                return ArticleFragment_.builder().importId(baseItem.getImportId());
            }
        } else if (baseItem instanceof Contact) {
            // Contacts get a dialog rather than a fragment builder, so callers of startModule must
            // handle both kinds of returned object.
            return new ContactDialog(context, (Contact) baseItem);
        }
        return null;
    }
}
