/*
 * Shows one level of a category tree as a grid of tiles and walks the user down that tree on each
 * tap. afterViews builds the InformManager, loads the current sheet or creates a draft, and calls
 * load. load takes children from the category argument, fetches the configuration through the
 * manager's cache on the root screen, or reuses the list already held. initData lays out the tiles
 * through TileUtil and highlights the category at this depth on the path to the sheet's chosen
 * category. onItemClick stores the choice in the sheet, then opens the item's data, a deeper
 * category screen or the detail screen.
 */
package fr.zenberel.modules.inform.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.ui.adapter.CategoryTileAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_inform_category_layout)
public class InformCategoryFragment extends AbstractModuleFragment implements ApiCache.Callback<InformConfiguration>, ArrayListRecyclerAdapter.OnClickListener<InformCategory> {

    /**
     * Index of this screen in the tree (0 when not passed). It indexes categoryStack and is
     * increased by one for each deeper screen.
     */
    @FragmentArg
    int depth;

    /**
     * When null, load fetches the configuration and shows its top-level categories.
     */
    @FragmentArg
    InformCategory category;

    @FragmentArg
    InformConfiguration configuration;

    @FragmentArg
    boolean authenticated = false;

    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected TextView consult;

    @ViewById
    protected TextView error;

    @ViewById
    protected TextView empty;

    @ViewById
    protected View loading;

    @ViewById
    protected View container;

    private TileDecorator itemDecorator;

    private CategoryTileAdapter adapter;

    private UIStateDelegate stateDelegate;

    InformManager manager;

    /**
     * The sheet being filled in, taken from the manager or created as a draft; it is passed on to
     * the detail screen.
     */
    private InformSheet sheet;

    /**
     * Last list shown. When the view is rebuilt and no category was passed, load reuses it instead
     * of fetching again.
     */
    private List<InformCategory> data;

    /**
     * Result of configuration.getCategories for the sheet's category; onItemClick and the
     * highlighting both rely on it.
     */
    private ArrayList<InformCategory> categoryStack;

    @FragmentArg
    String titleBar;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        // Uses the category name on deeper screens and overrideTitle on the root screen.
        topBarConfig.setTitle(category != null ? category.getName() : overrideTitle);
    }

    @AfterViews
    protected void afterViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        manager = new InformManager(getContext());
        manager.setAuthenticated(authenticated);
        sheet = manager.getCurrentSheet();
        // With no stored sheet, a new draft is used; it reaches the manager only when a tile is
        // clicked.
        if (sheet == null) {
            sheet = new InformSheet();
            sheet.setStatus(Status.getDraft(getContext()));
        }
        stateDelegate = new UIStateDelegate(getView(), R.id.container);
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(InformListFragment_.builder().sourceId(sourceId)
                        .authenticated(authenticated));
            }
        });
        load();
    }

    private void load() {
        // A category argument takes priority; otherwise, if no data is held yet, the configuration
        // is fetched asynchronously and delivered to the callbacks below; otherwise the held list
        // is shown again.
        if (category != null) {
            initData(category.getCategories());
        } else if (data == null) {
            manager.setSourceId(sourceId);
            manager.retrieveConfiguration(CacheStrategy.ASYNC_IF_NEEDED, this);
        } else {
            initData(data);
        }
    }

    public void onDataRetrieved(InformConfiguration object, DateTime lastUpdate, boolean isFromCache, Exception exception) {
        // The callback can arrive after the fragment has left its activity; returning early avoids
        // touching its views then. The exception argument is not used.
        if (getActivity() == null) {
            return;
        }
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        configuration = object;
        initData(configuration.getCategories());
    }

    public void onDataNotRetrieved(Exception exception) {
        stateDelegate.error(exception);
    }

    private void initData(List<InformCategory> data) {
        if (configuration != null) {
            consult.setVisibility(configuration.isShowUserIssues() ? View.VISIBLE : View.GONE);
        }
        this.data = data;
        // A null list shows the error state, a non-empty list shows tiles and an empty list shows
        // the empty state.
        if (data == null) {
            stateDelegate.error();
        } else if (data.size() > 0) {
            // Tile height and column count feed reOrderData, which returns the order the adapter
            // uses; the adapter's span lookup then decides how many columns each tile spans.
            int tileHeight = TileUtil.getDefaultTileHeight(data);
            int columns = TileUtil.getColumnsNumber(getResources());
            List<InformCategory> reOrderedData = TileUtil.reOrderData(data, true, tileHeight, columns);
            int tilePadding = TileUtil.convertPadding(getResources(), Math.round(configuration.getTilePadding()));
            adapter = new CategoryTileAdapter(requireContext(), tilePadding, reOrderedData);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
            layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            recyclerView.setLayoutManager(layoutManager);
            // The old decorator is removed before the new one is added, so repeated initData calls
            // do not stack spacing.
            recyclerView.removeItemDecoration(itemDecorator);
            itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), tilePadding));
            recyclerView.addItemDecoration(itemDecorator);
            recyclerView.setPadding(tilePadding, tilePadding, tilePadding, tilePadding);
            adapter.setOnClickListener(this);
            categoryStack = configuration.getCategories(sheet.getCategory());
            if (sheet != null) {
                // Example: if the sheet's category sits three levels down and depth is 1, the
                // second entry of the stack is highlighted; when depth is at or past the stack
                // size, nothing is highlighted.
                if (depth < categoryStack.size()) {
                    adapter.setSelectedItem(categoryStack.get(depth).getId());
                }
            }
            recyclerView.setAdapter(adapter);
            stateDelegate.setState(UIStateDelegate.UIState.DATA);
        } else {
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
        }
    }

    @Override
    public void onItemClick(int position, final InformCategory category) {
        // Only a tile off the current path rewrites the sheet's category, so tapping a tile
        // already on the path keeps the deeper choice.
        if (!categoryStack.contains(category)) {
            sheet.setCategory(category.getId());
            manager.setCurrentSheet(sheet);
        }
        if (category.getData() != null) {
            redirectDataModel(category.getData());
        } else {
            if (CollectionUtils.hasItems(category.getCategories())) {
                // A single child is skipped by recursing into it, so a chain of only children ends
                // at the first category that has data, several children or none.
                if (category.getCategories().size() == 1) {
                    onItemClick(0, category.getCategories().get(0));
                } else {
                    startFragment(InformCategoryFragment_.builder()
                            .category(category)
                            .depth(depth + 1)
                            .configuration(configuration)
                            .sourceId(sourceId)
                            .authenticated(authenticated));
                }
            } else {
                // A category with no data and no children opens the detail screen, carrying the
                // sheet and configuration.
                startFragment(InformDetailFragment_.builder()
                        .category(category)
                        .configuration(configuration)
                        .sheet(sheet)
                        .sourceId(sourceId)
                        .authenticated(authenticated));
            }
        }
    }
}
