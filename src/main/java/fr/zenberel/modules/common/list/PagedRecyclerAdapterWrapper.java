/*
 * Wraps another adapter and adds one loading row after its items until the end of the data is
 * reached. Binding the last real item asks for the next page. A data observer forwards changes
 * from the wrapped adapter, so positions stay in step. The loading row shows a progress bar while
 * loading is true and a retry button otherwise, and callers drive that state with setLoading and
 * setReachEnd.
 */
package fr.zenberel.modules.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;

public class PagedRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnPaging pagingCallback;
    private final RecyclerView.Adapter adapter;

    private boolean reachEnd = false;
    private boolean loading = false;

    public PagedRecyclerAdapterWrapper(OnPaging pagingCallback, RecyclerView.Adapter adapter) {
        this.pagingCallback = pagingCallback;
        this.adapter = adapter;

        // The extra row always comes last, so wrapped positions equal this adapter's positions and
        // notifications pass through without an offset.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition,toPosition);
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout resource id doubles as the loading row's view type, so the wrapped adapter's
        // view types must never equal it.
        if(viewType == R.layout.lp_common_loading_item) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_loading_item, parent, false));
        }
        else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            vh.retry.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        else {
            // Binding the last wrapped item triggers the next page. With 10 items this fires at
            // position 9, and it fires again whenever that row is rebound.
            if(position == adapter.getItemCount() - 1 && pagingCallback != null) {
                pagingCallback.onLoadNextPage();
            }
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the trailing extra row, at position adapter.getItemCount(), reaches here, because
        // getItemCount adds exactly one row.
        if(position >= adapter.getItemCount()) {
            return R.layout.lp_common_loading_item;
        }
        else {
            return adapter.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 wrapped items give 11 rows until setReachEnd(true), then 10.
        return reachEnd ? adapter.getItemCount() : adapter.getItemCount() + 1;
    }

    public void setReachEnd(boolean reachEnd) {
        this.reachEnd = reachEnd;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if(!reachEnd) {
            // The loading row sits at index adapter.getItemCount(). Once reachEnd is set that row
            // does not exist, so no notification is sent.
            notifyItemChanged(adapter.getItemCount());
        }
    }

    public interface OnPaging {
        void onLoadNextPage();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View progressBar;
        final View retry;
        ViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
            retry = v.findViewById(R.id.retry);
            retry.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sets the flag without rebinding the row, so the progress bar appears only when the
            // row is next refreshed, for instance by setLoading.
            loading = true;
            if(pagingCallback != null) {
                pagingCallback.onLoadNextPage();
            }
        }
    }
}
