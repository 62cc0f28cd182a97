/*
 * Contract to start a configuration run from SSID, password and token, then stop it.
 */
package com.tuya.smart.interior.hardware;

public interface ITuyaEZConfig {
    void startConfig(String ssid, String password, String token);

    void stopConfig();
}
