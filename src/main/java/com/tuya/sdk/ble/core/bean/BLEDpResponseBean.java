package com.tuya.sdk.ble.core.bean;

/**
 * The data points that a BLE device reported.
 */
public class BLEDpResponseBean {
}
