/* Stand-in for the SDK's listener of an rssi request. */
package com.tuya.smart.android.ble.api;

public interface BleRssiListener {
    void onResult(boolean success, int rssi);
}
