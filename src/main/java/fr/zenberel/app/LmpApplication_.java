package fr.zenberel.app;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;

/**
 * The AndroidAnnotations {@code @EApplication} subclass of {@link LmpApplication}: injects its beans.
 */
public final class LmpApplication_
    extends LmpApplication
{
    @Override
    public void onCreate() {
        // The beans are set before the parent's onCreate runs, so it can already use them.
        init_();
        super.onCreate();
    }

    private void init_() {
        settingsManager = SettingsManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
    }
}
