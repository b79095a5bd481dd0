/*
 * Abstract fragment that pairs a RecyclerView with pull-to-refresh and a UIStateDelegate. The
 * swipe gesture and the retry button both call the subclass's load method, each with a different
 * cache strategy. Once views are bound, it wires the state delegate, the gesture and the retry
 * button, then calls afterViews. A state change to anything other than LOADING stops the refresh
 * spinner.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener, UIStateDelegate.OnStateChangeListener {

	@ViewById
	protected SwipeRefreshLayout swipe;
	@ViewById
	protected RecyclerView recyclerView;
	protected UIStateDelegate stateDelegate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateViewWithTheme(inflater, container, R.layout.common_recycler_view_fragment);
	}

	@AfterViews
	public void configureSwipeRefreshLayout() {
		// The delegate is created only when absent, so one assigned before the views are bound is
		// kept.
		if (stateDelegate == null) {
			stateDelegate = new UIStateDelegate();
		}

		stateDelegate.setViews(getView(), R.id.swipe);
		stateDelegate.setListener(this);

		PullToRefreshHelper.configurePullToRefresh(swipe, this);

		View v = getView();
		if (v != null) {
			View retryButton = v.findViewById(R.id.retry_button);
			if (retryButton != null) {
				retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry accepts cached data through ASYNC_IF_NEEDED, whereas a pull on the
						// list asks for ASYNC_ONLY.
						load(CacheStrategy.ASYNC_IF_NEEDED);
					}
				});
			}
		}

		// Subclass setup runs last, after the delegate, the gesture and the retry button are
		// ready.
		afterViews();
	}

	protected abstract void afterViews();

	/**
	 * Enable or disable the swipe refresh layout.
	 */
	protected void setEnabledSwipeRefreshLayout(boolean enable) {
		if (this.swipe != null) {
			this.swipe.setEnabled(enable);
		}
	}

	@Override
	public void onRefresh() {
		load(CacheStrategy.ASYNC_ONLY);
	}

	protected abstract void load(int cacheStrategy);

	@Override
	public void onStateChange(UIStateDelegate.UIState newState) {
		// Any state other than LOADING ends the spinner that a pull started.
		if (newState != UIStateDelegate.UIState.LOADING) {
			if (swipe != null) {
				swipe.setRefreshing(false);
			}
		}
	}
}
