/*
 * Registers the app-switch module: it reports the APP_SWITCH type, turns the first APP_SWITCH
 * source from Config into fragment builders and a JavaScript bridge, and hooks into the app and
 * activity lifecycles. Each path that needs data builds an AppSwitchConfiguration from that source
 * and hands it to a new AppSwitchManager, which holds the favorites and the app list. When the
 * process goes to the background it may swap the launcher icon. When the main activity resumes, it
 * asks the manager whether to prompt for a notification subscription to the current app.
 */
package fr.zenberel.modules.appswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.ui.fragment.AppSwitchFragment_;
import fr.zenberel.modules.appswitch.ui.fragment.AppSwitchLoadingFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.modules.moduleAppSwitch.AppSwitchInterface;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.joda.time.DateTime;

public class ModuleAppSwitchFactory extends BaseModuleFactory implements AppSwitchInterface {

    @Override
    public ModuleType getType() {
        return ModuleType.APP_SWITCH;
    }

    @Override
    public Object startModule(Context context, BaseItem destination, Action action) {
        // Returns null, so no module opens, when no APP_SWITCH source is configured or the
        // destination is not an App. Otherwise it returns the unbuilt loading-fragment builder,
        // carrying the source id, its configuration and the target app.
        Source appSwitchSource = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH);
        if (appSwitchSource == null
                || !(destination instanceof App)) {
            return null;
        }

        return AppSwitchLoadingFragment_.builder()
                .sourceId(appSwitchSource.getId())
                .moduleConfiguration(new AppSwitchConfiguration(appSwitchSource))
                .app((App)destination);
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {
        // Unlike startModule, this uses the source passed in rather than looking up the first
        // APP_SWITCH source.
        return AppSwitchFragment_.builder().moduleConfiguration(new AppSwitchConfiguration(source));
    }

    @Override
    public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment fragment) {
        return new AppSwitchJavascriptInterface(fragment, getType());
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);

        // ON_STOP on the ProcessLifecycleOwner lifecycle fires when the whole app leaves the
        // foreground, not on each activity stop. The icon is then switched to the launcher
        // component for the current config id, but only when the app config enables dynamic icons.
        LifecycleObserver observer = new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onEnterBackground() {
                AppConfig appConfig = Config.getInstance().getAppConfig();
                if (appConfig != null && appConfig.isDynamicIcon()) {
                    AppSwitchManager.setAppLauncherIcon(application, Config.getInstance().getId());
                }
            }
        };

        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
    }

    /**
     * Returns an empty list when no APP_SWITCH source exists. Otherwise it returns the stored
     * favorite ids, filtered to subscribed ones only when notifications are requested and
     * activated in the configuration.
     */
    public List<Integer> getFavoriteAppIds(boolean withNotifications) {
        Source appSwitchSource = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH);
        if (appSwitchSource != null) {
            final AppSwitchConfiguration moduleConfiguration = new AppSwitchConfiguration(appSwitchSource);
            return new AppSwitchManager(moduleConfiguration).getFavoriteAppIds(withNotifications);
        }
        return new ArrayList<>();
    }


    public void onActivityResume(Activity activity){
        super.onActivityResume(activity);
        // Only activities whose local class name contains MainActivity_ trigger the subscription
        // check.
        if (activity.getLocalClassName().contains("MainActivity_")){
            Source appSwitchSource = Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH);
            if (appSwitchSource != null) {
                final AppSwitchConfiguration moduleConfiguration = new AppSwitchConfiguration(appSwitchSource);
                AppSwitchManager manager = new AppSwitchManager(moduleConfiguration);
                // The source id must be set before getApps, which reads it to query the
                // repository.
                manager.setSourceId(appSwitchSource.getId());

                // Read before the asynchronous call, so each AppVersion id is compared with the
                // config id as it was at resume time.
                final int appId = Config.getInstance().getId();
                manager.getApps(new ApiCache.Callback<List<AppVersion>>() {
                    @Override
                    public void onDataRetrieved(List<AppVersion> list, DateTime lastUpdateTime, boolean modified, Exception exception) {
                        // Only the first app whose id equals the current app id is considered. The
                        // prompt is shown on the resumed activity when the manager reports it is
                        // due, which needs notifications activated and that app stored as a
                        // favorite.
                        list.stream().filter(app -> app.getId() == appId).findFirst().ifPresent(app -> {
                            if (manager.shouldAskForSubscription(app)) {
                                manager.askForSubscription(activity, app);
                            }
                        });
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {

                    }
                });
            }
        }
    }
}
