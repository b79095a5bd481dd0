/*
 * Wraps an optional Toolbar, styles it from theme attributes, installs it as an activity's support
 * action bar and sends its navigation button either to the activity's back handling or to a
 * caller's listener. The constructor applies the themed icon, background and title colors. An init
 * overload then sets a title or a remote logo before binding to the activity. The color stored by
 * setIconColor is reused to tint the drawer icon in applyNavigationDrawerBehavior. Instance
 * methods tolerate a null toolbar and return this for chaining, while the static helpers need a
 * non-null toolbar inside a parent view.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;

import java.lang.ref.WeakReference;

public class ToolbarDelegate {
	private final Toolbar toolbar;
	/**
	 * Null until init(AppCompatActivity) binds a non-null toolbar and activity; onNavigationClick
	 * and applyNavigationDrawerBehavior treat a null or cleared reference as nothing to do.
	 */
	private WeakReference<AppCompatActivity> activity;
	/**
	 * Starts at 0 and then holds the last color stored by setIconColor; it is the tint for the
	 * local drawer icon and for the Picasso tint transformation.
	 */
	private int navigationItemsColor;

	public ToolbarDelegate(Toolbar toolbar) {
		this.toolbar = toolbar;
		if (toolbar != null) {
			// One themed color tints the back arrow, the overflow icon and the title, so all
			// navigation elements match.
			int colorIcon = ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_style_navbar_color);
			setIconColor(colorIcon);
			toolbar.setBackgroundColor(ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_background_navbar));
			toolbar.setTitleTextColor(colorIcon);
		}
	}

	public ToolbarDelegate init(AppCompatActivity activity) {
		// If either is null nothing is bound, so the navigation button gets no listener from here.
		if (toolbar != null && activity != null) {
			activity.setSupportActionBar(toolbar);

			// Keep a weak reference to the activity for back navigation
			this.activity = new WeakReference<>(activity);

			// The lambda captures only this delegate, which holds the activity weakly, so the
			// listener left on the toolbar does not keep a destroyed activity alive.
			toolbar.setNavigationOnClickListener(v -> onNavigationClick());
		}

		return this;
	}


	public ToolbarDelegate init(@NonNull AppCompatActivity activity, @NonNull String title) {
		setTitle(title);

		init(activity);

		return this;
	}

	/**
	 * Picasso loads the image asynchronously: the logo replaces the title only after a successful
	 * load, and the plain title is shown on failure or when there is no top image view. The
	 * toolbar is checked here because the static setImage dereferences it.
	 */
	public ToolbarDelegate init(@NonNull AppCompatActivity activity, final String urlImage, @NonNull final String title) {
		if (toolbar != null) {
			setImage(toolbar, urlImage, title);
		}

		init(activity);

		return this;
	}

	public ToolbarDelegate init(@NonNull AppCompatActivity activity, int titleResId) {
		setTitle(titleResId);

		init(activity);

		return this;
	}


	private void onNavigationClick() {
		if (activity != null) {
			AppCompatActivity currentActivity = activity.get();
			// A finishing activity is skipped, so a second tap during closing does not dispatch
			// another back press.
			if (currentActivity != null && !currentActivity.isFinishing()) {
				currentActivity.onBackPressed();
			}
		}
	}


	public ToolbarDelegate setTitle(String title) {
		if (title != null && toolbar != null) {
			toolbar.setTitle(title);
		}

		return this;
	}

	public ToolbarDelegate setTitle(int titleResId) {
		if (toolbar != null) {
			toolbar.setTitle(titleResId);
		}

		return this;
	}

	public ToolbarDelegate setTitleColor(int color) {
		if (toolbar != null) {
			toolbar.setTitleTextColor(color);
		}

		return this;
	}

	public ToolbarDelegate setBackground(int backgroundResourceId) {
		if (toolbar != null) {
			toolbar.setBackgroundResource(backgroundResourceId);
		}

		return this;
	}

	public ToolbarDelegate setBackgroundColor(int backgroundColor) {
		if (toolbar != null) {
			toolbar.setBackgroundColor(backgroundColor);
		}

		return this;
	}

	public ToolbarDelegate setIconColor(int iconColor) {
		try {
			if (toolbar != null) {
				toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_arrow_left, iconColor));
				toolbar.setOverflowIcon(getTintedDrawable(R.drawable.ic_action_overflow, iconColor));
			}
			// Stored only if both tinted drawables were built or the toolbar is null; an exception
			// from loading or tinting is caught and leaves the previous color in place.
			this.navigationItemsColor = iconColor;
		} catch (Throwable ignored) {

		}

		return this;
	}

	public ToolbarDelegate setIcon(Drawable icon) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(icon);
		}

		return this;
	}

	public ToolbarDelegate setIcon(int iconResource) {
		if (toolbar != null) {
			toolbar.setNavigationIcon(iconResource);
		}

		return this;
	}

	/**
	 * Returns null without a toolbar; the drawable is loaded without a theme and then tinted by
	 * DrawableUtils.
	 */
	private Drawable getTintedDrawable(@DrawableRes int iconResource, int color) {
		if (toolbar != null) {
			Drawable icon = ResourcesCompat.getDrawable(toolbar.getResources(), iconResource, null);

			return DrawableUtils.getTintedDrawable(icon, color);
		}
		return null;
	}


	/**
	 * Swaps the back arrow for a drawer icon and hands navigation clicks to the caller. The icon
	 * changes only when init has bound an activity that is still alive, but the listener is set
	 * whenever a toolbar exists and replaces the back-navigation listener installed by init.
	 */
	public void applyNavigationDrawerBehavior(View.OnClickListener onClickListener, final ImageConfig topMenuIcon) {
		if (toolbar != null && activity != null && activity.get() != null) {
			if (topMenuIcon != null) {
				// Picasso first passes the ic_nav_drawer placeholder to the target's
				// onPrepareLoad, then delivers the resized, tinted and centered remote icon when
				// it arrives.
				RequestCreator requestCreator = topMenuIcon.load(toolbar.getContext(), true);

				if (requestCreator != null) {
					requestCreator.resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size)
							.transform(PicassoUtil.tintTransformation(navigationItemsColor))
							.placeholder(R.drawable.ic_nav_drawer)
							.centerInside()
							.into(new NavigationDrawableTarget(toolbar));
				} else {
					// A config that yields no request falls back to the same tinted local drawer
					// icon used when no config is given.
					toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
				}
			} else {
				toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
			}
		}

		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(onClickListener);
		}
	}

	/**
	 * Looks up the optional topImage view in the toolbar's parent. On success the logo is shown
	 * and the title is emptied so the two do not overlap. On error, or without such a view,
	 * alternativeTitle is shown instead.
	 */
	public static void setImage(final Toolbar toolbar, final String url, final String alternativeTitle) {
		final ImageView logoView = ((View) toolbar.getParent()).findViewById(R.id.topImage);
		if (logoView != null) {
			Picasso.get().load(url).into(logoView, new Callback() {
				@Override
				public void onSuccess() {
					logoView.setVisibility(View.VISIBLE);
					toolbar.setTitle("");
				}


				@Override
				public void onError(Exception ex) {
					setTitle(toolbar, alternativeTitle);
				}
			});
		} else {
			setTitle(toolbar, alternativeTitle);
		}
	}

	public static void setTitle(Toolbar toolbar, String title) {
		if (title != null) {
			// The logo becomes INVISIBLE, not GONE, so it keeps its layout space. A null title
			// leaves both the title and the logo unchanged.
			final View parent = (View) toolbar.getParent();
			ImageView logoView = parent.findViewById(R.id.topImage);
			if (logoView != null) {
				logoView.setVisibility(View.INVISIBLE);
			}
			toolbar.setTitle(title);
		}
	}

	public static void removeAppIcon(Toolbar toolbar) {
		// GONE removes the logo from layout; the parent must contain the topImage view.
		final View parent = (View) toolbar.getParent();
		ImageView logoView = parent.findViewById(R.id.topImage);
		logoView.setVisibility(View.GONE);
	}


	/**
	 * Picasso target that turns the loaded bitmap into the navigation icon. It holds the toolbar
	 * weakly. It tags the toolbar with itself because Picasso keeps targets only weakly, so the
	 * tag keeps it reachable until a load result clears it.
	 */
	private static class NavigationDrawableTarget implements Target {

		private final WeakReference<Toolbar> target;

		NavigationDrawableTarget(Toolbar toolbar) {
			toolbar.setTag(this);
			target = new WeakReference<>(toolbar);
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Toolbar t = target.get();
			if (t != null) {
				// Wraps the bitmap with the toolbar's resources so it is scaled for the screen
				// density, then reuses onPrepareLoad to install it.
				onPrepareLoad(new BitmapDrawable(t.getContext().getResources(), bitmap));
				t.setTag(null);
			}

		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			Toolbar t = target.get();
			if (t != null) {
				t.setTag(null);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			Toolbar t = target.get();
			if (t != null) {
				t.setNavigationIcon(placeHolderDrawable);
			}
		}
	}
}
