/*
 * Models a NETWORK item holding a URL and a flag for opening outside the app.
 */
package fr.zenberel.modules.common.model.item;

public class Network extends BaseItem {
    private String url;
    private boolean openOutApp;

    public Network() {
        setType(DynamicType.NETWORK);
    }

    public Network(String name, String url, boolean openOutApp) {
        this();
        setName(name);
        this.url = url;
        this.openOutApp = openOutApp;
    }

    /**
     * Writes url, so setLink and getUrl share one value.
     */
    public void setLink(String link) {
        this.url = link;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenOutApp() {
        return openOutApp;
    }
}
