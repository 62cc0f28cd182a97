/*
 * Converts both ways: 3725 seconds splits into {1, 2, 5} and joins back into 3725. Hours are not
 * wrapped at 24, so 90000 gives {25, 0, 0}.
 */
package com.tuya.smart.uispecs.component.util;

/**
 * Splits a number of seconds into hours, minutes and seconds and joins them back.
 */
public class TimeUtils {

    /**
     * Gives {hours, minutes, seconds} of the given number of seconds.
     */
    public static int[] splitSeconds(int seconds) {
        return new int[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * Joins {hours, minutes, seconds} back into a number of seconds.
     */
    public static int joinSeconds(int[] parts) {
        // parts must hold at least three entries; any further entries are ignored.
        return parts[0] * 3600 + parts[1] * 60 + parts[2];
    }
}
