/*
 * Sets up Lottie's global configuration and recolours a whole animation view with one flat colour.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieConfig;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

public class LottieUtil {

	/**
	 * Turns on systrace markers in Lottie's global configuration, so animation work shows up in
	 * system traces.
	 */
	public static void init() {
		Lottie.initialize(new LottieConfig.Builder().setEnableSystraceMarkers(true).build());
	}

	public static void setColor(LottieAnimationView animationView, int color){
		// The "**" key path matches every layer, and SRC_ATOP keeps each layer's own alpha while
		// replacing its colour, so shapes keep their outlines.
		animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frameInfo -> new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	}
}
