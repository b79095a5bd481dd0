/*
 * Feeds a RecyclerView with notification messages, one row each. setCategoryId rebuilds an
 * id-to-category map and loads messages through pushManager: the no-argument load for the default
 * category, a filtered load for any other. It then sorts them newest first and hands them to the
 * base adapter. onBindViewHolder reads each message and its mapped category to fill a row, with
 * read and unread rows differing in text colours and logo tint, all resolved once in the
 * constructor. pushManager must be assigned before setCategoryId runs, and PushAdapter_ does that.
 */
package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import java.util.Collections;
import java.util.List;

public class PushAdapter extends ArrayListRecyclerAdapter<NotificationMessage, PushAdapter.ViewHolder> {

	 /**
	  * Holds the row's views, found once per inflated row, and turns a tap anywhere on the row
	  * into fireOnClick with the row's current adapter position.
	  */
	 public class ViewHolder extends RecyclerView.ViewHolder implements
	            View.OnClickListener {
	        final ImageView logo;
	        final TextView title, content, forTime;
	        final ImageView chevron;
	
	        ViewHolder(View itemView) {
	            super(itemView);
	            logo = itemView.findViewById(R.id.logo);
	            title = itemView.findViewById(R.id.title);
				content = itemView.findViewById(R.id.content);
	            forTime = itemView.findViewById(R.id.forTime);
	            chevron = itemView.findViewById(R.id.chevron);
	
	            itemView.setOnClickListener(this);
	        }
	
	        @Override
	        public void onClick(final View v) {
	            fireOnClick(getAdapterPosition());
	        }
	    }

	/**
	 * Not assigned in this class, yet setCategoryId dereferences it, so it must be set before the
	 * first load.
	 */
	NotificationManager pushManager;
	
	private final int inactiveColor;
	private final int primaryColor;
	/**
	 * SRC_ATOP tints only the logo's opaque pixels and keeps its shape; both filters are built
	 * once and shared by every row instead of being created on each bind.
	 */
	private final ColorFilter inactiveColorFilter;
	private final ColorFilter unreadColorFilter;
	
	/**
	 * Maps category id to category for the lookup in onBindViewHolder; refilled on every
	 * setCategoryId call.
	 */
	private LongSparseArray<NotificationCategory> categories = new LongSparseArray<>();

    public PushAdapter(Context context) {

		inactiveColor = ResourceUtil.getColor(context, R.attr.zenberel_color_inactive);
		primaryColor = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
	
		inactiveColorFilter = new PorterDuffColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
		unreadColorFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
    }
    
    public void setCategoryId(List<NotificationCategory> categories , final long categoryId){
		
		// Cleared first so categories absent from the new list no longer match; with duplicate ids
		// in the list the later entry wins.
		this.categories.clear();
		for(NotificationCategory nc: categories){
			this.categories.put(nc.getId(), nc);
		}
    	
		List<NotificationMessage> messages;
		// Only an id equal to the default category's id takes the unfiltered load; every other id
		// filters by that category.
		if(NotificationCategory.DEFAULT_CATEGORY.getId() == categoryId){
			messages = pushManager.loadMessages();
		}
		else{
			messages = pushManager.loadMessages(categoryId);
		}
	
		//On trie les messages par date décroissante
		Collections.sort(messages, (notificationMessage, t1) -> {
			// With both dates present, comparing t1 against the first argument reverses natural
			// order, so the later send date sorts first. Otherwise Boolean.compare puts a dated
			// message before an undated one: first dated and second null gives compare(false,
			// true) = -1. Two null dates give 0 and keep their relative order, since
			// Collections.sort is stable.
			if(notificationMessage.getSentDate() != null && t1.getSentDate() != null)
				return t1.getSentDate().compareTo(notificationMessage.getSentDate());
			else
				return Boolean.compare(notificationMessage.getSentDate() == null, t1.getSentDate() == null);
		});
		
		// The base adapter receives the list already sorted, so rows appear in this order.
		replaceAll(messages);
	}

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_notification_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final NotificationMessage message = getItem(position);
        // A category id missing from the map yields null, which falls through to the general icon
        // and title below.
        final NotificationCategory category = categories.get(message.getCategory());
		
		holder.content.setText(message.getMessage());
		holder.forTime.setText(DateUtils.formatLongDateTime(message.getSentDate()));
		
		// The chevron shows only for messages that carry data.
		holder.chevron.setVisibility(message.getData() != null? View.VISIBLE : View.GONE);

        ColorFilter colorFilter;

        // Flash messages keep the flash colour in the title whether read or not. Read rows grey
        // the date and body, while unread rows use the primary colour and black body text.
        if (message.isRead()){
			holder.title.setTextColor(message.isFlash() ? ContextCompat.getColor(holder.title.getContext(), R.color.lp_notification_flash_color) : inactiveColor);
			holder.forTime.setTextColor(inactiveColor);
			holder.content.setTextColor(inactiveColor);
            colorFilter = inactiveColorFilter;
        }
        else {
			holder.title.setTextColor(message.isFlash() ? ContextCompat.getColor(holder.title.getContext(), R.color.lp_notification_flash_color) : primaryColor);
			holder.forTime.setTextColor(primaryColor);
			holder.content.setTextColor(Color.BLACK);
            colorFilter = unreadColorFilter;
        }

		// Only a known category with a non-empty picture URL loads a remote logo. The general
		// drawable shows while it loads, and the image is shrunk to the icon size but never
		// enlarged. The category's own name becomes the title.
		if(category != null) {
			final String imageUrl = category.getPictureUrl();
			
			if (StringUtils.hasLength(imageUrl)) {
				holder.logo.setColorFilter(colorFilter);
				Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.lp_notification_general)
                        .resizeDimen(R.dimen.lp_common_list_item_icon_size , R.dimen.lp_common_list_item_icon_size)
                        .onlyScaleDown()
                        .centerInside()
                        .into(holder.logo);
		
				holder.title.setText(category.getName(holder.title.getContext()));
			}
			else {
				// Cancelling matters on recycled rows: a load still pending from the row's
				// previous binding would otherwise finish later and replace the general icon.
				Picasso.get().cancelRequest(holder.logo);
				holder.logo.setImageResource(R.drawable.lp_notification_general);
				holder.logo.setColorFilter(colorFilter);
				holder.title.setText(R.string.lp_notification_category_general);
			}
		}
		else {
			// Same fallback as an empty URL, so an unknown category still gets the general
			// drawable, the read or unread tint and the general title.
			Picasso.get().cancelRequest(holder.logo);
			holder.logo.setImageResource(R.drawable.lp_notification_general);
			holder.logo.setColorFilter(colorFilter);
			holder.title.setText(R.string.lp_notification_category_general);
		}
    }
}
