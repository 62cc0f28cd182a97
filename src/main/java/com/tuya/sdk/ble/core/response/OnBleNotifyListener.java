package com.tuya.sdk.ble.core.response;

/**
 * Hears the notifications of a connected device.
 */
public interface OnBleNotifyListener {
}
