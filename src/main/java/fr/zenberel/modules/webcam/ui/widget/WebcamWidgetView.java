/*
 * Widget row view with title and date text fields, which WebcamWidgetAdapter fills only when set,
 * built on StaticWidgetView with a fixed string.
 */
package fr.zenberel.modules.webcam.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.widget.StaticWidgetView;

public class WebcamWidgetView extends StaticWidgetView {
    public TextView dateTime;
    public TextView title;

    public WebcamWidgetView(ViewGroup parent) {
        super(parent, "WEBCAM");
    }


}
