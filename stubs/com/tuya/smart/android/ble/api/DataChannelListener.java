/* Stand-in for the SDK's listener of a device data channel. */
package com.tuya.smart.android.ble.api;

public interface DataChannelListener {
    void onFail(int code, String message);
}
