/*
 * Base RecyclerView row holder that inflates its own layout and reports clicks by adapter
 * position. A subclass passes a layout id to the constructor, and the adapter then calls
 * setCallback; clicks reach the callback only while one is set.
 */
package fr.zenberel.modules.common.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	protected OnItemClicked callback;

	public BaseClickableViewHolder(ViewGroup parent, int layoutId) {
		// attachToRoot is false because RecyclerView adds the row view to the parent itself.
		super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
	}

	/**
	 * A null callback also clears the click listener, so the row stops taking clicks at all rather
	 * than swallowing them.
	 */
	public final void setCallback(OnItemClicked callback) {
		this.callback = callback;
		if (this.callback != null)
			itemView.setOnClickListener(this);
		else
			itemView.setOnClickListener(null);
	}

	@Override
	public void onClick(View view) {
		if (this.callback != null) {
			// The position is NO_POSITION while the row is being removed or laid out, so such
			// clicks are dropped.
			final int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION)
				this.callback.onItemClicked(position);
		}
	}

	public Context getContext() {
		return itemView.getContext();
	}


	public interface OnItemClicked {
		void onItemClicked(int position);
	}
}
