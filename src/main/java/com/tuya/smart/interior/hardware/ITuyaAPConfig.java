/*
 * Contract to start and stop a configuration run from credentials and a token, and to acknowledge
 * a device.
 */
package com.tuya.smart.interior.hardware;

import android.content.Context;

public interface ITuyaAPConfig {
    void startConfig(Context context, String ssid, String password, String token);

    void stopConfig();

    void ackUpdate(String devId);
}
