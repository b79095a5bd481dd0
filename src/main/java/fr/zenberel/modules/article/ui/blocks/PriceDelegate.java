/*
 * Shows the prices section when the article has price HTML, at least one payment method, or both.
 * The HTML goes into a text view and payment keys become a seven-column grid of PaymentMethods
 * icons; whichever part is absent is hidden. The header is styled whenever the section is
 * inflated.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.DrawableAdapter;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceDelegate extends BlockDelegate {

    public PriceDelegate(Article article, ViewStub stub) {
        super(article, stub);
    }

    @Override public void init(Context ctx) {
        String html = article.getPrices();

        ArrayList<String> paymentMethods = article.getPayments();
        boolean isPriceAvailable = StringUtils.hasLength(html);
        boolean hasPaymentMethods = !CollectionUtils.isEmpty(paymentMethods);

        if (isPriceAvailable || hasPaymentMethods) {
            if (viewStub != null) {
                if (viewStub.get() != null) {

                    View view = viewStub.get().inflate();
                    applySectionStyle((TextView) view.findViewById(R.id.header), R.string.article_section_prices);

                    TextView price = view.findViewById(R.id.prices);
                    // Without price text the view is set to GONE, so the grid moves up rather than
                    // leaving a blank gap.
                    if (isPriceAvailable) applyHTML(price, html);
                    else price.setVisibility(View.GONE);

                    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                    // Payment-only and price-only articles both reach this point; a missing or
                    // empty payment list hides the grid.
                    if (!CollectionUtils.isEmpty(paymentMethods)) {
                        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setAdapter(new DrawableAdapter(getDrawables(paymentMethods)));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Same matching as the prestation sections, fixed to PaymentMethods: keys keep their list
     * order, unknown keys are skipped and duplicates repeat. If every key is unknown, the grid is
     * bound to an empty list and shows nothing while the section stays visible.
     */
    private List<Integer> getDrawables(List<String> data) {
        List<Integer> drawables = new ArrayList<>();

        for (String key : data) {
            for (AbstractPrestation item : PaymentMethods.values()) {
                if (item.getKey().equals(key)) {
                    drawables.add(item.getImage());
                }
            }
        }
        return drawables;
    }
}
