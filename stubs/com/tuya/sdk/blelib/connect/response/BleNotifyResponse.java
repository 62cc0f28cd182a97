/* Stand-in for the BLE library's subscription answer: the subscribe code (0 success), then each notification. */
package com.tuya.sdk.blelib.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
