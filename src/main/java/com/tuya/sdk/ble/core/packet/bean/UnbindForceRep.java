/*
 * The constructor reads the payload once: it parsed if any byte arrived, and status is true only
 * when the first byte is 0; an empty payload gives false for both.
 */
package com.tuya.sdk.ble.core.packet.bean;

/**
 * The answer to the unbind command 0x14: one status byte, 0x00 when the device unbound itself.
 */
public class UnbindForceRep extends BaseRep {
    /** Whether the device unbound itself. */
    public final boolean status;
    private final boolean parsed;

    public UnbindForceRep(byte[] data) {
        parsed = data.length >= 1;
        status = parsed && data[0] == 0;
    }

    @Override
    public boolean success() {
        return parsed;
    }
}
