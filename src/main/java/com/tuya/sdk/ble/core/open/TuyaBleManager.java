/*
 * homeId is volatile, so a value set on one thread shows in reads on any other; it starts at 0.
 */
package com.tuya.sdk.ble.core.open;

/**
 * The SDK's entry: the home that paired devices join.
 */
public enum TuyaBleManager {
    INSTANCE;

    private volatile long homeId;

    /** The current home. */
    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
