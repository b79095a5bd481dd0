/*
 * Shows a list of drawable resource IDs, one row each, inflating a grid item layout whose root
 * view is itself the ImageView that gets the drawable.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;

import java.util.List;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ViewHolder> {

    /**
     * Holds no child references because binding casts itemView straight to ImageView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Each entry is a drawable resource ID; the list size is the row count.
     */
    private final List<Integer> drawables;

    public DrawableAdapter(List<Integer> drawables) {
        this.drawables = drawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_article_grid_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int p) {
        ((ImageView)holder.itemView).setImageResource(drawables.get(p));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }
}
