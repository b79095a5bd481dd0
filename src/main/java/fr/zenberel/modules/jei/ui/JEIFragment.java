/*
 * Shows the JEI feed as a white list with gray dividers under a localized top-bar title, with
 * loading, data, empty and error states driven by stateDelegate. afterViews creates the JEIManager
 * for the fragment's source id and starts a load. load marks the screen LOADING and asks the
 * manager for the feed, which answers through this fragment's ApiCache.Callback methods.
 */
package fr.zenberel.modules.jei.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.jei.R;
import fr.zenberel.modules.jei.core.JEIManager;
import fr.zenberel.modules.jei.core.model.JEIFeed;
import fr.zenberel.modules.jei.ui.adapter.JEIFeedListAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class JEIFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<JEIFeed>> {

    /**
     * Null until afterViews runs, so load must not be called before then.
     */
    JEIManager jeiManager;

    private final JEIFeedListAdapter adapter = new JEIFeedListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_jei_fragment, container, false);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getResources().getString(R.string.lp_jei_municipal_infos));
    }

    @Override
    protected void afterViews() {
        // Uses the inherited recyclerView, which must already be bound to the layout when
        // afterViews runs.
        recyclerView.setBackgroundColor(Color.WHITE);

        jeiManager = new JEIManager();
        jeiManager.setSourceId(sourceId);

        recyclerView.setAdapter(adapter);
        UiUtils.addGrayDivider(recyclerView);

        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        jeiManager.retrieveJEIFeed(cacheStrategy, this);
    }

    @Override
    public void onDataRetrieved(@NonNull List<JEIFeed> event, @Nullable DateTime expirationDate, boolean wasInCache, @Nullable Exception e) {
        adapter.replaceAll(event);
        // An empty list still replaces the old rows and shows EMPTY; the e argument is not read
        // here.
        stateDelegate.setState(event.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    public void onDataNotRetrieved(@NonNull Exception e) {
        stateDelegate.error(e);
    }
}
