package com.tuya.sdk.ble.core.response;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Hears how a pairing ended.
 */
public interface OnBleConfigListener {
    /** The device of that uuid is paired and known to the cloud. */
    void onConfigSuccess(String uuid, DeviceBean device);

    /** The pairing failed; extra is further detail, or null. */
    void onError(String devId, String uuid, String devName, String code, String msg, Object extra);
}
