/*
 * Contract to start configuring a given device id with a token, then stop.
 */
package com.tuya.smart.interior.hardware;

import android.content.Context;

public interface ITuyaWiredConfig {
    void startConfig(Context context, String devId, String token);

    void stopConfig();
}
