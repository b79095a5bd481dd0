/*
 * Web view screen that shows a network's page, fetching the network first when it has no URL, or
 * loads the plain url field. Both fields are read in onViewCreated, so they must be set before the
 * view is created. That method wires the button bar for a network and starts the loads, and
 * refreshActionBar hides the bar whenever the action bar is visible.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.StringUtils;

import org.joda.time.DateTime;

public class WebViewFragment extends BaseWebViewFragment {

    private final ItemManager manager = new ItemManager();
    protected Network network;
    protected String url;

    private View buttonBar;


    @Override
    protected void setupTopBarConfig(Context context) {
        // The base config runs first, so the network name, when present, overrides its title.
        super.setupTopBarConfig(context);
        if (network != null && network.getName() != null) {
            topBarConfig.setTitle(network.getName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get other views
        buttonBar = view.findViewById(R.id.button_bar);

        if (network != null) {
            ButtonBarDelegate buttonBarDelegate = new ButtonBarDelegate();
            buttonBarDelegate.init(this, buttonBar, network, addToDashboardInterface);
            loadNetwork(network, true);
        }
        // If both a network and a url are set, both loads start and this url is requested last.
        if (!StringUtils.isEmpty(url)) {
            load(url);
        }
    }

    /**
     * loadAgain allows a single fetch. A network without a URL is retrieved by id and retried with
     * loadAgain false, so a result still lacking a URL stops there instead of looping. A failed
     * retrieval leaves the page unloaded.
     */
    private void loadNetwork(final Network network, final boolean loadAgain) {
        if (!StringUtils.isEmpty(network.getUrl())) {
            load(network.getUrl());
        } else if (loadAgain) {
            manager.retrieveNetwork(
                    network.getId(),
                    new ApiCache.Callback<Network>() {
                        @Override
                        public void onDataRetrieved(
                                Network result,
                                DateTime time,
                                boolean fromCache,
                                Exception ex) {
                            loadNetwork(result, false);
                        }

                        @Override
                        public void onDataNotRetrieved(Exception ex) {
                        }
                    });
        }
    }

    @Override
    protected void refreshActionBar() {
        // Do not show button bar when actionBar is showing.
        super.refreshActionBar();
        // The bar is only hidden here; when the action bar is not visible, the button bar keeps
        // its current visibility.
        if (actionBar.getVisibility() == View.VISIBLE) {
            buttonBar.setVisibility(View.GONE);
        }
    }
}
