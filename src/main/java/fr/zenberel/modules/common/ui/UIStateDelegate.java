/*
 * Switches a screen between loading, data, empty, error and permissions states by showing the view
 * bound to the current state and hiding the others. Views are passed explicitly or found under a
 * parent by the shared ids loading, empty and error plus a caller-supplied data id. Every view and
 * the listener are held weakly, so the delegate does not keep a layout alive. setViews reapplies
 * the last state after rebinding. setState updates visibilities, stores the state and notifies the
 * listener. The error and empty helpers fill text inside the bound views.
 */
package fr.zenberel.modules.common.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

public class UIStateDelegate {

    private WeakReference<View> loading;

    private WeakReference<View> data;

    private WeakReference<View> empty;

    private WeakReference<View> error;

    private WeakReference<View> permissions;

    private WeakReference<OnStateChangeListener> listener;

    /**
     * Null until setState receives a real state; null matches no state, so every bound view is
     * hidden and a SwipeRefreshLayout stops refreshing.
     */
    private UIState state;

    public UIStateDelegate() {
        setViews(null, null, null, null, null);
    }

    /**
     * A null parent or an id missing from the layout yields null, which setViews skips, so that
     * slot stays unbound; the permissions slot is never filled this way.
     */
    public UIStateDelegate(View parent, int dataViewId) {
        setViews(parent == null ? null : parent.findViewById(R.id.loading),
                parent == null ? null : parent.findViewById(dataViewId),
                parent == null ? null : parent.findViewById(R.id.empty),
                parent == null ? null : parent.findViewById(R.id.error), null);
    }

    public UIStateDelegate(AppCompatActivity parent, int dataViewId) {
        setViews(parent.findViewById(R.id.loading), parent.findViewById(dataViewId),
                parent.findViewById(R.id.empty), parent.findViewById(R.id.error), null);
    }

    public UIStateDelegate(View loading, View data, View empty, View error, View permissions) {
        setViews(loading, data, empty, error, permissions);
    }

    public void setViews(View parent,  int dataViewId) {
        setViews(parent == null ? null : parent.findViewById(R.id.loading),
                parent == null ? null : parent.findViewById(dataViewId),
                parent == null ? null : parent.findViewById(R.id.empty),
                parent == null ? null : parent.findViewById(R.id.error), null);
    }

    /**
     * A null argument keeps the previously bound view, so rebinding can update some slots only.
     * Reapplying the stored state makes new views match it at once and also notifies the listener
     * again, possibly with null.
     */
    public void setViews(View loading, View data, View empty, View error, View permissions) {
        if (loading != null) {
            this.loading = new WeakReference<View>(loading);
        }
        if (data != null) {
            this.data = new WeakReference<View>(data);
        }
        if (empty != null) {
            this.empty = new WeakReference<View>(empty);
        }
        if (error != null) {
            this.error = new WeakReference<View>(error);
        }
        if (permissions != null) {
            this.permissions = new WeakReference<View>(permissions);
        }
        setState(state);
    }

    /**
     * Kept weakly, so a listener referenced only here, such as an anonymous class, can be
     * collected and stop receiving callbacks; callers must hold their own reference.
     */
    public void setListener(OnStateChangeListener listener) {
        if (listener == null) {
            this.listener = null;
        }
        else {
            this.listener = new WeakReference<OnStateChangeListener>(listener);
        }
    }

    public void error() {
        error(null, null);
    }

    public void error(Throwable throwable) {
        error(null, null);
    }

    public void error(String message) {
        error(message, null);
    }

