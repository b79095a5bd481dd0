/*
 * Shows one article. Once its view exists, afterViews sets up the loading, empty and error states,
 * a retry button and, in picker mode, an add-to-dashboard button, then starts loading if an
 * article or an import id was given. load either reuses a complete article or asks the article
 * manager for it by import id or by article id, and both callbacks end in onDataLoaded or
 * onDataError. onDataLoaded either opens a linked document as a PDF screen or fills each block of
 * the layout through its own delegate.
 */
package fr.zenberel.modules.article.ui;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.ui.blocks.AssociatedItemsListDelegate;
import fr.zenberel.modules.article.ui.blocks.AssociatedItemsSlidingDelegate;
import fr.zenberel.modules.article.ui.blocks.DescriptionDelegate;
import fr.zenberel.modules.article.ui.blocks.DynamicDataDelegate;
import fr.zenberel.modules.article.ui.blocks.HeaderDelegate;
import fr.zenberel.modules.article.ui.blocks.InformationDelegate;
import fr.zenberel.modules.article.ui.blocks.MapDelegate;
import fr.zenberel.modules.article.ui.blocks.MessageDelegate;
import fr.zenberel.modules.article.ui.blocks.PicturesDelegate;
import fr.zenberel.modules.article.ui.blocks.PrestationsDelegate;
import fr.zenberel.modules.article.ui.blocks.PriceDelegate;
import fr.zenberel.modules.article.ui.blocks.ScheduleDelegate;
import fr.zenberel.modules.article.ui.blocks.SlidingContentDelegate;
import fr.zenberel.modules.article.ui.blocks.VideoDelegate;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;

import org.joda.time.DateTime;

