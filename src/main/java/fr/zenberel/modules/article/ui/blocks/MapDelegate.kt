/*
 * Shows a static map of the article's location: init inflates the stub and starts the MapView,
 * onMapReady then blocks interaction and calls setupMapLocation, which draws the article's GeoJSON
 * or centers on its coordinates with a marker. The map field is usable only after onMapReady, and
 * mapView is set only when init inflated the block.
 */
package fr.zenberel.modules.article.ui.blocks

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import fr.zenberel.modules.article.R
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.utils.MapUtils
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.common.utils.geojson.GeoJsonParser

/**
 *  Delegate for block 'map'
 *
 *  @param article Article model
 *  @param viewStub the view stub to inflate
 */
class MapDelegate(private val fragment: Fragment, article: Article?, viewStub: ViewStub?) : BlockDelegate(article, viewStub), OnMapReadyCallback {

    /**
     * Decided once at construction: the block appears when the article has a position or a
     * non-empty geoJson, and never for a null article.
     */
    private val mapVisible: Boolean = article != null && (article.hasPosition() || StringUtils.hasLength(article.geoJson))

    private lateinit var map: GoogleMap

    private var mapView: MapView? = null

    override fun init(context: Context) {
        if (mapVisible && viewStub?.get() != null) {
            val view: View = (viewStub?.get() as ViewStub).inflate()
            applySectionStyle(view.findViewById<View>(R.id.header) as TextView, R.string.article_section_map)

            val mapView = view.findViewById<MapView>(R.id.map)
            // The MapView lifecycle is driven by hand: onCreate with no saved state, then the
            // async map request, then onResume so the map renders.
            mapView?.onCreate(null)
            mapView?.getMapAsync(this)
            mapView?.onResume()
            this.mapView = mapView
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        MapUtils.fakePosition(googleMap)
        this.map = googleMap
        // An empty click listener together with disabled gestures keeps the map non-interactive.
        map.setOnMapClickListener {}
        map.uiSettings.setAllGesturesEnabled(false)
        setupMapLocation()
    }

    private fun setupMapLocation() {
        val mapView = this.mapView

        if (mapView != null) {
            val context = mapView.context
            val hasGeoJson: Boolean = StringUtils.hasLength(this.article.geoJson)
            // GeoJSON wins when both exist: an article with coordinates and a geoJson string is
            // drawn from the GeoJSON and gets no coordinate marker.
            if (hasGeoJson) {
                val parser: GeoJsonParser = GeoJsonParser(this.article.geoJson)
                parser.styleWithColor(ResourceUtil.getColor(context, R.attr.zenberel_color_primary))
                parser.setMarkerIcon(MapUtils.getPrimaryColoredLocationIcon(context))
                // The camera is framed on the parsed shapes' bounding box before the features are
                // added.
                map.moveCamera(MapUtils.zoomOn(parser.boundingBox, 10))
                parser.addToMap(map, null, null)
            } else {
                val latLng = LatLng(this.article.latitude, this.article.longitude)
                val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16f)
                map.moveCamera(cameraUpdate)

                val options = MarkerOptions()
                        .position(latLng)
                        .icon(MapUtils.getPrimaryColoredLocationIcon(context))

                map.addMarker(options)
            }
        }
    }
}
