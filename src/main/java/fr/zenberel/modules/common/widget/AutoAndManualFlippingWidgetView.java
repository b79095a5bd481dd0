/*
 * Shows adapter pages in a ViewPager2 with linked dot tabs, moving one page forward every 3000 ms
 * on the main thread and wrapping from the last page back to the first. The adapter reports
 * touches through OnItemSelected: a press cancels the pending advance, and a click is passed up to
 * the parent view. When the pager settles to idle after any scroll, the timer restarts, so
 * auto-advance resumes after a manual swipe. setAdapter is what first schedules the timer, and the
 * runnable reads the adapter.
 */
package fr.zenberel.modules.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fr.zenberel.modules.common.R;

public class AutoAndManualFlippingWidgetView extends StaticWidgetView implements BaseAutoAndManualFlippingWidgetRecyclerAdapter.OnItemSelected {
    private static final int AUTO_SWIPE_DELAY = 3000;
    public static final int DEFAULT_MAX_ITEMS = 4;

    private final ViewPager2 pager;
    private final TabLayout tabs;
    private BaseAutoAndManualFlippingWidgetRecyclerAdapter adapter;
    private Handler handler;
    private final Runnable swipeRunnable = new Runnable() {
        public void run() {
            // The listener is detached around the page change so that callbacks fired during
            // setCurrentItem do not reach it; the next tick is then scheduled directly.
            pager.unregisterOnPageChangeCallback(pageChangeListener);
            // Example with 4 items: pages 0, 1 and 2 move forward by one, and page 3 wraps to 0.
            if (pager.getCurrentItem() < adapter.getItemCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            } else {
                pager.setCurrentItem(0, true);
            }
            pager.registerOnPageChangeCallback(pageChangeListener);
            startAutoSwipe();
        }
    };
    /**
     * startAutoSwipe removes any pending runnable first, so each settle gives a full 3000 ms
     * before the next advance.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                startAutoSwipe();
            }
        }
    };


    public AutoAndManualFlippingWidgetView(ViewGroup parent, WidgetHolder widgetHolder) {
        super(parent, widgetHolder.getTileView().getLayoutId(), R.layout.lp_common_widget_auto_and_manual_flipper);
        // Bound to the main looper so that swipeRunnable changes the pager on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Initialize the views.
        this.pager = itemView.findViewById(R.id.pager);
        this.tabs = itemView.findViewById(R.id.tabs);

        // Registered before any adapter exists, so idle events can arrive before setAdapter.
        pager.registerOnPageChangeCallback(pageChangeListener);
    }

    // Initialize with adapter.
    public AutoAndManualFlippingWidgetView setAdapter(BaseAutoAndManualFlippingWidgetRecyclerAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setItemSelectedListener(this);
        this.pager.setAdapter(adapter);

        // Link the TabLayout to the ViewPager2 with empty tabs.
        new TabLayoutMediator(tabs, pager, (tab, position) -> {
        }).attach();

        startAutoSwipe();
        return this;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // This class never hides the spinner; the adapter's setLoadingState is the way to turn it
        // off.
        setLoadingState(true);
    }

    public void startAutoSwipe() {
        // Cancelling first keeps at most one advance pending, however often this is called.
        stopAutoSwipe();
        handler.postDelayed(swipeRunnable, AUTO_SWIPE_DELAY);
    }

    public void stopAutoSwipe() {
        handler.removeCallbacks(swipeRunnable);
    }

    // When an item is pressed, stop swiping automatically.
    public void onItemPressed() {
        // A tap that does not scroll never reports idle, so auto-swiping stays stopped until a
        // later scroll settles.
        stopAutoSwipe();
    }

    // When an item is clicked, propagate the click up to the parent.
    public void onItemSelected() {
        ((View) itemView.getParent()).performClick();
    }
}
