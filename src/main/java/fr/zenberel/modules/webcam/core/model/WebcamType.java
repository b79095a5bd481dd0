package fr.zenberel.modules.webcam.core.model;

/**
 * Type of a webcam.
 */
public enum WebcamType {
    HTML5("HTML5"),
    TIRINUM("Webcam/Tirinum"),
    REDIMEN("Webcam redimensionné"),
    XML("Viewsurf (xml)"),
    TEXT("Viewsurf (last)"),
    LIVECAM("LIVECAM");

    private final String type;

    /**
     * WebcamType constructor.
     *
     * @param type webcam type
     */
    WebcamType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
