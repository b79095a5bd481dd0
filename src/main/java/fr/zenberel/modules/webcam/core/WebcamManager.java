/*
 * Thin layer over a WebcamRepository that it creates itself. List requests are scoped to the
 * source id inherited from AbstractManager, and single-webcam requests are selected by webcam id.
 * Results arrive through ApiCache callbacks.
 */
package fr.zenberel.modules.webcam.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.webcam.core.model.WebcamItem;
import fr.zenberel.modules.webcam.core.rest.WebcamRepository;

import java.util.List;

public class WebcamManager extends AbstractManager {

    private WebcamRepository webcamRepository = new WebcamRepository();

    public void getWebcams(int count, ApiCache.Callback<List<WebcamItem>> callback) {
        webcamRepository.getWebcams(getSourceId(), count, callback);
    }

    public void getWebcam(int count, String webcamId, ApiCache.Callback<WebcamItem> callback) {
        webcamRepository.getWebcam(webcamId, count, callback);
    }
}
