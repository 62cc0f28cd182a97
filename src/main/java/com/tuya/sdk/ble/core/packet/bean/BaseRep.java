/*
 * The base payload: success always answers true, and UnbindForceRep overrides it.
 */
package com.tuya.sdk.ble.core.packet.bean;

/**
 * The payload of a device's answer.
 */
public class BaseRep {

    /** Whether the payload parsed. */
    public boolean success() {
        return true;
    }
}
