/*
 * Puts header views before the data items and footer views after them in one RecyclerView. Each
 * added view gets its own view type from an increasing counter, while all data rows share
 * TYPE_ITEM. Positions are mapped by subtracting the header count. Subclasses only supply an item
 * layout, build their holder from the inflated view and bind a data item.
 */
package fr.zenberel.modules.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ArrayListHeaderFooterRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = -1;
    private final ArrayList<ViewId> headers = new ArrayList<>(0);
    private final ArrayList<ViewId> footers = new ArrayList<>(0);
    /**
     * Never reset, even by clearHeader or clearFooter, so each header or footer view keeps a
     * distinct non-negative type that cannot collide with TYPE_ITEM (-1).
     */
    private int typeCounter = 0;

    @Override
    public int getItemCount() {
        return super.getItemCount() + headers.size() + footers.size();
    }

    public void clearHeader() { headers.clear(); }
    public void clearFooter() { footers.clear(); }

    public void addHeader(View view) {
        headers.add(new ViewId(view, typeCounter++));
        notifyDataSetChanged();
    }
    public void addFooter(View view) {
        footers.add(new ViewId(view, typeCounter++));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: positions 0 and 1 return header types and
        // 2 to 4 return TYPE_ITEM. Position 5 maps to footers.get(5 - 3 - 2), which is index 0.
        if(position < headers.size()) {
            return headers.get(position).id;
        } else if(position >= super.getItemCount() + headers.size()) {
            return footers.get(position - super.getItemCount() - headers.size()).id;
        }
        return TYPE_ITEM;
    }

    @Override
    public D getItem(int position) {
        // Adapter positions include the headers, so position 2 with 2 headers reads item 0. The
        // base class's fireOnClick also goes through this override.
        return super.getItem(position - headers.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == TYPE_ITEM) {
            onBindViewHolder((VH) holder, getItem(position), position);
        }
        else {
            // Header and footer views arrive already built, so there is no data to bind to them.
            holder.itemView.forceLayout();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM) {
            return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
        }
        else {
            for (ArrayListHeaderFooterRecyclerAdapter.ViewId id: headers) {
                if(id.id == viewType) {
                    return new ArrayListHeaderFooterRecyclerAdapter.FooterHeaderViewHolder(id.view);
                }
            }
            for (ArrayListHeaderFooterRecyclerAdapter.ViewId id: footers) {
                if(id.id == viewType) {
                    return new ArrayListHeaderFooterRecyclerAdapter.FooterHeaderViewHolder(id.view);
                }
            }
        }
        // Reached only when a type matches no registered view, for instance after its header was
        // cleared; an item holder is created instead.
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    protected abstract int getItemLayoutId();
    public abstract VH onCreateViewHolder(View view);
    public abstract void onBindViewHolder(VH holder, D item, int position);

    class FooterHeaderViewHolder extends RecyclerView.ViewHolder {
        FooterHeaderViewHolder(View v) {
            super(v);
        }
    }

    class ViewId {
        final View view;
        final int id;
        ViewId(View view, int id) {
            this.view = view;
            this.id = id;
        }
    }
}
