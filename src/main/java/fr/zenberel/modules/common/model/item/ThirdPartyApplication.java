/*
 * Models a THIRD_PARTY_APPLICATION item identified by an Android package name.
 */
package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.StringUtils;

public class ThirdPartyApplication extends BaseItem {
    private String androidPackageName;

    public ThirdPartyApplication() {
        setType(DynamicType.THIRD_PARTY_APPLICATION);
    }

    public ThirdPartyApplication(String androidPackageName) {
        this();
        this.androidPackageName = androidPackageName;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    /**
     * Validity depends only on the package name passing StringUtils.hasLength; the base class
     * check is not consulted.
     */
    @Override
    public boolean isValid() {
        return StringUtils.hasLength(androidPackageName);
    }
}
