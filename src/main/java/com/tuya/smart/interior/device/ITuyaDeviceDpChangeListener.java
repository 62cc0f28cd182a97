/*
 * Callback that reports a data-point event type for a device, with a changed flag.
 */
package com.tuya.smart.interior.device;

public interface ITuyaDeviceDpChangeListener {
    void onDpChanged(String type, String devId, boolean dpChanged);
}
