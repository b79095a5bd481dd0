/*
 * Shows search results in a recycler list and runs searches from a toolbar SearchView. afterViews
 * sets the manager's source id and starts the first load. load and onQueryTextSubmit ask
 * SearchManager for items, and the answer comes back through onDataRetrieved or
 * onDataNotRetrieved. refreshSearch rebuilds the adapter from factory items plus retrieved ones.
 * The query field is shared by every path, so the menu, loads and refreshes all use the text last
 * typed or injected.
 */
package fr.zenberel.modules.menu.search.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.search.core.SearchManager;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class SearchResultFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<BaseItem>>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        ArrayListRecyclerAdapter.OnClickListener<BaseItem> {

    private SearchView searchView;

    /**
     * Starts as null unless a query argument was injected during creation; it is overwritten on
     * every keystroke and on every submit.
     */
    String query;

    /**
     * Not created in this class; it must be assigned before afterViews, which dereferences it.
     */
    SearchResultAdapter adapter;

    SearchManager searchManager = new SearchManager();

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.lp_common_search_noun));
    }

    @Override
    protected void afterViews() {
        // Must run before the first load so the repository search uses the configured source id.
        searchManager.setSourceId(Config.getInstance().getId());
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        UiUtils.addGrayDivider(recyclerView);
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        searchManager.retrieveSearchedItems(cacheStrategy, this, query);
    }

    @Override
    public void onDataRetrieved(List<BaseItem> data, DateTime expirationDate, boolean fromCache, Exception error) {
        // Picks DATA for a non-empty list and EMPTY otherwise; the list is rebuilt in both cases.
        stateDelegate.setState(data.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
        refreshSearch(data);
    }

    @Override
    public void onDataNotRetrieved(Exception reason) {
        stateDelegate.error(reason);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchViewDelegate searchViewDelegate = new SearchViewDelegate();
        searchView = searchViewDelegate.addSearchViewToMenuItem(searchItem, menu);

        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            // Puts the current query back into the field when the menu is recreated, without
            // submitting it.
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
    }

    /**
     * Factory items come first and retrieved items are appended after them; passing null keeps
     * only the factory items, which is what typing does.
     */
    void refreshSearch(List<BaseItem> dataActions) {
        adapter.clear();
        List<BaseItem> allData = searchManager.getSearchableItemsFromFactories(query);
        if (dataActions != null) {
            allData.addAll(dataActions);
        }
        adapter.addAll(allData);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        UiUtils.hideKeyboard(searchView);
        this.query = newText;
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        searchManager.retrieveSearchedItems(CacheStrategy.CACHE_THEN_ASYNC, this, this.query);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.query = newText;
        // Typing does not start a search; it wipes previous results until the query is submitted.
        refreshSearch(null);
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public void onItemClick(int clickPosition, BaseItem dataAction) {
        redirectDataModel(dataAction);
    }
}
