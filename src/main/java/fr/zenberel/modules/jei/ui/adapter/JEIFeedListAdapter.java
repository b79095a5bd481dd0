/*
 * Binds each JEIFeed in the adapter's list to an inflated lp_jei_item row: the row shows the
 * item's getDescriptionHTML value as text, and its share control passes that same value to
 * ShareUtils.shareUrlOrText. View lookups and the share control's white selector are set once per
 * holder in the ViewHolder constructor. onBindViewHolder then only sets the text and a click
 * listener each time a row is reused.
 */
package fr.zenberel.modules.jei.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.model.JEIFeed;

public class JEIFeedListAdapter extends ArrayListRecyclerAdapter<JEIFeed, JEIFeedListAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given so the row's layout params resolve against the RecyclerView, but
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_jei_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JEIFeed item = getItem(position);
        holder.desc.setText(item.getDescriptionHTML());

        // A new listener replaces the old one on each bind, so a recycled row shares the item it
        // shows now; item is final so the anonymous class can capture it.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareUrlOrText(v.getContext(), "", item.getDescriptionHTML());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View share;
        final TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            share = itemView.findViewById(R.id.share);
            desc = itemView.findViewById(R.id.desc);
            UiUtils.createSelector(share, Color.WHITE);
        }
    }
}
