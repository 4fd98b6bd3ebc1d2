// Stand-in for the outside logging library "com.orhanobut:logger" (its LogLevel enum); own code.
package com.orhanobut.logger;

/**
 * How much {@link Logger} writes: FULL writes everything, NONE nothing.
 */
public enum LogLevel {
    NONE,
    FULL
}
