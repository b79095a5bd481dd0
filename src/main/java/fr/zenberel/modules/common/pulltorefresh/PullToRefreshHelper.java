package fr.zenberel.modules.common.pulltorefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ResourceUtil;

/**
 * Wires a SwipeRefreshLayout to a refresh action, with the app's primary color on the spinner.
 */
public class PullToRefreshHelper {

    /**
     * Calls listener when the user pulls the layout down; the spinner takes the theme's primary color.
     */
    public static void configurePullToRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        // The color is resolved from the theme attribute with the layout's context, so it follows
        // the theme of the screen showing it.
        swipeRefreshLayout.setColorSchemeColors(ResourceUtil.getColor(swipeRefreshLayout.getContext(), R.attr.zenberel_color_primary));
        swipeRefreshLayout.setOnRefreshListener(listener);
    }
}
