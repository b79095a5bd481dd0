/*
 * Sends Timber log lines to Crashlytics as log entries, each prefixed with a level name or numeric
 * priority and a colon. The Throwable overloads forward only the message, and only the e overload
 * also records the exception itself.
 */
package fr.zenberel.app;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.MissingFormatArgumentException;

import timber.log.Timber;

/**
 * Timber tree that forwards log messages to Crashlytics.
 */
class CrashReportingTree extends Timber.Tree {

	private void log(final String tag, String message, Object... args) {
		try {
			// Example: tag DEBUG, message "id=%s %s", args {"a"}. Formatting lacks a second
			// argument and throws, so the fallback logs "DEBUG: id=%s %s, a" and skips null args.
			// Any other error from this first attempt is swallowed.
			FirebaseCrashlytics.getInstance().log(String.format(tag + ": " + message, args));
		} catch (MissingFormatArgumentException e) {
			StringBuilder sb = new StringBuilder(tag + ": " + message);
			if (args != null) {
				for (Object item : args) {
					if (item != null) {
						sb.append(", ").append(item);
					}
				}
			}
			FirebaseCrashlytics.getInstance().log(sb.toString());
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void v(String message, Object... args) {
		log("VERBOSE", message, args);
	}

	@Override
	public void v(Throwable t, String message, Object... args) {
		v(message, args);
	}

	@Override
	public void d(String message, Object... args) {
		log("DEBUG", message, args);
	}

	@Override
	public void d(Throwable t, String message, Object... args) {
		d(message, args);
	}

	@Override
	public void i(String message, Object... args) {
		log("INFO", message, args);
	}

	@Override
	public void i(Throwable t, String message, Object... args) {
		i(message, args);
	}

	@Override
	public void w(String message, Object... args) {
		log("WARNING", message, args);
	}

	@Override
	public void w(Throwable t, String message, Object... args) {
		w(message, args);
	}

	@Override
	public void e(String message, Object... args) {
		log("ERROR", message, args);
	}

	@Override
	public void e(Throwable t, String message, Object... args) {
		e(message, args);
		FirebaseCrashlytics.getInstance().recordException(t);
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		// The numeric priority becomes the tag, and the throwable becomes the only format
		// argument.
		log(String.valueOf(priority), message, new Object[]{t});
	}

}
