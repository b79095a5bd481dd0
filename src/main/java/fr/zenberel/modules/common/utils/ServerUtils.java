/*
 * Adds a density query parameter to an icon URL. It picks one of four density buckets from the
 * device screen, or always the highest bucket on kiosks.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import fr.zenberel.modules.common.config.ClientConfig;

public class ServerUtils {

	public static String getIconUrlDependingOnScreenDPI(Context context, String url){

		String title = "density=";

		// Picks "&" or "?" so the parameter joins any existing query string.
		if( url.contains("?") ){

			title = "&".concat(title);

		} else {

			title = "?".concat(title);

		}


		// Point at the generated resizer asset according to the density of the running device
		if (ClientConfig.getInstance().isKiosk()) {
			url += title + "XXHDPI";
		} else {
			float density = context.getResources().getDisplayMetrics().density;

			// Buckets by upper bound: density 1.0 gives MDPI, 1.5 gives HDPI, 2.0 gives XHDPI and
			// 3.0 gives XXHDPI.
			if ( density <= 1.0f ) {

				url += title + "MDPI";

			} else if ( density <= 1.5 ) {

				url += title + "HDPI";

			} else if ( density <= 2.0f ) {

				url += title + "XHDPI";

			} else {

				url += title + "XXHDPI";

			}
		}
		return url;
	}
}
