/*
 * Callback that reports one device's online state as a boolean flag.
 */
package com.tuya.smart.interior.device;

public interface ITuyaDeviceOnlineStatusListener {
    void onDeviceOnlineStatus(String devId, boolean online);
}
