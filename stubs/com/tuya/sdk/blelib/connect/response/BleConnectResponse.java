/* Stand-in for the BLE library's connect answer: a code (0 success) and the discovered GATT profile. */
package com.tuya.sdk.blelib.connect.response;

import com.tuya.sdk.blelib.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
