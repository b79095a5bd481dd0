/*
 * Supplies favourite app ids, with a flag limiting the result to visible ones.
 */
package fr.zenberel.modules.common.modules.moduleAppSwitch;

import java.util.List;

public interface AppSwitchInterface {

    List<Integer> getFavoriteAppIds(boolean onlyVisible);

}
