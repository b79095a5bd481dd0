/*
 * Binds each associated-data category to one page, inflated from a category layout, with a header
 * and a vertical list of item views built from the category's data. The header shows the category
 * name and previous/next arrows. The caller supplies the previous and next listeners; the adapter
 * only decides which arrows show and forwards their clicks with the page's root view, so
 * navigation stays with the caller. Tapping an item asks Config for that item's UI model and shows
 * it, first passing the item's name when the model is an ArticleFragment.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.blocks.AssociatedItemView;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;

import java.util.List;

public class AssociatedCategoryAdapter extends RecyclerView.Adapter<AssociatedCategoryAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, and getItemCount reads its size on each call, so the
     * page count follows that list.
     */
    List<AssociatedDataCategory> categories;
    View.OnClickListener previousListener;
    View.OnClickListener nextListener;

    public AssociatedCategoryAdapter(List<AssociatedDataCategory> categories,
                                     View.OnClickListener previousListener,
                                     View.OnClickListener nextListener) {
        this.categories = categories;
        this.previousListener = previousListener;
        this.nextListener = nextListener;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_article_associated_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AssociatedDataCategory category = categories.get(position);

        // With a single category the whole header is hidden, and the name and arrows are never
        // set.
        if (getItemCount() > 1) {
            holder.title.setText(category.getName());
            // With three categories, position 0 shows only next, position 1 shows both arrows, and
            // position 2 shows only previous.
            if (position > 0) {
                holder.previousView.setVisibility(View.VISIBLE);
                holder.previousView.setOnClickListener(v -> previousListener.onClick(holder.itemView));
            } else {
                holder.previousView.setVisibility(View.GONE);
            }

            if (position < getItemCount() - 1) {
                holder.nextView.setVisibility(View.VISIBLE);
                holder.nextView.setOnClickListener(v -> nextListener.onClick(holder.itemView));
            } else {
                holder.nextView.setVisibility(View.GONE);
            }
        } else {
            holder.slidingHeader.setVisibility(View.GONE);
        }
        // Holders are reused across positions, so item views from an earlier binding are cleared
        // first; without this they would pile up under the new category.
        holder.list.removeAllViews();
        if (category.getData() != null) {
            for (BaseItem item : category.getData()) {
                // Null entries in the category data are skipped rather than bound.
                if (item != null) {
                    final AssociatedItemView associatedItemView = new AssociatedItemView(holder.list.getContext());
                    associatedItemView.setItem(item);

                    // The model is resolved on each tap, not at bind time, using the list's
                    // context.
                    associatedItemView.setOnClickListener(v1 -> {
                        Object model =
                            Config.getInstance().getDataModelUi(holder.list.getContext(), item, null);
                        if (model instanceof ArticleFragment) {
                            ((ArticleFragment)model).setSlidingSelectName(item.getName());
                        }
                        Config.showUi(holder.list.getContext(), model);
                    });
                    holder.list.addView(associatedItemView);
                }
            }
        }
    }


    /**
     * Looks up the five child views once per holder; all are expected in the category page layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup list;
        public final View slidingHeader;
        public final View previousView;
        public final TextView title;
        public final View nextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list);
            slidingHeader = itemView.findViewById(R.id.slidingHeader);
            previousView = itemView.findViewById(R.id.previousView);
            title = itemView.findViewById(R.id.title);
            nextView = itemView.findViewById(R.id.nextView);
        }
    }
}
