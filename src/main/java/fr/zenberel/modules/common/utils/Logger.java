/*
 * Static facade whose methods pass a message with format arguments, or a throwable, to the Timber
 * call of matching priority.
 */
package fr.zenberel.modules.common.utils;

import timber.log.Timber;

/**
 * The app's logging entry point: formats and forwards every message to Timber.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Trace maps to Timber's verbose level.
     */
    public static void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * Java prefers this fixed-arity overload over the varargs one, so a single Throwable argument
     * lands here and is logged as an exception rather than as a format argument.
     */
    public static void warn(String message, Throwable t) {
        Timber.w(t, message);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Throwable t) {
        Timber.e(t, message);
    }
}
