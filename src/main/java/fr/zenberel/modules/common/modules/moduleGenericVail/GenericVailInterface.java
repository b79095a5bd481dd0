package fr.zenberel.modules.common.modules.moduleGenericVail;

import android.content.Context;

import fr.zenberel.modules.common.modules.BaseModuleInterface;

/**
 * Interface to communicate with the Generic Vail module.
 */
public interface GenericVailInterface extends BaseModuleInterface {

    /**
     * Opens a chair / cable car.
     * @param callback to handle response.
     */
    void openLift(Context ctxt, String liftName, int siteId, int sdbId, int objId, OpenLiftCallback callback);

    /**
     * Opens a chair / cable car.
     * @param callback to handle response.
     */
    void openLift(Context ctxt, int skiPassId, OpenLiftCallback callback);

    /**
     * Reports the outcome of an openLift call; neither method carries any detail about the result
     * or the failure.
     */
    interface OpenLiftCallback {
        void succeed();

        void failed();
    }
}
