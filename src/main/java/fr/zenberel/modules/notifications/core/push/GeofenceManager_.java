/*
 * Subclass of GeofenceManager that supplies its collaborators and moves updateZones and
 * sendCurrentZonesIfNecessary onto the androidannotations BackgroundExecutor. Each getInstance_
 * call builds a new instance, so state shared between instances lives only in Hawk storage. enter
 * and exit are not overridden and run on the caller's thread.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.location.LocationManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class GeofenceManager_
		extends GeofenceManager
{

	private Context context_;
	private Object rootFragment_;

	private GeofenceManager_(Context context) {
		context_ = context;
		init_();
	}

	private GeofenceManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static GeofenceManager_ getInstance_(Context context) {
		return new GeofenceManager_(context);
	}

	public static GeofenceManager_ getInstance_(Context context, Object rootFragment) {
		return new GeofenceManager_(context, rootFragment);
	}

	/**
	 * Must run before any inherited method, since those read these fields; rootFragment_ is passed
	 * on to PushManager_ as is, and it is null for the one-argument constructor.
	 */
	private void init_() {
		settingsManager = SettingsManager_.getInstance_(context_);
		locationManager = LocationManager_.getInstance_(context_);
		pushManager = PushManager_.getInstance_(context_, rootFragment_);
		context = context_;
	}

	/**
	 * Points the instance at a new context and rebuilds every collaborator from it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void updateZones() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					// Exceptions go to the default uncaught exception handler rather than being
					// lost inside the executor.
					GeofenceManager_.super.updateZones();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void sendCurrentZonesIfNecessary() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					GeofenceManager_.super.sendCurrentZonesIfNecessary();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
