/*
 * Configures a bar of up to six buttons found by id inside a given view (favorite, add to
 * dashboard, map, go to, add to calendar, share) for any BaseItem, and hides those whose data or
 * mode does not apply. Map and go-to use the item's position first and fall back to its address.
 * An Article may redirect the map button to a map link and may offer a calendar entry; share
 * appears only in kiosk mode for a Network item. The favorite and dashboard buttons use Lottie
 * icons whose progress shows the current state, and their update methods rebind label and click
 * handler after each toggle. The bar is made visible when any button ends up visible.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.favorite.FavoriteManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.article.MapLink;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.LottieUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.joda.time.Interval;

public class ButtonBarDelegate {

	/**
	 * Kept as a field so the dashboard click handler and the update method read the live state
	 * from the interface passed to init.
	 */
	private AddToDashboardInterface addToDashboardInterface;

	public void init(final AbstractModuleFragment moduleFragment, final View buttonBar, final BaseItem item, final AddToDashboardInterface addToDashboard) {
		this.addToDashboardInterface = addToDashboard;

		View favoritesButton = buttonBar.findViewById(R.id.favorite_button);
		View addToDashboardButton = buttonBar.findViewById(R.id.add_to_dashboard_button);
		final Button mapButton = buttonBar.findViewById(R.id.map_button);
		final Button navigateToButton = buttonBar.findViewById(R.id.navigate_to_button);
		final Button addToCalendarButton = buttonBar.findViewById(R.id.add_to_calendar);
		final Button shareButton = buttonBar.findViewById(R.id.share);

		// If the layout lacks any one of the six buttons, init returns without touching any button
		// or the bar.
		if (favoritesButton == null || addToDashboardButton == null || mapButton == null || navigateToButton == null || addToCalendarButton == null || shareButton == null) {
			return;
		}

		// Favourite
		if (FavoriteManager.isSupported() && item.getId() != 0) {
			// Shown only when favorites are supported and the item id is nonzero; an id of 0 hides
			// the button.
			initFavoriteButton(favoritesButton, item);
			favoritesButton.setVisibility(View.VISIBLE);
		} else {
			favoritesButton.setVisibility(View.GONE);
		}

		// Add to dashboard
		if (addToDashboard != null) {
			initAddToDashboardButton(addToDashboardButton);
			addToDashboardButton.setVisibility(View.VISIBLE);
		} else {
			addToDashboardButton.setVisibility(View.GONE);
		}

		// Map
		if (!StringUtils.hasLength(item.getGeoJson()) && !item.hasPosition() && (item.getAddress() == null || !item.getAddress().isFilled())) {
			// Hidden only when there is no GeoJSON, no position and no filled address; any one of
			// these shows the button.
			mapButton.setVisibility(View.GONE);
		} else {
			setButton(mapButton, R.drawable.lp_common_circle_map);
			mapButton.setOnClickListener(v -> {
				// An empty GeoJSON string is passed as null. A position wins over the address, and
				// with neither, the click does nothing even when GeoJSON exists.
				String geoJson = StringUtils.hasLength(item.getGeoJson()) ? item.getGeoJson() : null;
				if (item.hasPosition()) {
					MapActivity_.intent(v.getContext()).latitude(item.getLatitude()).longitude(item.getLongitude()).geojson(geoJson).title(item.getName()).start();
				} else if (item.getAddress() != null) {
					MapActivity_.intent(v.getContext()).address(item.getAddress().toFormattedString()).geojson(geoJson).title(item.getName()).start();
				}
			});
		}

		// Go to
		if (!item.hasPosition() && (item.getAddress() == null || !item.getAddress().isFilled())) {
			// GeoJSON alone does not show this button, because the click handler uses only a
			// position or an address.
			navigateToButton.setVisibility(View.GONE);
		} else {
			setButton(navigateToButton, R.drawable.lp_common_circle_navigate_to);
			navigateToButton.setOnClickListener(v -> {
				if (item.hasPosition()) {
					IntentUtils.launchMap(v.getContext(), item.getName(), item.getLatitude(), item.getLongitude());
				} else if (item.getAddress() != null) {
					IntentUtils.launchMap(v.getContext(), item.getName(), item.getAddress().toFormattedString());
				}
			});
		}

		if (item instanceof Article) {
			final Article article = (Article) item;

			// Map
			if (CollectionUtils.hasItems(article.getMapLinks())) {
				// The first map link the fragment can redirect replaces the map button's handler
				// and forces the button visible, even when the checks above hid it; later links
				// are ignored.
				for (final MapLink mapLink : article.getMapLinks()) {
					if (mapLink != null && moduleFragment.canRedirectDataModel(mapLink)) {
						setButton(mapButton, R.drawable.lp_common_circle_map);
						mapButton.setVisibility(View.VISIBLE);
						mapButton.setOnClickListener(v -> moduleFragment.redirectDataModel(mapLink));
						break;
					}
				}
			}

			// Add to calendar
			if (!ClientConfig.getInstance().isKiosk()) {
				// The calendar entry needs an Article, no kiosk mode and a one-day interval whose
				// end is still ahead; every other case hides the button.
				final Interval interval = article.computeOneDayEventInterval(addToCalendarButton.getContext());
				if (interval != null && interval.getEnd().isAfterNow()) {
					setButton(addToCalendarButton, R.drawable.lp_common_circle_calendar);
					addToCalendarButton.setOnClickListener(v -> IntentUtils.addToAgenda(
							addToCalendarButton.getContext(),
							article.getName(), article.getWebsite(),
							article.getAddress() == null ? null : article.getAddress().toFormattedString(),
							interval.getStart().getMillis(),
							interval.getEnd().getMillis())
					);
				} else {
					addToCalendarButton.setVisibility(View.GONE);
				}
			} else {
				addToCalendarButton.setVisibility(View.GONE);
			}
		} else {
			addToCalendarButton.setVisibility(View.GONE);
		}

		// Share
		if (ClientConfig.getInstance().isKiosk() && item instanceof Network && item.getId() != 0) {
			// Sharing is limited to kiosk mode for Network items with a nonzero id, and only the
			// id is passed to ShareUtils.
			setButton(shareButton, R.drawable.lp_common_share);
			shareButton.setOnClickListener(v -> ShareUtils.kioskShareItem(shareButton.getContext(), item.getId()));
		} else {
			shareButton.setVisibility(View.GONE);
		}

		// The bar is only ever switched to VISIBLE here, never hidden, so with every button gone
		// it keeps whatever visibility the layout gave it.
		if (favoritesButton.getVisibility() == View.VISIBLE ||
				addToDashboardButton.getVisibility() == View.VISIBLE ||
				mapButton.getVisibility() == View.VISIBLE ||
				navigateToButton.getVisibility() == View.VISIBLE ||
				addToCalendarButton.getVisibility() == View.VISIBLE ||
				shareButton.getVisibility() == View.VISIBLE) {
			buttonBar.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Only the top compound drawable is set, tinted with the theme's primary color; the button's
	 * visibility is left unchanged.
	 */
	private void setButton(Button button, int drawableId) {
		Drawable buttonDrawable = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(button.getResources(), drawableId, null), ResourceUtil.getColor(button.getContext(), R.attr
				.zenberel_color_primary));
		button.setCompoundDrawablesWithIntrinsicBounds(null, buttonDrawable, null, null);
	}

	private void initFavoriteButton(final View favoriteButton, final BaseItem item) {
		final LottieAnimationView favoriteIcon = favoriteButton.findViewById(R.id.favorite_icon);
		// The animation file depends on subscription mode, and the icon is tinted with the primary
		// color.
		favoriteIcon.setAnimation(FavoriteManager.isSubscriptionMode() ? R.raw.lp_common_circle_subscribe : R.raw.lp_common_circle_favorite);
		LottieUtil.setColor(favoriteIcon, ResourceUtil.getColor(favoriteIcon.getContext(), R.attr.zenberel_color_primary));

		// Animate icon if in favorite
		if (FavoriteManager.contains(favoriteButton.getContext(), item)) {
			// Jumping to the last frame shows the selected state without playing the animation.
			favoriteIcon.setProgress(1f);
		}
		updateFavoriteButton(favoriteButton, item);
	}

	private void updateFavoriteButton(final View favoriteButton, final BaseItem item) {
		final LottieAnimationView favoriteIcon = favoriteButton.findViewById(R.id.favorite_icon);
		final TextView favoriteLabel = favoriteButton.findViewById(R.id.favorite_text);

		// FavoriteManager supplies the label for the item's current state before the handler for
		// that state is bound.
		favoriteLabel.setText(FavoriteManager.getActionText(favoriteButton.getContext(), item));

		if (FavoriteManager.contains(favoriteButton.getContext(), item)) {
			// Each handler toggles the favorite, resetting the icon to frame 0 when removing or
			// playing it when adding. It then calls this method again, so the next click uses the
			// opposite handler.
			favoriteButton.setOnClickListener(v -> {
				favoriteIcon.cancelAnimation();
				favoriteIcon.setProgress(0f);
				FavoriteManager.toggle(favoriteButton.getContext(), item);
				updateFavoriteButton(favoriteButton, item);
			});
		} else {
			favoriteButton.setOnClickListener(v -> {
				favoriteIcon.playAnimation();
				FavoriteManager.toggle(favoriteButton.getContext(), item);
				updateFavoriteButton(favoriteButton, item);
			});
		}
	}

	private void initAddToDashboardButton(final View addToDashboardButton) {
		final LottieAnimationView addToDashboardIcon = addToDashboardButton.findViewById(R.id.add_to_dashboard_icon);
		LottieUtil.setColor(addToDashboardIcon, ResourceUtil.getColor(addToDashboardIcon.getContext(), R.attr.zenberel_color_primary));

		// Animate icon if already displayed on dashboard
		if (addToDashboardInterface.isInDashboard()) {
			addToDashboardIcon.setProgress(1f);
		}
		updateAddToDashboardButton(addToDashboardButton);
	}

	private void updateAddToDashboardButton(final View addToDashboardButton) {
		final LottieAnimationView addToDashboardIcon = addToDashboardButton.findViewById(R.id.add_to_dashboard_icon);
		final TextView addToDashboardLabel = addToDashboardButton.findViewById(R.id.add_to_dashboard_text);

		if (addToDashboardInterface.isInDashboard()) {
			addToDashboardLabel.setText(R.string.lp_common_remove_from_dashboard);
		} else {
			addToDashboardLabel.setText(R.string.lp_common_add_to_dashboard);
		}

		// Unlike the favorite button, one handler checks the state at click time. Removing always
		// resets the icon and shows a negative toast. Adding animates and shows a positive toast
		// only when addToDashboard returns true; otherwise only the label refresh happens.
		addToDashboardButton.setOnClickListener(v -> {
			if (addToDashboardInterface.isInDashboard()) {
				addToDashboardInterface.removeFromDashboard();
				addToDashboardIcon.cancelAnimation();
				addToDashboardIcon.setProgress(0f);
				ToastManager.getInstance().showNegativeToast(addToDashboardButton.getContext(), R.string.lp_common_removed_from_dashboard);
			} else {
				if (addToDashboardInterface.addToDashboard()) {
					addToDashboardIcon.playAnimation();
					ToastManager.getInstance().showPositiveToast(addToDashboardButton.getContext(), R.string.lp_common_added_to_dashboard);
				}
			}

			// Re-running the update keeps the label in step with the new state and binds a fresh
			// handler that behaves the same way.
			updateAddToDashboardButton(addToDashboardButton);
		});
	}

}
