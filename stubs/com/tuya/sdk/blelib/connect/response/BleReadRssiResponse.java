/* Stand-in for the BLE library's rssi answer: a code (0 success) and the signal strength in dBm. */
package com.tuya.sdk.blelib.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, Integer rssi);
}
