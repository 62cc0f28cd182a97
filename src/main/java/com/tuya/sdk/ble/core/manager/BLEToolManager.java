/*
 * An eager singleton: loading the class makes INSTANCE and its BleClient, and getTool always
 * returns that same client to every caller.
 */
package com.tuya.sdk.ble.core.manager;

import com.tuya.sdk.blelib.BleClient;

/**
 * Holds the one BLE client of the SDK.
 */
public class BLEToolManager {
    private static final BLEToolManager INSTANCE = new BLEToolManager();
    private final BleClient tool = new BleClient();

    public static BLEToolManager getInstance() {
        return INSTANCE;
    }

    /** The BLE client through which every connection goes. */
    public BleClient getTool() {
        return tool;
    }
}
