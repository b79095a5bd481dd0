/*
 * Tile for items whose data is an Article, changing only how the date and third line are built.
 * Any other data falls back to the DynamicItemView behaviour that setData calls into.
 */
package fr.zenberel.modules.dynamic.ui.tile;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import org.joda.time.DateTime;

public class DynamicArticleView extends DynamicItemView {

    public DynamicArticleView(ViewGroup container, DynamicLayoutType layoutType, String tag) {
        super(container, layoutType, tag);
    }

    @Override
    protected String formattedDate(Context context, Item item) {
        if (item.getData() instanceof Article) {
            Article article = (Article) item.getData();
            // Uses the dateFilterInterval held by the base view, which runs from construction time
            // to the far future unless replaced. An empty result falls through to the base method,
            // which returns null.
            String formattedDate = article.computeFormattedDate(context, dateFilterInterval);
            if (StringUtils.hasLength(formattedDate)) {
                return formattedDate;
            }
        }
        return super.formattedDate(context, item);
    }

    @Override
    protected SpannableStringBuilder getLine3(Context context, Item item) {
        if (item.getData() instanceof Article) {
            Article article = (Article) item.getData();
            CharSequence line3 = null;
            // Fallback order for the third line: distance or address only when sorting by
            // distance, then the open status at the current time, then the formatted date, then
            // distance or address again. Each step runs only while the result so far is empty.
            if (sortType == SortType.DISTANCE) {
                line3 = getAddressOrDistance(context, article);
            }
            if (StringUtils.isEmpty(line3)) {
                line3 = article.getOpenStatus(context, DateTime.now());
            }
            if (StringUtils.isEmpty(line3)) {
                line3 = formattedDate(context, item);
            }
            if (StringUtils.isEmpty(line3)) {
                line3 = getAddressOrDistance(context, article);
            }
            // An empty but non-null result is still wrapped, so the base method is reached only
            // when the last step returned null.
            return line3 != null ? new SpannableStringBuilder(line3) : super.getLine3(context, item);
        }
        return super.getLine3(context, item);
    }

}
