/*
 * Shows an article's prestations block only when at least one of five lists (equipments, services,
 * commodities, accessibilities, activities) has items. It then inflates the stub once, styles the
 * shared header, and hands each list to its own PresationsSectionDelegate, together with that
 * category's enum values, title string and nested stub. The five section delegates are created and
 * initialised at once, in a fixed order, with the same context, and none is kept afterwards. If
 * all five lists are empty, nothing is inflated and the stub stays in place.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.CollectionUtils;

public class PrestationsDelegate extends BlockDelegate {

    public PrestationsDelegate(Article article, ViewStub stub) {
        super(article, stub);
    }

    @Override public void init(Context ctx) {
        // The || chain stops at the first list with items, so one item in any category is enough
        // to show the whole block.
        boolean isAny = CollectionUtils.hasItems(article.getEquipments()) ||
                CollectionUtils.hasItems(article.getServices()) ||
                CollectionUtils.hasItems(article.getCommodities()) ||
                CollectionUtils.hasItems(article.getAccessibilities()) ||
                CollectionUtils.hasItems(article.getActivities());

        if (isAny) {
            if (viewStub != null) {
                // Both the holder and what it yields are checked, so a missing stub skips the
                // block instead of throwing.
                if (viewStub.get() != null) {

                    // ViewStub.inflate() removes the stub from its parent, so init must run at
                    // most once per stub, because a second inflate throws.
                    View view = viewStub.get().inflate();
                    applySectionStyle((TextView) view.findViewById(R.id.header), R.string.article_section_prestations);

                    // A section is built for every category, empty ones included, because the
                    // outer check only guarantees that one list has items.
                    new PresationsSectionDelegate(
                            article,
                            article.getEquipments(),
                            PrestationAmenities.values(),
                            R.string.article_section_equipment,
                            (ViewStub) view.findViewById(R.id.block_amenities))
                            .init(ctx);

                    new PresationsSectionDelegate(
                            article,
                            article.getServices(),
                            PrestationServices.values(),
                            R.string.article_section_services,
                            (ViewStub) view.findViewById(R.id.block_services))
                            .init(ctx);

                    new PresationsSectionDelegate(
                            article,
                            article.getCommodities(),
                            PrestationCommodities.values(),
                            R.string.article_section_commodities,
                            (ViewStub) view.findViewById(R.id.block_commodities))
                            .init(ctx);

                    new PresationsSectionDelegate(
                            article,
                            article.getAccessibilities(),
                            PrestationAccessibility.values(),
                            R.string.article_section_accessibility,
                            (ViewStub) view.findViewById(R.id.block_accessibility))
                            .init(ctx);

                    new PresationsSectionDelegate(
                            article,
                            article.getActivities(),
                            PrestationActivity.values(),
                            R.string.article_section_activities,
                            (ViewStub) view.findViewById(R.id.block_activity))
                            .init(ctx);
                }
            }
        }
    }
}
