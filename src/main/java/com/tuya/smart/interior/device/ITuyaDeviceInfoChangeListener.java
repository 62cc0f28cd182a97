/*
 * Callback signalling that information for one device id was updated.
 */
package com.tuya.smart.interior.device;

public interface ITuyaDeviceInfoChangeListener {
    void onDeviceInfoUpdate(String devId);
}
