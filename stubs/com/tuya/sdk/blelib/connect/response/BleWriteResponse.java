/* Stand-in for the BLE library's write answer: the code that the device acknowledged (0 success). */
package com.tuya.sdk.blelib.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
