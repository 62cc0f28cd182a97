/*
 * saveConfigLog only writes an info line through L under the tyble_BusinessLog tag; callers share
 * mInstance.
 */
package com.tuya.sdk.ble;

import com.tuya.smart.android.common.utils.L;

/**
 * The SDK's config log: one line per step of pairing or resetting a device.
 */
public class BusinessLog {
    public static final BusinessLog mInstance = new BusinessLog();
    private static final String TAG = "tyble_BusinessLog";

    /** Keeps one config log line of the given type. */
    public void saveConfigLog(String type, String message) {
        // The line reads "type: message", e.g. "reset: done".
        L.i(TAG, type + ": " + message);
    }
}
