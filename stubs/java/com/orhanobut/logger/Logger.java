// Stand-in for the outside logging library "com.orhanobut:logger" (its Logger class); own code.
package com.orhanobut.logger;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Small static logger writing to android.util.Log under one tag. The settings are global:
 * the last {@link #init(String)} sets the tag, and {@link LogLevel#NONE} silences every call.
 */
public final class Logger {

    private static final Settings SETTINGS = new Settings();

    private Logger() {
    }

    /**
     * Sets the tag used from now on and returns the settings, e.g. to set the level.
     */
    public static Settings init(String tag) {
        SETTINGS.tag = tag == null ? "Logger" : tag;
        return SETTINGS;
    }

    public static void i(String message, Object... args) {
        if (SETTINGS.level != LogLevel.NONE) Log.i(SETTINGS.tag, format(message, args));
    }

    public static void d(String message, Object... args) {
        if (SETTINGS.level != LogLevel.NONE) Log.d(SETTINGS.tag, format(message, args));
    }

    public static void e(String message, Object... args) {
        if (SETTINGS.level != LogLevel.NONE) Log.e(SETTINGS.tag, format(message, args));
    }

    /**
     * Fills the args into the message when it holds format specifiers (%s, %d ...),
     * otherwise appends them separated by spaces.
     */
    static String format(String message, Object... args) {
        String msg = String.valueOf(message);
        if (args == null || args.length == 0) return msg;
        if (msg.contains("%")) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // not a format string after all: fall through and append
            }
        }
        StringBuilder sb = new StringBuilder(msg);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    /**
     * Settings returned by {@link #init(String)}.
     */
    public static final class Settings {
        private String tag = "Logger";
        private LogLevel level = LogLevel.FULL;

        public Settings setLogLevel(LogLevel level) {
            this.level = level == null ? LogLevel.FULL : level;
            return this;
        }
    }
}
