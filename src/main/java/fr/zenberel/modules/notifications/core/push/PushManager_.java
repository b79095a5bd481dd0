/*
 * Subclass of PushManager that fills in its settings manager and context and runs
 * forceSendRegistration on the androidannotations BackgroundExecutor. setRegistrationId and
 * sendRegistrationIfNecessary call forceSendRegistration through this override, so token handling
 * started from PushListenerService.onNewToken sends on a background thread.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class PushManager_
		extends PushManager
{

	private Context context_;
	private Object rootFragment_;

	private PushManager_(Context context) {
		context_ = context;
		init_();
	}

	private PushManager_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static PushManager_ getInstance_(Context context) {
		return new PushManager_(context);
	}

	public static PushManager_ getInstance_(Context context, Object rootFragment) {
		return new PushManager_(context, rootFragment);
	}

	/**
	 * Must run before any inherited method, since settingsManager and context are read by the
	 * sending code.
	 */
	private void init_() {
		settingsManager = SettingsManager_.getInstance_(context_);
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void forceSendRegistration() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PushManager_.super.forceSendRegistration();
				} catch (Throwable e) {
					// Errors are passed to the default uncaught exception handler instead of being
					// lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
