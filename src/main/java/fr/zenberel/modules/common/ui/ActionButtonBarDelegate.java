/*
 * Builds a row of action buttons for an Article inside a container the caller supplies, rebuilding
 * the row from scratch on each populate call. A button is created only when the article has the
 * data it needs. Outside kiosk mode the row can hold call, go-to, share and calendar buttons; the
 * dashboard toggle depends only on an interface being passed. Buttons are added in a fixed order
 * (call, go to, share, dashboard, calendar) and then separated by fixed-width spacers. After every
 * toggle, updateAddToDashboardButton rebuilds the dashboard button's title, icon and click handler
 * from the state it reads from the AddToDashboardInterface.
 */
package fr.zenberel.modules.common.ui;

import android.view.ViewGroup;
import android.widget.Space;

import fr.zenberel.modules.common.AddToDashboardInterface;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.DimensUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.joda.time.Interval;

public class ActionButtonBarDelegate {

	/**
	 * Each button field holds the view created by the latest populate call; a button not created
	 * in that call keeps any earlier value.
	 */
	ActionButtonView phoneButton;
	ActionButtonView navigateToButton;
	ActionButtonView shareButton;
	ActionButtonView addToCalendarButton;
	ActionButtonView addToDashboardButton;

	public void populate(Article article, ViewGroup buttonsContainer, AddToDashboardInterface addToDashboard) {
		// Clean view
		buttonsContainer.removeAllViews();

		// The container is emptied first, so a repeated call rebuilds the row rather than
		// appending a second one. The call button needs a phone or mobile number and no kiosk
		// mode.
		if (StringUtils.hasLength(article.getPhoneOrMobilePhoneNumber()) && !ClientConfig.getInstance().isKiosk()) {
			phoneButton = new ActionButtonView(buttonsContainer.getContext());
			phoneButton.setTitle(R.string.lp_common_call);
			phoneButton.setIcon(R.drawable.lp_common_call);
			phoneButton.setOnClickListener(v -> IntentUtils.launchPhone(buttonsContainer.getContext(), article.getPhoneOrMobilePhoneNumber()));
			buttonsContainer.addView(phoneButton);
		}

		// A latitude or longitude of exactly zero counts as absent, so an article with either
		// coordinate equal to 0 gets no go-to button.
		if (!ClientConfig.getInstance().isKiosk() && article.getLatitude() != 0.0 && article.getLongitude() != 0) {
			navigateToButton = new ActionButtonView(buttonsContainer.getContext());
			navigateToButton.setTitle(R.string.lp_common_goto);
			navigateToButton.setIcon(R.drawable.lp_common_navigate_to);
			navigateToButton.setOnClickListener(v -> IntentUtils.launchMap(buttonsContainer.getContext(), article.getName(), article.getLatitude(), article.getLongitude()));
			buttonsContainer.addView(navigateToButton);
		}

		if (!ClientConfig.getInstance().isKiosk()) {
			shareButton = new ActionButtonView(buttonsContainer.getContext());
			shareButton.setTitle(R.string.share);
			shareButton.setIcon(R.drawable.lp_common_share);
			// Name and description are read at click time. A missing value becomes an empty
			// string, and an HTML description is reduced to plain text before sharing.
			shareButton.setOnClickListener(v -> {
				String name = StringUtils.hasLength(article.getName()) ? article.getName() : "";
				String description = StringUtils.hasLength(article.getDescription()) ? article.getDescription() : "";
				if (StringUtils.isHtml(description)) {
					description = StringUtils.fromHtml(description).toString();
				}
				ShareUtils.shareUrlOrText(buttonsContainer.getContext(), name, description);
			});
			buttonsContainer.addView(shareButton);
		}

		if (addToDashboard != null) {
			addToDashboardButton = new ActionButtonView(buttonsContainer.getContext());
			// The field must be assigned before this call, because updateAddToDashboardButton does
			// nothing while it is null.
			updateAddToDashboardButton(addToDashboard);
			buttonsContainer.addView(addToDashboardButton);
		}

		if (!ClientConfig.getInstance().isKiosk()) {
			Interval interval = article.computeOneDayEventInterval(buttonsContainer.getContext());
			// The calendar button is added only for a non-null one-day interval whose end is still
			// in the future; past events add nothing.
			if (interval != null && interval.getEnd().isAfterNow()) {
				addToCalendarButton = new ActionButtonView(buttonsContainer.getContext());
				addToCalendarButton.setTitle(R.string.lp_common_add_to_calendar);
				addToCalendarButton.setIcon(R.drawable.lp_common_add_to_calendar);
				addToCalendarButton.setOnClickListener(v -> IntentUtils.addToAgenda(
						buttonsContainer.getContext(),
						article.getName(),
						article.getWebsite(),
						article.getAddress() == null ? null : article.getAddress().toFormattedString(),
						interval.getStart().getMillis(),
						interval.getEnd().getMillis())
				);
				buttonsContainer.addView(addToCalendarButton);
			}
		}

		// add dividers
		for(int i = buttonsContainer.getChildCount() - 1; i > 0; i--) {
			Logger.info(String.valueOf(i));
			// Walking from the last index down to 1 and inserting at i puts a spacer before every
			// child but the first, and the lower indices stay valid while inserting. With buttons
			// A, B, C: i=2 gives A B S C, then i=1 gives A S B S C. With zero or one child the
			// loop does not run.
			Space space = new Space(buttonsContainer.getContext());
			// Each spacer is 16 dp wide, converted to pixels for the container's display density.
			space.setMinimumWidth((int) DimensUtils.convertDpToPx(buttonsContainer.getContext(), 16));
			buttonsContainer.addView(space, i);
		}
	}

	private void updateAddToDashboardButton(AddToDashboardInterface addToDashboard) {
		// The click handlers call this method again after changing the dashboard state, so label,
		// icon and handler follow whatever isInDashboard returns at that moment.
		if(addToDashboardButton != null) {
			if (addToDashboard.isInDashboard()) {
				addToDashboardButton.setTitle(R.string.lp_common_remove_from_dashboard);
				addToDashboardButton.setIcon(R.drawable.lp_common_check);
				addToDashboardButton.setOnClickListener(v -> {
					addToDashboard.removeFromDashboard();
					updateAddToDashboardButton(addToDashboard);
				});
			} else {
				addToDashboardButton.setTitle(R.string.lp_common_add_to_dashboard);
				addToDashboardButton.setIcon(R.drawable.lp_common_add);
				addToDashboardButton.setOnClickListener(v -> {
					addToDashboard.addToDashboard();
					updateAddToDashboardButton(addToDashboard);
				});
			}
		}
	}
}
