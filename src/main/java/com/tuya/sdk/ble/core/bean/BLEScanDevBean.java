/*
 * A plain holder of public fields, with no checks or derived values; callers read and write them
 * directly.
 */
package com.tuya.sdk.ble.core.bean;

/**
 * A device found by a BLE scan.
 */
public class BLEScanDevBean {
    public String address;
    public String devUuId;
    public int category;
    public byte[] productIdRaw;
    /** @see com.tuya.sdk.ble.core.manager.DeviceType */
    public int deviceType;
}
