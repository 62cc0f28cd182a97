/*
 * The id is fixed at construction and read through getDevId, while online stays a public field any
 * caller may change.
 */
package com.tuya.sdk.ble.core.bean;

/**
 * A device that used a pairing token.
 */
public class TokenDevBean {
    /** Whether the device is online. */
    public boolean online;
    private final String devId;

    public TokenDevBean(String devId, boolean online) {
        this.devId = devId;
        this.online = online;
    }

    /** The device id. */
    public String getDevId() {
        return devId;
    }
}
