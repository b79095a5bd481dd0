package fr.zenberel.app;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;

/**
 * The AndroidAnnotations {@code @EApplication} subclass of {@link LmpApplication}: injects its beans.
 */
public final class LmpApplication_
    extends LmpApplication
{
    private static LmpApplication INSTANCE_;

    public static LmpApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(LmpApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        settingsManager = SettingsManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
    }
}
