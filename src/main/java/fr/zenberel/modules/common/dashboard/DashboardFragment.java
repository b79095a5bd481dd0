/*
 * Shows one dashboard either as a grid of widget tiles or, for a single-module dashboard, as that
 * module's own fragment embedded in place of the grid. The id and mode from newInstance are read
 * in onCreateView to look up the dashboard, and onViewCreated loads the orientation-specific
 * background before building the grid. setMode is the hub: it rebuilds the wrapper list for the
 * current mode, hands it to the adapter, and switches dragging, the container's swiping and the OK
 * button. Adapter callbacks mark edits or launch the append and customization activities, whose
 * results return through onActivityResult before changes are written to the dashboard.
 */
package fr.zenberel.modules.common.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.dashboard.helper.SimpleItemTouchHelperCallback;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public class DashboardFragment extends Fragment implements WidgetGridAdapter.DashboardListener, OnStartDragListener {

    private static final String EXTRA_ID = "extraId";
    private static final String EXTRA_MODE = "extraMode";
    /**
     * Request code for DashboardAppendActivity; onActivityResult compares against it to tell that
     * result apart from the customization request.
     */
    private static final int APPEND_DASHBOARD_CODE = 7654;

    /**
     * Only set by newInstance and not stored in the arguments, so it is null when the system
     * recreates the fragment; each use checks for null.
     */
    private SwipeToRefresh pager;
    /**
     * Built by refreshDashboard; onActivityResult searches it by widget id to find the tile that
     * was just customized.
     */
    private ArrayList<WidgetWrapper> widgetWrappers;
    private RecyclerView recyclerView;
    private WidgetGridAdapter adapter;
    private TileDecorator itemDecorator;
    /**
     * Created each time a move mode is entered and detached from the list in every other mode.
     */
    private ItemTouchHelper mItemTouchHelper;
    private View okButton;

    /**
     * Stays -1 when no arguments were read, and refreshDashboard then keeps whatever dashboard was
     * injected through setDashboard instead of reloading it.
     */
    private int dashboardId = -1;
    private Dashboard dashboard;
    private int mode;
    /**
     * Set by the delete and move callbacks and cleared by onEditModeComplete, so the dashboard is
     * reordered at most once per editing session.
     */
    private boolean dashboardEdited;
    /**
     * Passed to startModule when a tile opens its module.
     */
    private boolean clearStack = true;

    /**
     * Id and mode go in the arguments so they survive recreation; the pager is kept only in a
     * field.
     */
    public static DashboardFragment newInstance(int dashboardId, int mode, SwipeToRefresh pager) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, dashboardId);
        args.putInt(EXTRA_MODE, mode);

        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        fragment.pager = pager;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //security if no arguments given
        if (dashboard == null && getArguments() != null) {
            // Arguments are read only when no dashboard was injected beforehand; a missing id
            // defaults to 0, which passes the id >= 0 check in refreshDashboard.
            dashboardId = getArguments().getInt(EXTRA_ID, 0);
            mode = getArguments().getInt(EXTRA_MODE);
            dashboard = DashboardManager.getInstance().getDashboard(dashboardId);
        }

        return inflater.inflate(R.layout.lp_dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);

        if (savedInstanceState == null) {
            // Only on a fresh creation, not a state restore, is the recycled view pool emptied, so
            // no cached tile views are reused.
            recyclerView.getRecycledViewPool().clear();
        }

        okButton = view.findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the move modes the OK button ends editing; in any other mode it commits the
                // current selection.
                if (mode == WidgetGridAdapter.MODE_MOVE_REMOVE || mode == WidgetGridAdapter.MODE_MOVE) {
                    onEditModeComplete();
                } else {
                    onAppendModeComplete();
                }
            }
        });


        ImageView backgroundImageView = view.findViewById(R.id.background);

        if (dashboard != null) {

            // Picks the portrait or landscape image by the current orientation; when load returns
            // null the background is left empty.
            RequestCreator backgroundImageRequest = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? dashboard.getConfiguration().portraitImage
                    : dashboard.getConfiguration().landscapeImage).load(view.getContext(), false);
            if (backgroundImageRequest != null) {
                backgroundImageRequest.fit().centerCrop().into(backgroundImageView);
            }

            // A single-module dashboard shows the source of its first visible widget instead of
            // the grid, which requires at least one visible holder.
            if (dashboard.getConfiguration().isSingleModuleDashboard()) {
                Source source = dashboard.getVisibleWidgetHolders().get(0).getSource();
                initSingleModule(source);
            } else {
                // The list and adapter must exist before setMode, which refreshes the adapter's
                // data.
                initRecyclerView();
                setMode(mode);
            }
        }
    }

    private void initSingleModule(Source source) {

        FragmentActivity activity = getActivity();

        if (activity != null) {

            // When the activity is gone or the factory returns no builder, the container is left
            // empty.
            FragmentBuilder builder = source.getFactory().getFragmentBuilder(activity, source);

            if (builder != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.single_module_container, (Fragment) builder.build())
                        .commit();
            }
        }
    }

    private void initRecyclerView() {

        // The fragment is passed both as the drag listener in the constructor and as the dashboard
        // listener, so the adapter can report drags, clicks and edits back here.
        adapter = new WidgetGridAdapter(getContext(), this, TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding), dashboard.getDefaultRowHeight());
        adapter.setDashboardListener(this);
        recyclerView.setAdapter(adapter);

        // Column count comes from the resources, and the adapter's span lookup lets a tile cover
        // several columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getResources()));
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // Removing the previous decorator before adding a new one keeps only a single decorator if
        // the grid is built again.
        recyclerView.removeItemDecoration(itemDecorator);
        // The same converted spacing feeds both the decorator and the list's own padding.
        final int spacing = TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding);
        itemDecorator = new TileDecorator(spacing);
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);

        // Inflated with the list as parent only for layout parameters and not attached; the
        // adapter places it as the add tile.
        View addItemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.lp_dashboard_item_add, recyclerView, false);

        final ImageView addItemImageView = addItemView.findViewById(R.id.icon);

        // The icon is loaded only for a non-empty URL, while the background is checked only for
        // null.
        if (StringUtils.hasLength(dashboard.getConfiguration().addWidgetIconUrl)) {
            Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(addItemView.getContext(), dashboard.getConfiguration().addWidgetIconUrl))
                    .into(addItemImageView);
        }

        if (dashboard.getConfiguration().addWidgetIconColor != null) {
            addItemImageView.setColorFilter(dashboard.getConfiguration().addWidgetIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        final ImageView addItemBackgroundView = addItemView.findViewById(R.id.background);
        if (dashboard.getConfiguration().addWidgetBackgroundUrl != null) {
            Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(addItemView.getContext(), dashboard.getConfiguration().addWidgetBackgroundUrl))
                    .into(addItemBackgroundView);
        }

        adapter.setAddButtonView(addItemView);
    }

    /**
     * Reloads the dashboard, then picks holders by mode: append lists only invisible widgets,
     * first customization lists visible ones pre-selected followed by invisible ones, and the
     * other modes list visible ones. The result is laid out with the adapter's default tile height
     * and column count before replacing the adapter's data.
     */
    private void refreshDashboard() {

        if (dashboardId >= 0) {
            dashboard = DashboardManager.getInstance().getDashboard(dashboardId);
        }

        widgetWrappers = new ArrayList<>();

        switch (mode) {
            case WidgetGridAdapter.MODE_APPEND:

                for (WidgetHolder widgetHolder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(widgetHolder));
                }
                break;
            case WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION:
                for (WidgetHolder widgetHolder : dashboard.getVisibleWidgetHolders()) {
                    WidgetWrapper widgetWrapper = new WidgetWrapper(widgetHolder);
                    widgetWrapper.setSelected(true);
                    widgetWrappers.add(widgetWrapper);
                }
                for (WidgetHolder widgetHolder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(widgetHolder));
                }
                break;

            case WidgetGridAdapter.MODE_MOVE_REMOVE:
            case WidgetGridAdapter.MODE_MOVE:
            case WidgetGridAdapter.MODE_DISPLAY:

                for (WidgetHolder widgetHolder : dashboard.getVisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(widgetHolder));
                }
                break;
        }

        widgetWrappers = (ArrayList<WidgetWrapper>) TileUtil.reOrderData(widgetWrappers, true, adapter.getDefaultTileHeight(), adapter
                .getColumnsNumber());
        adapter.replaceAll(widgetWrappers);
    }

    @Override
    public void onAddWidget(WidgetWrapper widget) {
        if (getActivity() != null) {

            IntentBuilder builder = null;

            // Only customizable sources are asked for a builder; when none is returned the widget
            // is selected at once, as for a plain source.
            if (widget.getWidgetHolder().getSource().isCustomizable()) {
                builder = widget.getWidgetHolder()
                        .getSource()
                        .getFactory()
                        .getCustomizableIntentBuilder(getActivity(), widget.getWidgetHolder());
            }

            if (builder != null) {
                // The outcome comes back in onActivityResult under
                // BaseCustomizableActivity.REQUEST_CODE.
                startActivityForResult(builder.get(), BaseCustomizableActivity.REQUEST_CODE);
            } else {
                adapter.selectWidget(widget);
                afterTileAdded();
            }
        }
    }

    @Override
    public void onDeleteWidget(String widgetId) {
        // Deletion is written to the dashboard immediately; the flag only makes onEditModeComplete
        // reorder it later.
        deleteWidget(widgetId);
        dashboardEdited = true;
    }

    private void deleteWidget(final String widgetId) {
        dashboard.removeVisibleWidget(getContext(), widgetId);
    }

    @Override
    public void onWidgetMoved() {
        dashboardEdited = true;
    }

    @Override
    public void onLongClick() {

        // A long press enters editing only from display mode; the dashboard's customization
        // setting picks move-and-remove or move only, and other settings leave the mode unchanged.
        if (mode == WidgetGridAdapter.MODE_DISPLAY) {

            switch (dashboard.getConfiguration().customization) {
                case EDIT:
                    setMode(WidgetGridAdapter.MODE_MOVE_REMOVE);
                    break;
                case MOVE:
                    setMode(WidgetGridAdapter.MODE_MOVE);
                    break;
            }
        }
    }

    @Override
    public void onAddWidgetButtonClick() {
        // The append activity receives this dashboard's id; a RESULT_OK reply rebuilds the grid in
        // onActivityResult.
        Intent intent = new Intent(getActivity(), DashboardAppendActivity.class);
        intent.putExtra("dashboardId", dashboardId);
        startActivityForResult(intent, APPEND_DASHBOARD_CODE);
    }

    @Override
    public void onWidgetClick(BaseWidgetView view, WidgetHolder widgetHolder) {
        // Clicks arriving while detached are logged and dropped.
        if (!isDetached()) {
            // A widget's own click actions take precedence over opening its source; both branches
            // cast the host activity to a listener interface, so it must implement them.
            if (view.hasCustomClickActions()) {
                Logger.debug("widget custom click actions");
                view.customClickActions((ModuleFragmentListener) getActivity());
            } else if (getActivity() != null) {
                ((NavigationListener) getActivity()).startModule(widgetHolder.getSource(), clearStack);
            }
        } else {
            Logger.warn("User managed to click on dashboard's widget while it's supposed to be detached. The event will be swallowed.");
        }
    }

    /**
     * The data is refreshed before the adapter's mode changes, and the add tile shows only in
     * display mode when the dashboard allows it.
     */
    private void setMode(int newMode) {
        mode = newMode;
        refreshDashboard();

        adapter.setMode(mode);
        adapter.setAddButtonVisible(mode == WidgetGridAdapter.MODE_DISPLAY && dashboard.showAddButton());

        switch (newMode) {
            case WidgetGridAdapter.MODE_MOVE_REMOVE:
            case WidgetGridAdapter.MODE_MOVE:
                // The container's swiping is turned off while tiles can be dragged and turned back
                // on in every other mode.
                if (pager != null) {
                    pager.setEnabled(false);
                }
                // A fresh helper is attached on each entry into a move mode; the default branch
                // detaches the last one by attaching it to null.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(recyclerView);
                break;
            default:
                if (pager != null) {
                    pager.setEnabled(true);
                }

                if (mItemTouchHelper != null) {
                    mItemTouchHelper.attachToRecyclerView(null);
                }
                break;
        }

        okButton.setVisibility(newMode == WidgetGridAdapter.MODE_MOVE_REMOVE || newMode == WidgetGridAdapter.MODE_MOVE ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter; the helper exists only after a move mode has been entered.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns true when the back press was consumed to leave editing, false when the caller should
     * handle it.
     */
    public boolean onBackPressed() {
        if (mode == WidgetGridAdapter.MODE_MOVE_REMOVE || mode == WidgetGridAdapter.MODE_MOVE) {
            onEditModeComplete();
            return true;
        }
        return false;
    }

    public void onEditModeComplete() {
        if (dashboardEdited) {
            // Reorders only when something was moved or deleted, then returns to display mode.
            dashboard.reOrder();
            dashboardEdited = false;
        }
        setMode(WidgetGridAdapter.MODE_DISPLAY);
    }

    private void onAppendModeComplete() {
        // Changes are committed before the hosting append activity is told to finish.
        applyChangesToDashboard();

        if (getActivity() instanceof DashboardAppendActivity) {
            ((DashboardAppendActivity) getActivity()).onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APPEND_DASHBOARD_CODE && resultCode == Activity.RESULT_OK) {

            // Re-applying the current mode reloads the dashboard so newly appended widgets appear.
            setMode(mode);
        } else if (requestCode == BaseCustomizableActivity.REQUEST_CODE) {
            if (resultCode == BaseCustomizableActivity.RESPONSE_CODE_FINISHED) {
                // The tile is found by matching the returned widget id, defaulting to 0, against
                // holder ids, and the first match is used. With an item id the item and category
                // are stored on the holder before selecting; otherwise the tile is only selected.
                // afterTileAdded runs even when no tile matched.
                String itemId = data.getStringExtra("responseItemIdArg");
                String categoryId = data.getStringExtra("responseCategoryIdArg");
                final int widgetId = data.getIntExtra("responseWidgetIdArg", 0);

                List<WidgetWrapper> result = Lists.newArrayList(Collections2
                        .filter(widgetWrappers, new Predicate<WidgetWrapper>() {
                            @Override
                            public boolean apply(WidgetWrapper widgetWrapper) {
                                return widgetWrapper.getWidgetHolder().getId() == widgetId;
                            }
                        }));

                if (!result.isEmpty()) {
                    WidgetWrapper wrapper = result.get(0);
                    if (itemId != null) {
                        customizeWidget(wrapper, categoryId, itemId);
                    } else {
                        adapter.selectWidget(wrapper);
                    }
                }
                afterTileAdded();

            } else {
                // Any other result code for the customization request is treated as cancelled.
                Toast.makeText(getActivity(), R.string.lp_dashboard_widget_customization_cancelled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void afterTileAdded() {
        // With a singular add service one added tile closes the screen through a back press;
        // otherwise a toast confirms and the user can add more.
        if (dashboard.getConfiguration().isAddServiceSingular()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            Toast.makeText(getContext(), R.string.lp_common_dashboard_add_widget, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the chosen item and category on the holder before marking the tile selected.
     */
    public void customizeWidget(WidgetWrapper widgetWrapper, String categoryId, String itemId) {
        widgetWrapper.getWidgetHolder().setItemId(itemId);
        widgetWrapper.getWidgetHolder().setCategoryId(categoryId);
        adapter.selectWidget(widgetWrapper);
    }

    public void applyChangesToDashboard() {
        // In append mode each selected tile becomes visible. In first customization, visible tiles
        // the user deselected are removed by uuid first, then every selected tile is added.
        // setMode then reloads the grid in every mode.
        if (mode == WidgetGridAdapter.MODE_APPEND) {
            for (WidgetWrapper widgetWrapper : adapter.getSelectedOnes()) {
                dashboard.addVisibleWidget(getContext(), widgetWrapper.getWidgetHolder());
            }
        } else if (mode == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION) {

            for (WidgetWrapper widgetWrapper : adapter.getVisibleUnselectedOnes()) {
                deleteWidget(widgetWrapper.getWidgetHolder().getUuid());
            }

            for (WidgetWrapper widgetWrapper : adapter.getSelectedOnes()) {
                dashboard.addVisibleWidget(getContext(), widgetWrapper.getWidgetHolder());
            }
        }

        setMode(mode);
    }

    public String getTitle() {
        // Returns an empty title when the dashboard has no configuration; the dashboard itself
        // must already be set.
        if (dashboard.getConfiguration() != null) {
            return dashboard.getConfiguration().name;
        } else {
            return "";
        }
    }

    /**
     * Called before onCreateView, this skips the argument lookup there.
     */
    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public void setClearStack(boolean clearStack) {
        this.clearStack = clearStack;
    }


    /**
     * Container whose swiping can be enabled or disabled
     */
    public interface SwipeToRefresh {
        void setEnabled(boolean enabled);
    }
}
