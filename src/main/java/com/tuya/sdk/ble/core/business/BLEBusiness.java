/*
 * Each method posts its fields to one of the three named cloud APIs at version 1.0 through the
 * inherited asyncRequest, which parses the answer into the given class and calls listener. The
 * methods add no state of their own, so one instance may serve several requests.
 */
package com.tuya.sdk.ble.core.business;

import com.tuya.sdk.ble.core.bean.TokenDevListBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;

/**
 * The cloud requests of BLE pairing and reset.
 */
public class BLEBusiness extends Business {
    public static final String API_DEVICE_BIND_STATUS = "ble.device.bind.status";
    public static final String API_AUTH_KEY = "ble.device.auth.key";
    public static final String API_DEVICES_BY_TOKEN = "device.list.by.token";

    /** Asks whether the device is ready to bind; answers a Boolean. */
    public void requestDeviceBindStatus(String uuid, String productId, ResultListener<Boolean> listener) {
        asyncRequest(new ApiParams(API_DEVICE_BIND_STATUS, "1.0").putPostData("uuid", uuid)
                .putPostData("productId", productId), Boolean.class, listener);
    }

    /** Asks the device's auth key and random. */
    public void getAuthKeyByUUID(String uuid, ResultListener<AuthKeyBean> listener) {
        // Only the uuid is posted; the answer's two hex strings fill an AuthKeyBean.
        asyncRequest(new ApiParams(API_AUTH_KEY, "1.0").putPostData("uuid", uuid), AuthKeyBean.class, listener);
    }

    /** Asks the devices that used the pairing token, and whether they are online. */
    public void getDevsByToken2(String token, ResultListener<TokenDevListBean> listener) {
        // A TokenDevListBean comes back; check its list for null before use.
        asyncRequest(new ApiParams(API_DEVICES_BY_TOKEN, "1.0").putPostData("token", token), TokenDevListBean.class, listener);
    }
}