    /**
     * Texts are filled before the state switches, so the error view appears with current content.
     * A null or empty value falls back to defaults: error("", null) shows rest_errorGeneric with
     * the retry label.
     */
    public void error(String message, String buttonText) {
        if (error != null) {
            View view = error.get();
            if (view != null) {
                TextView text = view.findViewById(R.id.error_text);
                if (text != null) {
                    if (StringUtils.hasLength(message)) {
                        text.setText(message);
                    }
                    else {
                        text.setText(R.string.rest_errorGeneric);
                    }
                }

                Button button = view.findViewById(R.id.retry_button);
                if (button != null) {
                    if (StringUtils.hasLength(buttonText)) {
                        button.setText(buttonText);
                    }
                    else {
                        button.setText(R.string.retry);
                    }
                }
            }
        }
        setState(UIStateDelegate.UIState.ERROR);
    }

    public void setState(final UIState state) {
        // update visibility of views based on new state
        if (loading != null && loading.get() != null) {
            // A SwipeRefreshLayout is never hidden; only its spinner follows LOADING. The change
            // is posted to the view's queue, so it takes effect after this call returns, while
            // getState already reports the new state.
            if (loading.get() instanceof SwipeRefreshLayout) {
                final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)loading.get();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(state == UIState.LOADING);
                    }
                });
            }
            else {
                setViewVisibilityForState(loading, state, UIState.LOADING);
            }
        }
        setViewVisibilityForState(data, state, UIState.DATA);
        setViewVisibilityForState(empty, state, UIState.EMPTY);
        setViewVisibilityForState(error, state, UIState.ERROR);
        setViewVisibilityForState(permissions, state, UIState.PERMISSIONS);

        // notify the listener if it is still alive
        OnStateChangeListener listener = this.listener == null ? null : this.listener.get();
        this.state = state;
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    public void setEmptyText(int resourceId) {
        if (empty != null) {
            View view = empty.get();
            if (view != null) {
                TextView text = view.findViewById(R.id.empty_text);
                if (text != null) {
                    text.setText(resourceId);
                }
            }
        }
    }

    public void setEmptyText(String text) {
        if (empty != null) {
            View view = empty.get();
            if (view != null) {
                TextView textView = view.findViewById(R.id.empty_text);
                if (textView != null) {
                    textView.setText(text);
                }
            }
        }
    }

    public void setEmptyImage(int resourceId) {
        if (empty != null) {
            View view = empty.get();
            if (view != null) {
                ImageView image = view.findViewById(R.id.empty_image);
                if (image != null) {
                    image.setImageResource(resourceId);
                }
            }
        }
    }

    public UIState getState() {
        return state;
    }

    /**
     * A missing or collected view is skipped. Otherwise only the matching state shows it: for
     * example, the empty view is VISIBLE for EMPTY and GONE for LOADING, DATA, ERROR, PERMISSIONS
     * or null.
     */
    private void setViewVisibilityForState(WeakReference<View> weakRef,
                                           UIState currentState,
                                           UIState viewState) {
        if (weakRef != null && weakRef.get() != null) {
            weakRef.get().setVisibility(currentState == viewState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works without a delegate instance. LOADING shows the in-progress icon with an endless
     * rotation, DATA shows the success icon and stops the animation, and EMPTY, ERROR and
     * PERMISSIONS show the error icon. A null state throws NullPointerException in the switch.
     */
    public static void setUpdateIcon(ImageView icon, UIState state){
        if (icon != null) {
            switch (state) {
                case LOADING:
                    icon.setImageResource(R.drawable.lp_common_synchronization_in_progress);

                    Animation rotation = AnimationUtils.loadAnimation(icon.getContext(),
                            R.anim.lp_common_infinite_rotate);
                    icon.startAnimation(rotation);
                    break;
                case DATA:
                    icon.setImageResource(R.drawable.lp_common_synchronization_success);
                    icon.clearAnimation();
                    break;
                default:
                    icon.setImageResource(R.drawable.lp_common_synchronization_error);
                    icon.clearAnimation();
                    break;
            }
        }
    }

    public enum UIState {
        LOADING,
        DATA,
        EMPTY,
        ERROR,
        PERMISSIONS
    }

    public interface OnStateChangeListener {

        void onStateChange(UIState state);

    }

}
