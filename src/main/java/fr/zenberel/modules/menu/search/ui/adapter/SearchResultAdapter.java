/*
 * Turns each BaseItem into one row of the search list: the name, the HTML description when there
 * is one, and an image loaded by Picasso when the item has a URL. Each ViewHolder passes its row's
 * tap, with the adapter position, to the base class's fireOnClick.
 */
package fr.zenberel.modules.menu.search.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.R;

import org.androidannotations.annotations.EBean;

/**
 * The search results: one row per item (image, name, description); a tap goes to the click listener.
 */
@EBean
public class SearchResultAdapter extends ArrayListRecyclerAdapter<BaseItem, SearchResultAdapter.ViewHolder> {

    /**
     * Inner, non-static class, so onClick can call the adapter's fireOnClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView title;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows rows inserted or removed after
            // binding; it can be RecyclerView.NO_POSITION while the row is being removed.
            fireOnClick(getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_menu_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseItem item = getItem(position);
        holder.title.setText(item.getName());

        // Visibility is set in both branches because holders are recycled: a row with no
        // description must hide the view that an earlier item left visible.
        if (StringUtils.hasLength(item.getDescription())) {
            holder.description.setText(StringUtils.fromHtml(item.getDescription()));
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // The image follows the same recycling rule; the placeholder shows while loading, and
        // fit().centerCrop() scales the picture to the view's measured size.
        if (StringUtils.hasLength(item.getImageURL())) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(item.getImageURL())
                    .placeholder(R.drawable.widget_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }
}
