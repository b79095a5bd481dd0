/*
 * Helpers for Google Maps: null-tolerant ways to grow a LatLngBounds.Builder, tinted marker icons
 * drawn from a vector drawable, and camera updates that frame a point, a box or a fixed fallback
 * region. The include overloads return the same builder so calls can chain, and they return null
 * when given no builder. The icon overloads fill in a default size from a dimension resource and a
 * default colour from the theme's primary colour attribute, then all reach the one method that
 * draws. Camera helpers switch to a point zoom when the target has no extent. On kiosks,
 * fakePosition replaces the map's location source with a configured mock location.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;

import java.util.List;

public abstract class MapUtils {

	/**
	 * This zoom is used whenever the camera targets a single point rather than an area. It is
	 * public and not final, so any code can change it for later calls.
	 */
	public static float DEFAULT_ZOOM_LEVEL = 14;

	/**
	 * A null point leaves the builder unchanged. A null builder yields null, so a chain that
	 * starts with null stays null.
	 */
	public static LatLngBounds.Builder include(LatLngBounds.Builder builder, LatLng point) {
		if (builder == null) {
			return null;
		}

		if (point != null) {
			builder.include(point);
		}
		return builder;
	}

	/**
	 * Including the two corners is enough, because the builder's result covers every point it was
	 * given.
	 */
	public static LatLngBounds.Builder include(LatLngBounds.Builder builder, LatLngBounds bounds) {
		if (builder == null) {
			return null;
		}

		if( bounds != null) {
			builder.include(bounds.northeast);
			builder.include(bounds.southwest);
		}
		return builder;
	}

	/**
	 * Each point is passed to the builder unchanged, and a null list is skipped.
	 */
	public static LatLngBounds.Builder include(LatLngBounds.Builder builder, List<LatLng> points) {
		if (builder == null) {
			return null;
		}

		if( points != null) {
			for (LatLng point : points) {
				builder.include(point);
			}
		}
		return builder;
	}

	/**
	 * Returns null if the drawable cannot be turned into a bitmap or if the descriptor factory
	 * throws.
	 */
	public static BitmapDescriptor getColoredLocationIcon(Context context, int size, int color) {
		Bitmap base = ImageUtils.getBitmapFromVectorDrawable(context, R.drawable.lp_common_location_pointer);

		if (base != null) {
			Paint colorPaint = new Paint();
			// SRC_IN keeps only the drawable's alpha shape and fills it with the colour, so the
			// transparent background stays transparent.
			PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
			colorPaint.setColorFilter(porterDuffColorFilter);

			Rect srcRect = new Rect(0, 0, base.getWidth(), base.getHeight());
			// Mapping the whole source rect onto a square stretches the drawable to size pixels on
			// each side, whatever its aspect ratio.
			Rect dstRect = new Rect(0, 0, size, size);
			Bitmap pic = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pic);
			canvas.drawBitmap(base, srcRect, dstRect, colorPaint);

			try {
				return BitmapDescriptorFactory.fromBitmap(pic);
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public static BitmapDescriptor getPrimaryColoredLocationIcon(Context context, int size){
		// ResourceUtil.getColor returns 0, which is fully transparent, when the theme does not set
		// the attribute.
		return getColoredLocationIcon(context, size, ResourceUtil.getColor(context, R.attr.zenberel_color_primary));
	}

	public static BitmapDescriptor getPrimaryColoredLocationIcon(Context context){
		// The default marker size comes from a dimension resource, in pixels.
		return getPrimaryColoredLocationIcon(context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
	}

	public static BitmapDescriptor getColoredLocationIcon(Context context, int color){
		return getColoredLocationIcon(context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size), color);
	}

	/**
	 *
	 * @return Assign the map to France.
	 */
	public static CameraUpdate getZoomOnFrance() {
		// Bounding box for France
		return CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
				new LatLng(41.366379, -4.790556),
				new LatLng(51.091099, 9.543055)), 0);
	}

	/**
	 * @return Camera update centered on the client location, or on France if it is unknown.
	 */
	public static CameraUpdate getZoomOnClient() {
		LatLng latlng = Config.getInstance().getLocation();

		if (latlng != null) {
			return CameraUpdateFactory.newLatLngZoom(latlng, MapUtils.DEFAULT_ZOOM_LEVEL);
		}

		return getZoomOnFrance();
	}

	/**
	 * Zoom on a bounding box.
	 *
	 * @param bounds
	 * @param padding
	 * @return Assign the map to the bounding box.
	 */
	public static CameraUpdate zoomOn(LatLngBounds bounds, int padding) {
		// A box built from a single point has equal corners. Zooming on that point at the default
		// level gives a usable view instead of fitting a zero-size area.
		if (bounds.northeast.equals(bounds.southwest)) {
			return CameraUpdateFactory.newLatLngZoom(bounds.northeast, MapUtils.DEFAULT_ZOOM_LEVEL);
		} else {
			return CameraUpdateFactory.newLatLngBounds(bounds, padding);
		}
	}

	/**
	 * Simulates the geographical position on kiosks.
	 */
	public static void fakePosition(GoogleMap googleMap){
		// Only kiosks get the mock. Elsewhere the map keeps its default location source.
		if (ClientConfig.getInstance().isKiosk()) {
			final Location mockLocation = KioskConfigurationManager.getInstance().getConfiguration().getMockLocation("Fake Location");
			if (mockLocation != null) {
				// activate pushes the mock location once when the map enables location. No updates
				// are scheduled, so deactivate has nothing to stop.
				googleMap.setLocationSource(new LocationSource() {
					@Override
					public void activate(OnLocationChangedListener onLocationChangedListener) {
						onLocationChangedListener.onLocationChanged(mockLocation);
					}

					@Override
					public void deactivate() {
					}
				});
			}
		}
	}
}
