/*
 * Keeps an ordered list of data items for a RecyclerView and sends the matching change
 * notification after each mutation. Subclasses create and bind holders. getItem and fireOnClick
 * turn a clicked position into its item and pass both to the registered listener.
 */
package fr.zenberel.modules.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ArrayListRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<D> items;
    private OnClickListener<D> onClickListener;

    public ArrayListRecyclerAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(D item) {
        items.add(item);
        notifyItemInserted(items.size()-1);
    }

    public void remove(D item) {
        // Removes the first equal element and notifies its old position; an item that is not in
        // the list is ignored.
        int pos = items.indexOf(item);
        if(pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void addAll(List<D> ds) {
        if(ds != null) {
            int size = items.size();
            items.addAll(ds);
            notifyItemRangeInserted(size, ds.size());
        }
    }

    public int getPosition(D object) {
        return items.indexOf(object);
    }

    /**
     * Unlike replaceAll, this sends no change notification, so callers must refresh the view
     * themselves. A null collection just empties the list.
     */
    public void setItems(Collection<D> datas) {
        items.clear();
        if(datas != null) {
            items.addAll(datas);
        }
    }

    public void replaceAll(Collection<D> datas) {
        items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<D> getItems() {
        // Callers get a read-only view that reflects later changes to the list.
        return Collections.unmodifiableList(items);
    }

    public D getItem(int position) {
        return this.items.get(position);
    }

    public void setOnClickListener(OnClickListener<D> onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected void fireOnClick(int position) {
        // A missing listener is ignored, and so is a negative position such as RecyclerView's
        // NO_POSITION (-1).
        if(onClickListener != null && position >= 0) {
            onClickListener.onItemClick(position, getItem(position));
        }
    }
    public boolean hasOnClikListener() {
        return onClickListener != null;
    }

    public void sort(Comparator<D> comparable) {
        Collections.sort(items, comparable);
        notifyDataSetChanged();
    }


    public interface OnClickListener<T> {
        void onItemClick(int position, T item);
    }
}
