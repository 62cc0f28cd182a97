/*
 * Callback that delivers a device configuration result as one string.
 */
package com.tuya.smart.interior.hardware;

public interface IDeviceHardwareConfigListener {
    void onDevConfigResult(String result);
}
