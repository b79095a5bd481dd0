/*
 * Builds Picasso transformations for round, rounded-rectangle, tinted and scaled-down images, and
 * loads into an ImageView the first URL of a list that succeeds. Picasso caches transformed
 * bitmaps under each transformation's key, so every key encodes all of its parameters; two
 * transformations with equal keys would share cached results. The list loader moves through the
 * URLs one at a time from the error callback and ends on a placeholder image.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.zenberel.modules.common.R;

import java.util.List;

public class PicassoUtil {

	public static Transformation roundTransformation(final int borderWidth, final int borderColor) {
		return new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				return BitmapUtils.round(source, borderWidth, borderColor);
			}

			@Override
			public String key() {
				// Both width and colour are in the key, so borders that differ are cached
				// separately.
				return "roundTransformation" + borderWidth + "-" + borderColor;
			}
		};
	}

	public static Transformation tintTransformation(final int color) {
		return new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap colored = BitmapUtils.applyColor(source, color);
				// A new bitmap is returned, so the source is recycled here.
				BitmapUtils.recycleQuietly(source);
				return colored;
			}

			@Override
			public String key() {
				// For example, colour 0xFFFF0000 gives the key "t-65536".
				return "t" + color;
			}
		};
	}

	public static Transformation roundRectTransformation(final int borderWidth, final int borderColor, final int borderRadius) {
		return new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				return BitmapUtils.roundRect(source, borderWidth, borderColor, borderRadius);
			}

			@Override
			public String key() {
				return "roundRectTransformation" + borderWidth + "-" + borderColor + "-" + borderRadius;
			}
		};
	}

	public static Transformation scaleDownTransformation(final int maxHeightAndWidth) {
		return new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {
				// Images already within the limit are returned as the same instance, so the source
				// is not recycled in that case.
				if (source.getWidth() > maxHeightAndWidth || source.getHeight() > maxHeightAndWidth) {
					// The smaller ratio makes the longer side fit exactly. For example, 2000x1000
					// with a limit of 500 gives min(0.25, 0.5) = 0.25, so the result is 500x250.
					float scale = Math.min((float) maxHeightAndWidth / source.getWidth(), (float) maxHeightAndWidth / source
							.getHeight());
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
					source.recycle();

					return result;
				}
				return source;
			}

			@Override
			public String key() {
				return "scaleDownTransformation" + maxHeightAndWidth;
			}
		};
	}

	public static void loadMultipleUrls(List<String> urls, ImageView imageView) {
		loadMultipleUrls(urls, imageView, 0);
	}

	/**
	 * A null entry is skipped at once. A failed load tries the next index from its error callback,
	 * so attempts never overlap. A null list throws.
	 */
	private static void loadMultipleUrls(final List<String> urls, final ImageView imageView, final int index) {
		if (index >= urls.size()) {
			// Also reached straight away for an empty list.
			imageView.setImageResource(R.drawable.widget_placeholder);
			return;
		}

		String url = urls.get(index);
		if (url == null) {
			loadMultipleUrls(urls, imageView, index + 1);
			return;
		}

		Picasso.get()
				.load(url)
				.fit()
				.centerCrop()
				.placeholder(R.drawable.widget_placeholder)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(Exception e) {
						loadMultipleUrls(urls, imageView, index + 1);
					}
				});
	}
}
