package com.tuya.smart.interior.device;

/**
 * Same parameters as IDevResponseWithoutDpDataListener.onResponse, in the same order.
 */
public interface IDeviceHardwareResponseListener {
    // callback if local data response
    void onResponse(String devId, int seq, boolean raw, byte[] data);
}
