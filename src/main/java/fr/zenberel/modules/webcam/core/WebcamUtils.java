/*
 * Picks the image URL to display for a webcam according to its type. TEXT webcams need a network
 * read to build the URL, and XML webcams yield null. Every other type, or no type at all, uses the
 * item's lowest or highest definition URL depending on the flag.
 */
package fr.zenberel.modules.webcam.core;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.webcam.core.model.WebcamItem;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public class WebcamUtils {
    public static String getDefinition(final WebcamItem webcam, final boolean getLowestDefinition) {
        if (webcam == null) {
            Logger.warn("Webcam item was null");

            return null;
        }

        // A null type skips the switch, because switching on a null enum throws
        // NullPointerException, and falls back to the plain URL choice.
        if (webcam.getType() != null) {
            switch (webcam.getType()) {
                case TEXT:
                    return getText(webcam);
                case XML:
                    return null;
                default:
                    return getLowestDefinition ? webcam.getLowestDefinitionUrl() : webcam.getHighestDefinitionUrl();
            }
        } else {
            return getLowestDefinition ? webcam.getLowestDefinitionUrl() : webcam.getHighestDefinitionUrl();
        }
    }

    /**
     * Blocking network read: downloads the body at the lowest-definition URL, replaces every
     * "last" in that URL with it and appends ".jpg", so a body of "1234" turns .../last into
     * .../1234.jpg; on Android this must run off the main thread.
     */
    private static String getText(final WebcamItem webcam) {
        try {
            final String lowestDefinitionUrl = webcam.getLowestDefinitionUrl();

            if (lowestDefinitionUrl != null) {
                final String replaceToken = IOUtils
                        .toString(new URL(lowestDefinitionUrl), Charset.defaultCharset())
                        .trim()
                        .trim();

                return lowestDefinitionUrl.replace("last", replaceToken).concat(".jpg");
            }
        } catch (final IOException e) {
            // Read failures, including a malformed URL (MalformedURLException extends
            // IOException), are logged and yield null.
            Logger.warn("Couldn't retrieve Webcam url", e);
        }

        return null;
    }
}
