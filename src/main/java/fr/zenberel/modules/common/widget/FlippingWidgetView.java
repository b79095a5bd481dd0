/*
 * Shows each item of a RecyclerView.Adapter as a child of a ViewFlipper, with a page indicator
 * that tracks the displayed child. setAdapter registers an observer, and every data change
 * rebuilds all children on the main thread by creating and binding one view holder per position.
 * Flipping starts only with two or more items. The in-animation listener refreshes the indicator
 * at the end of each flip, and the spinner shown in initContent is hidden once the adapter has
 * items.
 */
package fr.zenberel.modules.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.Logger;

public class FlippingWidgetView extends StaticWidgetView implements Animation.AnimationListener {

    public final Indicator indicator;
    public final ViewFlipper flipper;
    private RecyclerView.Adapter adapter;
    private final RecyclerView.AdapterDataObserver observer = new FlippingWidgetView.Observer();

    public static final int DEFAULT_MAX_ITEMS = 4;

    public FlippingWidgetView(ViewGroup parent, WidgetHolder widgetHolder, int flipperLayoutId) {
        super(parent, widgetHolder.getTileView().getLayoutId(), flipperLayoutId);
        this.indicator = itemView.findViewById(R.id.indicator);
        this.flipper = itemView.findViewById(R.id.flipper);
    }

    public  FlippingWidgetView(ViewGroup parent, WidgetHolder widgetHolder) {
        this(parent,
            widgetHolder,
            R.layout.lp_common_widget_flipping);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setLoadingState(true);

        // Expects the flipper layout to define an in-animation, since its listener is set here.
        flipper.getInAnimation().setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        updateIndicator();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    private void updateIndicator() {
        // Skipped until the adapter and holder are both set. One item hides the indicator; three
        // items show three dots, and the highlighted dot is the displayed child.
        if (indicator != null && adapter != null && widgetHolder != null) {
            indicator.setVisibility(adapter.getItemCount() <= 1 ? View.GONE: View.VISIBLE);
            indicator.setNumberOfIndicator(adapter.getItemCount());
            indicator.setColor(widgetHolder.getTileView().getTextColor());
            indicator.setPosition(flipper.getDisplayedChild());
        }
    }

    public FlippingWidgetView setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is detached and its children cleared before switching; a null adapter
        // leaves the flipper empty.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            flipper.removeAllViews();
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(observer);
            updateAdapter();
        }
        return this;
    }

    /**
     * Every change type triggers the same full rebuild instead of a targeted update.
     */
    class Observer extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            updateAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateAdapter();
        }
    }

    protected void updateAdapter() {
        // Posted to the main looper so that observer callbacks fired off the main thread still
        // change views there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared and stopped first, so the rebuild starts from an empty, idle
                    // flipper.
                    flipper.removeAllViews();
                    flipper.stopFlipping();
                    for (int i = 0, n = adapter.getItemCount(); i < n; i++) {
                        // RecyclerView recycling is bypassed: a new holder is created and bound
                        // for every position on each rebuild.
                        RecyclerView.ViewHolder holder = adapter.createViewHolder(flipper, adapter.getItemViewType(i));
                        adapter.onBindViewHolder(holder, i);
                        flipper.addView(holder.itemView);
                    }
                    // With 0 items the spinner stays visible; 1 item hides it without flipping; 2
                    // or more items also start flipping.
                    if (adapter.getItemCount() > 0) {
                        setLoadingState(false);
                    }
                    if (adapter.getItemCount() > 1) {
                        flipper.startFlipping();
                    }
                    updateIndicator();
                } catch (Throwable e) {
                    Logger.error("", e);
                }
            }
        });
    }
}
