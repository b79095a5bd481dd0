/*
 * Process-wide registry of dashboards keyed by configuration id. loadDashboards rebuilds it from
 * Config, restores each dashboard's saved layout before storing it, and then sends the
 * customization. The getters only read that map and never add to it.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;

public class DashboardManager {

    private static DashboardManager instance = null;

    private final SparseArrayCompat<Dashboard> dashboards = new SparseArrayCompat<>();

    public static DashboardManager getInstance() {
        if (instance == null)
            instance = new DashboardManager();

        return instance;
    }

    /**
     * Falls back to the entry at index 0, which is the lowest id because SparseArrayCompat keeps
     * keys sorted. When the map is empty, it returns a new OFF dashboard built from id -1 and
     * mostly null settings, and does not store it.
     */
    public Dashboard getDashboard(int id) {
        Dashboard dashboard = dashboards.get(id);
        if (dashboard == null && !dashboards.isEmpty()) {
            dashboard = dashboards.get(dashboards.keyAt(0));
        }

        if (dashboard == null) {
            DashboardCustomization dashboardCustomization = DashboardCustomization.OFF;
            dashboard = new Dashboard(new DashboardConfiguration(-1, -1L, dashboardCustomization, false, false, null, null, null, null, null, null, null, 0, new ImageConfig(null),new ImageConfig(null), false));
        }

        return dashboard;
    }

    public SparseArrayCompat<Dashboard> getDashboards() {
        return dashboards;
    }

    /**
     * Scans from the highest index down, so the match kept last is the EDIT dashboard with the
     * lowest id; returns null when none is in EDIT mode.
     */
    public Dashboard getEditableDashboard() {
        Dashboard res = null;
        for (int i = dashboards.size() - 1; i >= 0; i--) {
            if (dashboards.valueAt(i).getConfiguration().customization == DashboardCustomization.EDIT) {
                res = dashboards.valueAt(i);
            }
        }

        return res;
    }

    public void loadDashboards(Context context) {
        dashboards.clear();
        for (DashboardConfiguration dConfig : Config.getInstance().getDashboards()) {
            Dashboard d = new Dashboard(dConfig);
            // The saved layout replaces the configured default before the dashboard is registered.
            d.loadCustomization();
            dashboards.put(dConfig.id, d);
        }

        UserPreferenceManager.getInstance().sendCustomization(context);
    }

}
