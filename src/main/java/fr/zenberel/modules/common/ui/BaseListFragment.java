/*
 * Abstract list fragment that shows a ListView inside a SwipeRefreshLayout and runs
 * pull-to-refresh work off the UI thread. onRefresh locks the swipe gesture and calls the
 * subclass's onRefreshStarted in the background. Back on the UI thread it unlocks the gesture and
 * hands the result to onRefreshFinished. configureSwipeRefreshLayout wires the gesture and a
 * loading-state listener that detaches or attaches the empty view.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseListFragment<E> extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

	@ViewById
	protected SwipeRefreshLayout swipe;
	@ViewById
	protected ListView listView;
	/**
	 * Placeholder view with id empty, looked up from the root view once it is found and reused
	 * afterwards.
	 */
	protected View empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_list_fragment, container, false);
	}

	protected void configureSwipeRefreshLayout() {
		PullToRefreshHelper.configurePullToRefresh(swipe, this);

		this.setOnLoadingStateChangedListener(new onLoadingStateChanged() {
			@Override
			public void onLoadingStateChange(boolean isLoading) {
				computeEmptyView(isLoading);
			}
		});
	}

	public void computeEmptyView(final boolean isLoading) {
		// The check runs on the UI thread after the 200 delay passed to ThreadUtils. While
		// loading, the empty view is detached so the placeholder does not appear over a list that
		// is still being filled.
		ThreadUtils.executeOnBackground(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.executeOnUi(new Runnable() {
					@Override
					public void run() {
						if (listView != null) {
							if (isLoading) {
								listView.setEmptyView(null);
							} else {
								if (empty != null) {
									listView.setEmptyView(empty);
								} else if (getView() != null) {
									// If the layout has no view with id empty, no empty view is
									// set, and the lookup is tried again on the next call.
									empty = getView().findViewById(R.id.empty);
									if (empty != null) {
										listView.setEmptyView(empty);
									}
								}
							}
						}
					}
				});
			}
		}, 200);
	}

	@ItemClick(R.id.listView)
	protected abstract void listViewItemClicked(E item);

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
		setRefreshingState(true);
		ThreadUtils.executeOnBackground(new Runnable() {
			@Override
			public void run() {
				final Object obj = onRefreshStarted();
				ThreadUtils.executeOnUi(new Runnable() {
					@Override
					public void run() {
						setRefreshingState(false);
						onRefreshFinished(obj);
					}
				});
			}
		}, 0);
	}

	/**
	 * The spinner and the gesture are kept opposite, so a second pull cannot start while a refresh
	 * is running.
	 */
	protected void setRefreshingState(boolean state) {
		swipe.setRefreshing(state);
		setEnabledSwipeRefreshLayout(!state);
	}

	/**
	 * Called when the swipe refresh starts.
	 */
	protected abstract Object onRefreshStarted();

	/**
	 * Called when the swipe refresh is finished and receives the result of onRefreshStarted().
	 */
	protected void onRefreshFinished(Object obj) {

	}

}
