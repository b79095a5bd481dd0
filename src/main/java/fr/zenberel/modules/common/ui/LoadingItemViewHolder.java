/*
 * Recycler row for a loading footer: it holds a progress bar and a retry icon, and setLoading
 * shows exactly one of them, the bar while loading and the icon otherwise.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;

public class LoadingItemViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final ImageView retry;

    public LoadingItemViewHolder(Context context, ViewGroup parent) {
        // Inflated without attaching, since RecyclerView attaches item views itself.
        super(LayoutInflater.from(context).inflate(R.layout.lp_common_loading_item, parent, false));
        progressBar = itemView.findViewById(R.id.progressBar);
        retry = itemView.findViewById(R.id.retry);
    }

    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading? View.VISIBLE: View.GONE);
        retry.setVisibility(loading? View.GONE: View.VISIBLE);
    }
}
