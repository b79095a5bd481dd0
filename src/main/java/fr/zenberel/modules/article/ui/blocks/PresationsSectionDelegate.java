/*
 * Renders one titled grid of pictograms for a list of string keys. When the list is non-empty, it
 * inflates the stub, styles the header with the given title, and fills a seven-column grid with
 * the drawables of the AbstractPrestation constants whose keys appear in the list. The caller
 * chooses which constant set to match against, so one class serves every prestation category.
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

import java.util.ArrayList;
import java.util.List;

public class PresationsSectionDelegate extends BlockDelegate {

    /**
     * Candidate constants for this section; only keys matching one of these are drawn.
     */
    private final AbstractPrestation[] drawables;
    private final List<String> data;
    private final int title;

    public PresationsSectionDelegate(Article article, List<String> data, AbstractPrestation[] drawables, int title, ViewStub stub) {
        super(article, stub);
        this.drawables = drawables;
        this.data = data;
        this.title = title;
    }

    @Override public void init(Context context) {
        if (data != null && data.size() > 0) {
            if (viewStub != null) {
                if (viewStub.get() != null) {
                    View view = viewStub.get().inflate();
                    applySectionStyle((TextView) view.findViewById(R.id.header), title);

                    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                    // Seven columns per row, so ten icons fill one full row and three cells of a
                    // second.
                    recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(new DrawableAdapter(getDrawables(data)));
                }
            }

        }
    }

    /**
     * Walks the keys in list order and, for each, scans every candidate, so icons follow the
     * article's order, not the enum's. Keys with no match, null included, are dropped, and a
     * repeated key yields a repeated icon. For example, keys [WIFI, UNKNOWN, WIFI] against
     * PrestationServices give two WIFI drawables.
     */
    private List<Integer> getDrawables(List<String> data) {
        List<Integer> drawables = new ArrayList<>();

        for (String key : data) {
            for (AbstractPrestation item : this.drawables) {
                if (item.getKey().equals(key)) {
                    drawables.add(item.getImage());
                }
            }
        }
        return drawables;
    }
}
