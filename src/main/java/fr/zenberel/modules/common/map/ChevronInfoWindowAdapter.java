/*
 * Fills a marker's info window with the marker's title and snippet, collapsing either text view
 * when its text is empty. The context field must be set and init called before the map asks for
 * contents, because the inflater is created there.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

public class ChevronInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    Context context;

    private LayoutInflater inflater;

    void init() {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoView = inflater.inflate(R.layout.map_info_chevron_layout, null);

        TextView titleView = infoView.findViewById(R.id.titleView);
        TextView contentView = infoView.findViewById(R.id.contentView);

        if (StringUtils.hasLength(marker.getTitle())) {
            titleView.setText(marker.getTitle());
        } else {
            // GONE removes the view from layout, so an absent title or snippet leaves no blank
            // row.
            titleView.setVisibility(View.GONE);
        }
        if (StringUtils.hasLength(marker.getSnippet())) {
            contentView.setText(marker.getSnippet());
        } else {
            contentView.setVisibility(View.GONE);
        }

        return infoView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A null window makes the map keep its default frame and call getInfoContents for the
        // inside.
        return null;
    }
}
