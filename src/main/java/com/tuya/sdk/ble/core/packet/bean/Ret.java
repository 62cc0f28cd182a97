/*
 * Two final public fields set once in the constructor; UnbindReceiver builds one per decoded
 * command.
 */
package com.tuya.sdk.ble.core.packet.bean;

/**
 * A device's answer: the command code and its parsed payload.
 */
public class Ret {
    public final int code;
    public final BaseRep reps;

    public Ret(int code, BaseRep reps) {
        this.code = code;
        this.reps = reps;
    }
}
