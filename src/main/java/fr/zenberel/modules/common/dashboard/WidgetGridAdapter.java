/*
 * Drives a dashboard grid as a RecyclerView adapter: each widget becomes a tile, and an optional
 * placeholder tile shows an externally supplied add button. Every widget gets its own view type,
 * taken from its uuid hash. onCreateViewHolder uses that type to find the widget and ask its
 * source's factory for an inner view, then wraps it together with an overlay button in
 * ViewHolderStatic. The current mode, changed through setMode, decides during binding which button
 * each tile shows and during clicks what a tap does. Clicks, long clicks and drag starts go to a
 * DashboardListener and an OnStartDragListener, both held weakly, and a move renumbers and reflows
 * the whole list through TileUtil.reOrderData.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperAdapter;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperViewHolder;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WidgetGridAdapter extends StaticTileAdapter<WidgetWrapper> implements ItemTouchHelperAdapter, TileAdapterInterface {

    /**
     * The mode constants are read in onBindViewHolder and onClick; change the mode through setMode
     * so that every row is rebound.
     */
    public static final int MODE_DISPLAY = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_MOVE_REMOVE = 2;
    public static final int MODE_APPEND = 3;
    public static final int MODE_FIRST_CUSTOMIZATION = 4;

    /**
     * The placeholder add tile's holder carries this id, and getItemViewType maps it to
     * ADD_WIDGET_VIEW_TYPE so the placeholder never goes through a source factory.
     */
    private static final int ADD_WIDGET_ID = -1000;
    private static final int ADD_WIDGET_VIEW_TYPE = 999999999;
    /**
     * The add tile reuses this view as its content; setAddButtonVisible does nothing until the
     * view is set.
     */
    private View addButtonView;

    /**
     * One placeholder instance is kept for the adapter's whole life, so contains and remove in
     * setAddButtonVisible can find it again.
     */
    private WidgetWrapper addWidget;

    /**
     * This stays null until setDashboardListener is called, and the weak reference can clear, so
     * callers check both before use.
     */
    private WeakReference<DashboardListener> dashboardListener;

    private final WeakReference<OnStartDragListener> dragStartListener;

    private int mode;

    WidgetGridAdapter(Context context, OnStartDragListener dragListener, int numberOfColumns, int defaultTileHeight) {
        super(context, numberOfColumns, defaultTileHeight);
        // The add tile is a square of defaultTileHeight on each side, white, with no label, and it
        // is backed by FAKE_SOURCE.
        Source defaultSource = Config.FAKE_SOURCE;
        TileView addTileView = new TileView(0, TileView.LabelType.NONE,
                "STATIC", 0, null, null, defaultTileHeight, defaultTileHeight,
                Color.WHITE, false, 0f, 0f, 0f, 0f);
        WidgetHolder addWidgetHolder = new WidgetHolder(ADD_WIDGET_ID, "", "", defaultSource, 0, false, addTileView);
        addWidget = new WidgetWrapper(addWidgetHolder);
        mode = MODE_DISPLAY;
        dragStartListener = new WeakReference<>(dragListener);
        // Stable ids come from getItemId, which uses the same uuid hash as the view type.
        setHasStableIds(true);
    }

    void setDashboardListener(DashboardListener listener) {
        dashboardListener = new WeakReference<>(listener);
    }

    /**
     * Only the changed row is rebound; the position is looked up by equality in the current list.
     */
    public void selectWidget(WidgetWrapper widget) {
        widget.setSelected(true);
        notifyItemChanged(getItems().indexOf(widget));
    }

    public void setAddButtonView(View addButtonView) {
        this.addButtonView = addButtonView;
    }

    public void setAddButtonVisible(boolean visible) {
        if (addButtonView == null) {
            return;
        }
        if (visible) {
            // The contains check keeps a second copy of the placeholder out of the list.
            if (!getItems().contains(addWidget)) {
                add(addWidget);
            }
        } else {
            remove(addWidget);
        }
    }

    void setMode(int newMode) {
        mode = newMode;
        // Notifying the full range rebinds each visible tile, so its overlay button follows the
        // new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    List<WidgetWrapper> getSelectedOnes() {
        // Collections2.filter returns a live view, and newArrayList copies it, so the caller gets
        // a snapshot that later list changes do not touch.
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper widgetWrapper) {
                return widgetWrapper.isSelected();
            }
        }));
    }

    List<WidgetWrapper> getVisibleUnselectedOnes() {
        // This returns every item whose selected flag is false, and that includes the add
        // placeholder when it is in the list.
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper widgetWrapper) {
                return !widgetWrapper.isSelected();
            }
        }));
    }

    @Override
    public int getItemViewType(int position) {
        WidgetWrapper widget = getItem(position);
        // The uuid hash doubles as view type, which lets onCreateViewHolder map a type back to the
        // widget that owns it; widgets share a type only when their uuid hashes are equal.
        return (widget.getWidgetHolder().getId() == ADD_WIDGET_ID) ? ADD_WIDGET_VIEW_TYPE :
                widget.getWidgetHolder().getUuid().hashCode();
    }

    @Override
    public BaseWidgetView onCreateViewHolder(ViewGroup parent, int viewType) {
        // this parent is the recyclerview
        // create view according to viewType
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dashboard_item_wrapper, parent, false);
        // create viewholder
        BaseWidgetView tileView = null;
        // This does a linear scan for the wrapper whose uuid hash equals viewType; that wrapper's
        // source factory then builds the inner view.
        if (viewType != ADD_WIDGET_VIEW_TYPE) {
            WidgetWrapper wrapper = null;
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                wrapper = getItem(i);
                if (wrapper.getWidgetHolder().getUuid().hashCode() == viewType) {
                    break;
                }
            }
            if (wrapper != null) {
                // Clearing the flag makes onBindViewHolder call init on this new inner view.
                wrapper.setInitialized(false);
                tileView = wrapper.getWidgetHolder().getSource().getFactory().getWidgetView(wrapper.getWidgetHolder(), parent);
            }
        } else {
            // A View can have only one parent, so the add button is detached from its previous
            // parent before the new holder adds it.
            ViewGroup addParent = (ViewGroup) addButtonView.getParent();
            if (addParent != null) {
                addParent.removeView(addButtonView);
            }
            tileView = new AddViewHolder(addButtonView);
        }
        // Every tile, the add tile included, sits inside the lp_dashboard_item_wrapper layout,
        // which supplies the overlay button.
        return new ViewHolderStatic(view, tileView);
    }

    private boolean isViewTypeStatic(int viewType) {
        Config config = Config.getInstance();
        // A view type counts as static when the config holds a UI layout registered under that
        // same number.
        return config.getUiLayouts().getLayout(viewType) != null;
    }

    @Override
    public void onBindViewHolder(BaseWidgetView holder, int position) {
        // setData
        final ViewHolderStatic holderStatic = (ViewHolderStatic) holder;
        final WidgetWrapper widget = getItem(position);
        // The listener is reset on each bind so that a later tile-view change resizes and rounds
        // the widget now at this row.
        holderStatic.wrappedWidget.setWidgetViewListerner(new BaseWidgetView.WidgetViewListener() {
            @Override
            public void OnTileViewChanged() {
                setTileSize(holderStatic.itemView, widget);
                applyRoundedCorners(holderStatic.itemView, widget.getTileView());
            }
        });
        setTileSize(holderStatic.itemView, widget);
        applyRoundedCorners(holderStatic.itemView, widget.getTileView());
        if (widget.getWidgetHolder().getId() == ADD_WIDGET_ID) {
            // don't show buttons for the add widget button
            holderStatic.button.setVisibility(View.GONE);
        } else {
            // init normally runs once per new holder; for static layouts it runs on every bind.
            if (!widget.isInitialized() || isViewTypeStatic(getItemViewType(position))) {
                // initialise the tile if it was not initialized yet or if its layout is static
                holderStatic.wrappedWidget.init(widget.getWidgetHolder());
            }
            switch (mode) {
                case MODE_DISPLAY:
                    holderStatic.button.setVisibility(View.GONE);
                    break;
                case MODE_MOVE:
                case MODE_MOVE_REMOVE:
                    // MODE_MOVE shows a move cursor and MODE_MOVE_REMOVE shows a delete icon; both
                    // use the selectable background.
                    Drawable buttonDrawable = ContextCompat.getDrawable(holderStatic.button.getContext(), mode == MODE_MOVE ? R.drawable.lp_dashboard_cursor_move : R.drawable.lp_dashboard_delete_tile);
                    holderStatic.button.setImageDrawable(buttonDrawable);
                    holderStatic.button.setBackground(ResourceUtil.getDrawable(holderStatic.button.getContext(), R.attr.selectableItemBackground));
                    holderStatic.button.setScaleType(ImageView.ScaleType.CENTER);
                    // In MODE_MOVE every tile shows its button, while in MODE_MOVE_REMOVE only
                    // removable tiles do.
                    holderStatic.button.setVisibility((mode == MODE_MOVE || widget.getTileView().isRemovable()) ? View.VISIBLE : View.GONE);
                    break;
                case MODE_APPEND:
                case MODE_FIRST_CUSTOMIZATION:
                    // The ribbon stacks a tinted background under an icon: a green background with
                    // a check when the tile is selected, a dark one with a plus otherwise. If the
                    // background drawable cannot be loaded, the button keeps its previous image.
                    Drawable ribbonBgDrawable = ResourcesCompat.getDrawable(holderStatic.button.getResources(), R.drawable.lp_dashboard_ribbon_bgd, null);
                    if (ribbonBgDrawable != null) {
                        ribbonBgDrawable = DrawableUtils.getTintedDrawable(ribbonBgDrawable, widget.isSelected() ? 0xff49ae35 : 0xff303030);
                        Drawable icon = ResourcesCompat.getDrawable(holderStatic.button.getResources(), widget.isSelected() ? R.drawable.lp_dashboard_ribbon_check : R.drawable.lp_dashboard_ribbon_plus, null);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = ribbonBgDrawable;
                        layers[1] = icon;
                        final LayerDrawable layerDrawable = new LayerDrawable(layers);
                        holderStatic.button.setImageDrawable(layerDrawable);
                    }
                    holderStatic.button.setBackgroundResource(0);
                    holderStatic.button.setScaleType(ImageView.ScaleType.FIT_XY);

                    holderStatic.button.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The flag is set after every bind, add tile included, so the next bind skips init unless
        // the layout is static.
        widget.setInitialized(true);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            // A copy is edited, so the adapter list changes only through replaceAll. For example,
            // moving A from 0 to 2 in A,B,C gives B,C,A with orders 0,1,2, and the direction flag
            // is false.
            List<WidgetWrapper> widgets = new ArrayList<>(getItems());
            WidgetWrapper widgetWrapper = widgets.remove(fromPosition);
            widgets.add(toPosition, widgetWrapper);
            int nbProject = widgets.size();
            for (int i = 0; i < nbProject; i++) {
                widgets.get(i).getWidgetHolder().setOrder(i);
            }
            replaceAll(TileUtil.reOrderData(widgets, fromPosition > toPosition, defaultTileHeight, columnsNumber));
            if (dashboardListener != null && dashboardListener.get() != null) {
                dashboardListener.get().onWidgetMoved();
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed, and the method still returns true, which tells
            // the drag helper that the move took place.
            Logger.warn("", t);
        }

        return true;
    }

    @Override
    public long getItemId(int position) {
        // The same uuid hash serves as id and view type, so a widget keeps its id across moves.
        return getItem(position).getWidgetHolder().getUuid().hashCode();
    }

    /**
     * This holder only carries the shared add button view and has no widget behaviour.
     */
    private class AddViewHolder extends BaseWidgetView {

        AddViewHolder(View v) {
            super(v);
        }
    }

    /**
     * This holder wraps a widget's inner view and the overlay button, and it routes touches,
     * clicks and drag feedback for the tile.
     */
    private class ViewHolderStatic extends BaseWidgetView implements View.OnClickListener, View.OnLongClickListener , ItemTouchHelperViewHolder, View.OnTouchListener {
        public final BaseWidgetView wrappedWidget;
        public final ImageButton button;

        ViewHolderStatic(ViewGroup view, BaseWidgetView innerView) {
            super(view);
            this.wrappedWidget = innerView;
            // Inserting at index 0 makes the inner view draw first, so the layout's button stays
            // on top.
            view.addView(innerView.itemView, 0);
            button = view.findViewById(R.id.button);
            button.setOnClickListener(this);
            // Taps on the button and on the tile body both arrive in onClick; only
            // MODE_MOVE_REMOVE checks which view was tapped.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // NO_POSITION occurs while the item is being removed or laid out, and such clicks are
            // ignored.
            if (position != RecyclerView.NO_POSITION) {
                WidgetWrapper wrapper = getItem(position);
                DashboardListener listener = null;
                if (dashboardListener != null) {
                    listener = dashboardListener.get();
                }
                switch (mode) {
                    case MODE_DISPLAY:
                        if (wrapper.getWidgetHolder().getId() == ADD_WIDGET_ID) {
                            dashboardListener.get().onAddWidgetButtonClick();
                        } else {
                            dashboardListener.get().onWidgetClick(wrappedWidget, wrapper.getWidgetHolder());
                        }
                        break;
                    case MODE_MOVE:
                        break;
                    case MODE_MOVE_REMOVE:
                        // Deletion happens only through the button. The listener gets the uuid
                        // first, then the item is removed, the remaining tiles reflow and the
                        // whole grid is redrawn.
                        if (v == button) {
                            if (listener != null) {
                                listener.onDeleteWidget(wrapper.getWidgetHolder().getUuid());
                            }
                            remove(wrapper);
                            replaceAll(TileUtil.reOrderData(getItems(), false, defaultTileHeight, columnsNumber));
                            notifyDataSetChanged();
                        }
                        break;
                    case MODE_APPEND:
                    case MODE_FIRST_CUSTOMIZATION:
                        // A tap on a selected tile unselects it. Customized widgets also lose
                        // their item and category ids and must be initialized again. A tap on an
                        // unselected tile is left to the listener's onAddWidget.
                        if (wrapper.isSelected()) {
                            wrapper.setSelected(false);
                            if (wrapper.getWidgetHolder().isCustomized()) {
                                wrapper.getWidgetHolder().setItemId(null);
                                wrapper.getWidgetHolder().setCategoryId(null);
                                wrapper.setInitialized(false);
                            }
                            notifyItemChanged(getItems().indexOf(wrapper));
                            Toast.makeText(v.getContext(), R.string.lp_common_dashboard_remove_widget, Toast.LENGTH_SHORT).show();
                        } else if (listener != null) {
                            listener.onAddWidget(wrapper);
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (dashboardListener != null && dashboardListener.get() != null) {
                dashboardListener.get().onLongClick();
            }
            // Returning true consumes the long press even when no listener is attached.
            return true;
        }

        @Override
        public void onItemSelected() {
            // The tile is enlarged while dragged, and onItemClear restores it, both over 300 ms.
            itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
        }

        @Override
        public void onItemClear() {
            itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In either move mode a finger-down starts the drag at once, with no long press
            // needed.
            if ((mode == MODE_MOVE || mode == MODE_MOVE_REMOVE) && MotionEventCompat.getActionMasked(event) ==
                    MotionEvent.ACTION_DOWN) {
                if (dragStartListener != null && dragStartListener.get() != null) {
                    dragStartListener.get().onStartDrag(ViewHolderStatic.this);
                }
            }
            // Returning false leaves the event to the click and long-click handlers.
            return false;
        }
    }

    /**
     * These are callbacks from the grid to the dashboard screen for moves, deletions, taps,
     * additions and long presses.
     */
    interface DashboardListener {
        void onWidgetMoved();
        void onDeleteWidget(String uuid);
        void onWidgetClick(BaseWidgetView view, WidgetHolder widget);
        void onAddWidgetButtonClick();
        void onAddWidget(WidgetWrapper wrapper);
        void onLongClick();
    }
}
