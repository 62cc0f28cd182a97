package com.tuya.sdk.ble.core.manager;

/**
 * The type codes of BLE devices, by the protocol that they speak.
 */
public class DeviceType {
    /** A plain BLE device. */
    public static final int SINGLE_BLE = 1;
    /** A BLE device of protocol 2, whose commands are encrypted. */
    public static final int SINGLE_BLE_P2 = 2;
    /** A BLE device of protocol 3, whose commands are encrypted. */
    public static final int SINGLE_BLE_P3 = 3;
}
