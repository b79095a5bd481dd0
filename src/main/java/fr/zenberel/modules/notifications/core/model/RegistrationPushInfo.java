/*
 * Push registration payload: a locale, an enabled flag and the list of category ids to register,
 * on top of the common fields.
 */
package fr.zenberel.modules.notifications.core.model;

import java.util.List;

public class RegistrationPushInfo extends CommonPushInfo {

    private final String locale;
    private final boolean enabled;
    private final List<Long> registeredCategories;

    /**
     * All values are stored as passed, and the category list is not copied.
     */
    public RegistrationPushInfo(String deviceUid, String uid, boolean beta, String locale, boolean enabled, List<Long> registeredCategories) {
        super(deviceUid, uid, beta);
        this.locale = locale;
        this.enabled = enabled;
        this.registeredCategories = registeredCategories;
    }

    public List<Long> getRegisteredCategories() {
        return registeredCategories;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
