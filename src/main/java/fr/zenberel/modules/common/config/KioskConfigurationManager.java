/*
 * Process-wide holder of kiosk settings read from a kiosk.json file at the root of external
 * storage. loadKioskConfiguration first checks runtime permissions. If any are missing, it
 * requests them and returns false, so the caller must call again once they are granted. Otherwise
 * it deserializes the file with Jackson into KioskConfiguration. Until a file is read, or if
 * reading fails, the defaults apply: no location, an auto-return delay of 60000 and no standby
 * URL. On API 30 and later, the file is never read and the defaults remain.
 */
package fr.zenberel.modules.common.config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.IOException;

public class KioskConfigurationManager {

    private static KioskConfigurationManager mInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized KioskConfigurationManager getInstance() {
        if (mInstance == null)
            mInstance = new KioskConfigurationManager();
        return mInstance;
    }

    private KioskConfigurationManager() {
        mConfiguration = new KioskConfiguration();
    }

    public static class KioskConfiguration {

        /**
         * Coordinates of 0,0 are treated as unset by hasLocation.
         */
        public static class Location {
            private double latitude = 0;
            private double longitude = 0;

            public Location() {
            }

            public Location(double latitude, double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }

        private Location location;

        private int autoReturnDelay = 60000;

        private String standbyUrl = null;


        public Location getLocation() {
            return location;
        }

        /**
         * Builds a fix for the given provider name at the configured coordinates. It has accuracy
         * 0.1, zero speed, and the current wall-clock and elapsed-realtime timestamps. Returns
         * null when hasLocation is false.
         */
        public android.location.Location getMockLocation(String provider) {
            if (!hasLocation()) {
                return null;
            }
            android.location.Location location = new android.location.Location(provider);
            location.setLatitude(getLocation().getLatitude());
            location.setLongitude(getLocation().getLongitude());
            location.setAccuracy(0.1f);
            location.setSpeed(0.0f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

            return location;
        }

        public int getAutoReturnDelay() {
            return autoReturnDelay;
        }

        /**
         * Only the exact point 0,0 counts as no location; 0,10 counts as set.
         */
        public boolean hasLocation() {
            return (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0));
        }

        public String getStandbyUrl() {
            return standbyUrl;
        }
    }

    private KioskConfiguration mConfiguration;

    /**
     * Jackson parse errors are IOExceptions too, so a missing or malformed file keeps the previous
     * configuration and only logs a warning.
     */
    private void loadConfiguration(final String kioskFile) {
        final ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES, false);
        try {
            mConfiguration = mapper.readValue(new File(kioskFile), KioskConfiguration.class);

        } catch (IOException e) {
            Logger.warn("Kiosk Configuration", e);
        }
    }

    public boolean loadKioskConfiguration(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // 30

            boolean enoughPermissions = true;

            // Before API 23 permissions are granted at install time, so the file is read without
            // any runtime check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
                final String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // Checks every permission before requesting, so a single request covers all denied
                // ones. Request code 1 identifies it in the activity's permission result callback.
                for (int i = 0; i < permissions.length; i++) {
                    if (activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED) {
                        enoughPermissions = false;
                    }
                }
                if (!enoughPermissions) {
                    activity.requestPermissions(permissions, 1);
                    // Returns without reading the file; the permission result arrives later in the
                    // activity.
                    return false;
                }
            }

            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                this.loadConfiguration(root.getAbsolutePath() + "/kiosk.json");
            }
        }
        // Also returned on API 30 and later, where nothing was loaded, and when reading the file
        // failed.
        return true;
    }

    public KioskConfiguration getConfiguration() {
        return mConfiguration;
    }
}
