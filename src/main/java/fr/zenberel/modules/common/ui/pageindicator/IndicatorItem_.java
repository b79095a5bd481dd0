/*
 * Extends IndicatorItem so that afterViews runs once the view is ready. Each constructor registers
 * the item as a listener on its own OnViewChangedNotifier. onFinishInflate fires that notifier,
 * which calls onViewChanged and so afterViews. The static build methods construct an item and call
 * onFinishInflate themselves. An item returned by build is therefore initialised and reacts to
 * setChecked and setColor straight away.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndicatorItem_ extends IndicatorItem implements HasViews, OnViewChangedListener {
    /**
     * Ensures afterViews runs at most once per item, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IndicatorItem_(Context context) {
        super(context);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static IndicatorItem build(Context context) {
        IndicatorItem_ indicatorItem_ = new IndicatorItem_(context);
        indicatorItem_.onFinishInflate();
        return indicatorItem_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds the listener to whichever notifier is current. This
        // item's notifier is made current just long enough to register, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, which for an image view with no children finds at
        // most the view itself.
        return (T) findViewById(id);
    }

    public static IndicatorItem build(Context context, AttributeSet attrs) {
        IndicatorItem_ indicatorItem_ = new IndicatorItem_(context, attrs);
        indicatorItem_.onFinishInflate();
        return indicatorItem_;
    }

    public static IndicatorItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        IndicatorItem_ indicatorItem_ = new IndicatorItem_(context, attrs, defStyleAttr);
        indicatorItem_.onFinishInflate();
        return indicatorItem_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}
