/*
 * Keeps the ordered list of widget holders shown on one dashboard and saves the user's layout for
 * it. The constructor fills the list with copies of every visible, dashboard-enabled holder from
 * the configuration. loadCustomization then replaces that list from the saved Hawk entry, if one
 * exists. In EDIT mode widgets can be added and removed, each limited per source by its max tile
 * count; MOVE and EDIT both allow reordering. Every change ends in saveCustomization, which
 * renumbers orders to list positions before writing, and add or remove also pushes the
 * customization through UserPreferenceManager.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.modules.moduleNotification.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dashboard {

    /**
     * Prefix of the Hawk key; the dashboard's configuration reference is appended so each
     * dashboard stores its own layout.
     */
    private static final String DASHBOARD_KEY = "dashboard_";

    /**
     * Display-order list that every mutator edits; getVisibleWidgetHolders exposes it only as a
     * read-only view.
     */
    private final List<WidgetHolder> visibleWidgetHolders = new ArrayList<>();

    private final DashboardConfiguration configuration;

    public DashboardConfiguration getConfiguration() {
        return configuration;
    }

    public Dashboard(DashboardConfiguration configuration) {
        this.configuration = configuration;

        // Default layout, kept as is when customization is OFF or nothing has been saved yet.
        for (WidgetHolder widget : configuration.getWidgetHolders()) {
            if (widget.isVisible() && widget.showOnDashboard())
                this.visibleWidgetHolders.add(widget.getEmptyCopy());
        }
    }

    /**
     * Accepted only in EDIT mode, and then either because the holder bypasses tile limits or
     * because it is visible and its source still has room; e.g. max 3 with two counted holders
     * leaves 1, so the add passes. Otherwise returns false without saving.
     */
    public boolean addVisibleWidget(Context context, WidgetHolder widgetHolder) {
        if (configuration.customization == DashboardCustomization.EDIT && (widgetHolder.isIgnoreConfig() ||
            (getRemainingWidgetHolderTilesAvailable(widgetHolder) > 0 && widgetHolder.isVisible()))) {

            visibleWidgetHolders.add(widgetHolder);
            // Saving renumbers orders, so the new widget takes the last index.
            saveCustomization();
            UserPreferenceManager.getInstance().forceCustomizationSend(context);
            return true;
        }

        return false;
    }

    /**
     * Removes the first visible holder whose uuid matches, only in EDIT mode; returns false when
     * nothing matched.
     */
    public boolean removeVisibleWidget(Context context, String tileUuid) {
        if (configuration.customization == DashboardCustomization.EDIT) {
            for (WidgetHolder visibleWh : visibleWidgetHolders) {
                if (tileUuid.equals(visibleWh.getUuid())) {
                    // Returning right after the removal keeps the for-each iterator from being
                    // advanced over the modified list.
                    visibleWidgetHolders.remove(visibleWh);
                    // reOrder sorts by the existing orders and saves, which closes the gap the
                    // removal left.
                    reOrder();
                    UserPreferenceManager.getInstance().forceCustomizationSend(context);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Candidates for adding: copies of visible configured holders whose source is still below its
     * tile limit, so a full source is left out. The list is empty outside EDIT mode.
     */
    public List<WidgetHolder> getInvisibleWidgetHolders() {
        List<WidgetHolder> invisibleWidgetHolders = new ArrayList<>();

        if (configuration.customization == DashboardCustomization.EDIT) {
            for (WidgetHolder whOrig : configuration.getWidgetHolders()) {
                if (whOrig.isVisible() && getRemainingWidgetHolderTilesAvailable(whOrig) > 0) {
                    invisibleWidgetHolders.add(whOrig.getEmptyCopy());
                }
            }
        }

        return invisibleWidgetHolders;
    }

    public List<WidgetHolder> getVisibleWidgetHolders() {
        return Collections.unmodifiableList(visibleWidgetHolders);
    }

    public boolean showAddButton() {
        return getInvisibleWidgetHolders().size() > 0 && configuration.customization == DashboardCustomization.EDIT;
    }

    /**
     * Max tiles of the holder's source minus the visible holders that share that same source
     * instance and do not ignore config; e.g. max 4 with one such holder gives 3. Callers only
     * test whether the result is above zero.
     */
    private int getRemainingWidgetHolderTilesAvailable(WidgetHolder originalWidgetHolder) {
        int count = 0;

        for (WidgetHolder visibleWh : visibleWidgetHolders) {
            if (!visibleWh.isIgnoreConfig() && visibleWh.getSource() == originalWidgetHolder.getSource()) {
                count++;
            }
        }

        return originalWidgetHolder.getSource().getMaxTiles() - count;
    }

    /**
     * Rewrites each order to its list index; e.g. orders 3, 7, 9 become 0, 1, 2.
     */
    private void resetOrder() {
        int i = 0;
        for (WidgetHolder whh : visibleWidgetHolders) {
            whh.setOrder(i++);
        }
    }

    /**
     * Sorts by the current order values and saves; when customization is OFF it changes nothing
     * and returns false. The sort is stable, so holders with equal orders keep their list order
     * before they are renumbered.
     */
    public boolean reOrder() {
        if (configuration.customization != DashboardCustomization.OFF) {
            Collections.sort(visibleWidgetHolders, new Comparator<WidgetHolder>() {
                @Override
                public int compare(WidgetHolder o1, WidgetHolder o2) {
                    return o1.getOrder() - o2.getOrder();
                }
            });

            saveCustomization();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Order must be reset first because the saved order is the list index. The stored entries use
     * the tile reference as sourceId, which loadCustomization matches back against the
     * configuration.
     */
    private void saveCustomization() {
        resetOrder();

        List<WidgetCustomization> customization = new ArrayList<>();

        for (WidgetHolder whh : visibleWidgetHolders) {
            customization.add(new WidgetCustomization(
                    whh.getOrder(), whh.getItemId(), whh.getCategoryId(),
                    whh.getTileReference(), whh.isIgnoreConfig()
            ));
        }

        // Overwrites any earlier layout saved for this dashboard.
        Hawk.put(DASHBOARD_KEY + configuration.reference, customization);
    }

    /**
     * Called by DashboardManager right after construction; leaves the default list in place when
     * OFF or when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    void loadCustomization() {
        if (configuration.customization == DashboardCustomization.OFF)
            return;

        // The stored value is cast without a type check.
        final List<WidgetCustomization> customization =
                (ArrayList<WidgetCustomization>) Hawk.get(DASHBOARD_KEY + configuration.reference);

        if (customization != null) {
            // Cleared only once a saved layout exists, so saved entries fully replace the
            // defaults.
            this.visibleWidgetHolders.clear();

            if (configuration.customization == DashboardCustomization.EDIT) {
                // Replays saved entries in saved order, checking each against the list built so
                // far, so tile limits hold while entries are restored. Every configured holder
                // whose tile reference matches is added, with the saved item, category and ignore
                // flag.
                for (WidgetCustomization customWhh : customization) {
                    for (WidgetHolder whh : configuration.getWidgetHolders()) {
                        if (whh.getTileReference() == customWhh.sourceId
                            && (
                                customWhh.ignoreTileCount ||
                                (whh.isVisible() && getRemainingWidgetHolderTilesAvailable(whh) > 0)
                            )
                        ) {
                            WidgetHolder widgetHolder = whh.getEmptyCopy();
                            widgetHolder.setItemId(customWhh.itemId);
                            widgetHolder.setCategoryId(customWhh.categoryId);
                            widgetHolder.setIgnoreConfig(customWhh.ignoreTileCount);
                            visibleWidgetHolders.add(widgetHolder);
                        }
                    }
                }
            } else if (configuration.customization == DashboardCustomization.MOVE) {
                // MOVE keeps the configured widgets but applies the saved ordering; saved entries
                // whose holder is no longer visible or no longer on the dashboard are dropped.
                for (WidgetCustomization customWhh : customization) {
                    for (WidgetHolder whh : configuration.getWidgetHolders()) {
                        if (whh.isVisible() && whh.showOnDashboard() &&
                                whh.getTileReference() == customWhh.sourceId) {
                            WidgetHolder widgetHolder = whh.getEmptyCopy();
                            visibleWidgetHolders.add(widgetHolder);
                        }
                    }
                }

                // Appends holders whose source has no entry yet, so widgets added to the
                // configuration after saving appear at the end.
                for (WidgetHolder whh : configuration.getWidgetHolders()) {
                    if (whh.isVisible() && whh.showOnDashboard()) {
                        boolean found = false;

                        for (WidgetHolder widgetHolder : visibleWidgetHolders) {
                            if (whh.getSource() == widgetHolder.getSource()) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            WidgetHolder widgetHolder = whh.getEmptyCopy();
                            visibleWidgetHolders.add(widgetHolder);
                        }
                    }
                }
            }

            // Orders become list indices; the reloaded layout is not written back here.
            resetOrder();
        }
    }

    /**
     * One entry per visible holder, in display order, built by the factory of the holder's source
     * and paired with its tile reference.
     */
    public List<WidgetCustomizationInformation> getAllVisibleWidgetCustomization(Context context) {
        List<WidgetCustomizationInformation> widgetCustomizationInformations = new ArrayList<>();
        for (WidgetHolder widgetHolder : visibleWidgetHolders) {
            BaseModuleFactory fact = widgetHolder.getSource().getFactory();
            widgetCustomizationInformations.add(new WidgetCustomizationInformation(widgetHolder.getTileReference(), fact.getWidgetCustomizationInformation(context, widgetHolder)));
        }
        return widgetCustomizationInformations;
    }

    public int getDefaultRowHeight() {
        return TileUtil.getDefaultTileHeight(configuration.getWidgetHolders());
    }

    /**
     * Saved record of one visible widget; sourceId holds the tile reference and ignoreTileCount
     * holds the holder's ignore-config flag.
     */
    private static class WidgetCustomization {

        public int order;
        public String itemId;
        public String categoryId;
        public long sourceId;
        public boolean ignoreTileCount = false;

        public WidgetCustomization() {
        }

        WidgetCustomization(int order, String itemId, String categoryId, long sourceId, boolean ignoreTileCount) {
            this.order = order;
            this.itemId = itemId;
            this.categoryId = categoryId;
            this.sourceId = sourceId;
            this.ignoreTileCount = ignoreTileCount;
        }

    }

}