public class ArticleFragment
    extends AbstractModuleFragment
{

	/**
	 * These come from the fragment arguments. The article may be partial or complete, a non-empty
	 * importId takes precedence over the article's id when loading, and picker enables the
	 * add-to-dashboard button.
	 */
	protected Article article;
	protected String importId;
	protected boolean picker;

	/**
	 * This manager belongs to this fragment instance and is used by load for both kinds of lookup.
	 */
	private final ArticleManager articleManager = new ArticleManager();


	private UIStateDelegate stateDelegate;
	private String slidingSelectName;


	void afterViews() {
		View view = getView();
		if (view == null) {
			return;
		}

		// This must exist before load runs, since load sets its state; every call to load comes
		// after this point.
		stateDelegate = new UIStateDelegate(
				view.findViewById(R.id.loading),
				view.findViewById(R.id.content),
				view.findViewById(R.id.empty),
				view.findViewById(R.id.error),
				view.findViewById(R.id.container)
		);



		View retryView = view.findViewById(R.id.retry_button);
		if (null != retryView) {
			// Retry repeats load, which reuses a complete article or fetches it again.
			retryView.setOnClickListener(v -> load());
		}

		View addToDashboard = view.findViewById(R.id.add_to_dashboard);
		// In picker mode the button finishes the host with RESULT_FIRST_USER for whoever started
		// it for a result; otherwise the button is hidden.
		if (picker) {
			addToDashboard.setOnClickListener(v -> {
				FragmentActivity activity = getActivity();
				if (null == activity) {
					return;
				}
				activity.setResult(Activity.RESULT_FIRST_USER);
				activity.finish();
			});
		} else {
			addToDashboard.setVisibility(View.GONE);
		}

		// A title override from the arguments wins, and onDataLoaded only uses the article name
		// when no override is set.
		if (StringUtils.hasLength(this.overrideTitle)) {
			topBarConfig.setTitle(this.overrideTitle);
			requestNavigationBarsUpdate();
		}

		// With neither an article nor an import id, no load starts.
		if (null != article || StringUtils.hasLength(importId)) {
			load();
		}
	}

	private void load() {
		// A complete article, as judged by isComplete, needs no fetch and goes straight to
		// display.
		if (article != null && article.isComplete()) {
			onDataLoaded(article);
			return;
		}

		stateDelegate.setState(UIStateDelegate.UIState.LOADING);

		// The import id is checked first, so when both are set the import id lookup is used. The
		// else branch needs article to be non-null.
		if (StringUtils.hasLength(importId)) {
			articleManager.retrieveArticleByImportId(new ApiCache.Callback<Article>() {
				// The cache time, network flag and network error are ignored; whatever article
				// arrives, null included, goes to onDataLoaded.
				public void onDataRetrieved(Article data, DateTime dateTimeCache, boolean fromNetworkSuccess, Exception networkError) {
					onDataLoaded(data);
				}
				public void onDataNotRetrieved(Exception error) {
					onDataError(error);
				}
			}, importId);
		} else {
			articleManager.retrieveArticle(new ApiCache.Callback<Article>() {
				public void onDataRetrieved(Article data, DateTime dateTimeCache, boolean fromNetworkSuccess, Exception networkError) {
					onDataLoaded(data);
				}
				public void onDataNotRetrieved(Exception error) {
					onDataError(error);
				}
			}, article.getId());
		}


	}


	/**
	 * It returns early if the host is finishing or gone. A null article shows the error state.
	 * Otherwise it stores the article, sets its name as the title unless overridden, and then
	 * either opens the link or builds every block.
	 */
	protected void onDataLoaded(Article article) {
		if (isActivityFinished()) {
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		if (article == null) {
			stateDelegate.error();
		} else {

			this.article = article;

			if (!StringUtils.hasLength(this.overrideTitle)) {
				topBarConfig.setTitle(this.article.getName());
				requestNavigationBarsUpdate();
			}

			// An article with a link opens the PDF screen from Config.getPdf in place of the block
			// layout, and the state is not switched to DATA on this path.
			if (StringUtils.hasLength(this.article.getLink())) {
				showUi(Config.getPdf(this.article.getName(), this.article.getLink(), article.getId()), Activity.RESULT_FIRST_USER);

			} else {

				View view = getView();
				if (view == null) {
					return;
				}

				if (null != this.article) {
					// Each delegate gets the article and its own container from the layout; the
					// header, description, sliding, map and pictures delegates also get this
					// fragment.
					new HeaderDelegate(this).init(
							requireContext(),
							view.findViewById(R.id.header_container),
							this.article,
							addToDashboardInterface
					);
					new DynamicDataDelegate(this.article, view.findViewById(R.id.block_dynamic_data)).init(activity);
					new MessageDelegate(this.article, view.findViewById(R.id.block_message)).init(activity);
					new InformationDelegate(this.article, view.findViewById(R.id.block_contact_info)).init(activity);
					new ScheduleDelegate(this.article, view.findViewById(R.id.block_schedule)).init(activity);
					new DescriptionDelegate(this.article, view.findViewById(R.id.block_description), this).init(activity);
					new SlidingContentDelegate(this.article, view.findViewById(R.id.block_sliding), this).init(activity);
					new PriceDelegate(this.article, view.findViewById(R.id.block_prices)).init(activity);
					new PrestationsDelegate(this.article, view.findViewById(R.id.block_prestations)).init(activity);
					new AssociatedItemsSlidingDelegate(this.article, view.findViewById(R.id.block_associatedItemsSliding)).init(activity);
					new AssociatedItemsListDelegate(this.article, view.findViewById(R.id.block_associatedItemsList)).init(activity);
					new VideoDelegate(this.article, view.findViewById(R.id.block_videos)).init(activity);
					new MapDelegate(this, this.article, view.findViewById(R.id.block_map)).init(activity);
					new PicturesDelegate(this, this.article, view.findViewById(R.id.block_pictures)).init(activity);
				}

				// The view switches to DATA only after every block has been filled.
				stateDelegate.setState(UIStateDelegate.UIState.DATA);
			}
		}
		// This runs on every path that does not return early, the null-article error included.
		requestNavigationBarsUpdate();
	}

	/**
	 * Unlike the null-article case, which calls error() with no argument, this passes the
	 * exception on to the state delegate.
	 */
	protected void onDataError(Exception error) {
		stateDelegate.error(error);
	}

	/**
	 * This is a plain stored value; nothing in this class reads it except the getter.
	 */
	public void setSlidingSelectName(String name) {
		slidingSelectName = name;
	}

	public String getSlidingSelectName() {
		return slidingSelectName;
	}
}
