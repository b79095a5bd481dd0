/*
 * Shows a loading screen while the chosen app's configuration is obtained, then switches the
 * process-wide Config to it and leaves. afterViews places the app first among the favorites and
 * asks ConfigLoaderManager for its configuration, local or downloaded. The loader answers through
 * onConfigurationLoaded or onConfigurationError. Each path informs the hosting activity if it
 * implements AppSwitchNavigationInterface, then removes fragments.
 */
package fr.zenberel.modules.appswitch.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import fr.zenberel.modules.appswitch.AppSwitchNavigationInterface;
import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.model.item.App;

public class AppSwitchLoadingFragment extends AbstractModuleFragment implements ConfigLoaderManager.OnConfigurationLoaded {

    AppSwitchConfiguration moduleConfiguration;

    protected App app;

    private AppSwitchManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateViewWithTheme(inflater, container, R.layout.lp_appswitch_loading);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setVisible(false);
    }

    /**
     * Needs moduleConfiguration, sourceId and app to be set beforehand. The app id is narrowed to
     * int for both calls.
     */
    void afterViews() {
        // init services
        manager = new AppSwitchManager(moduleConfiguration);
        manager.setSourceId(sourceId);
        manager.placeFirstInFavorite((int) app.getId());

        ConfigLoaderManager configLoaderManager = new ConfigLoaderManager(getContext());
        configLoaderManager.loadLocalOrTryToDownloadConfig((int) app.getId(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationLoaded(Config config) {
        // set config
        Config.setInstance(config);
        ConfigLoaderManager.setAppId(config.getId());

        // callback app switched
        if (getActivity() instanceof AppSwitchNavigationInterface) {
            ((AppSwitchNavigationInterface) getActivity()).onAppSwitch(app);
        }

        removeFragment(2);
    }

    @Override
    public void onConfigurationError() {
        // On error the current Config stays as it was; only a toast and the failure callback
        // follow before removal.
        Toast.makeText(getContext(), R.string.lp_common_no_network_error, Toast.LENGTH_LONG).show();

        // callback app failure
        if (getActivity() instanceof AppSwitchNavigationInterface) {
            ((AppSwitchNavigationInterface) getActivity()).onAppSwitchFailed();
        }

        removeFragment(1);
    }

    @Override
    public boolean openWithAnimation() {
        return false;
    }
}
