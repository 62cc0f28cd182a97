/* Stand-in for the SDK's listener of a firmware upgrade over BLE. */
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {
    void onFail(String code, String message);
}
