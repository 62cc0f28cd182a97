/*
 * A single-element enum, so one Business serves every queryDev call. queryDev posts devId to
 * device.query and turns the SDK's listener into the caller's ITuyaDataCallback: failure hands on
 * the response's code and message, success the parsed DeviceBean.
 */
package com.tuya.sdk.ble.core.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * The cloud requests about paired devices.
 */
public enum ModuleBusiness {
    /**
     * The lone constant is the only instance, made once when the enum is first used.
     */
    INSTANCE;

    public static final String API_QUERY_DEVICE = "device.query";

    private final Business business = new Business();

    /** Asks the cloud for the device of that id. */
    public void queryDev(String devId, final ITuyaDataCallback<DeviceBean> callback) {
        business.asyncRequest(new ApiParams(API_QUERY_DEVICE, "1.0").putPostData("devId", devId), DeviceBean.class,
                new Business.ResultListener<DeviceBean>() {
                    @Override
                    public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                        // On failure the listener's result argument is ignored.
                        callback.onError(response.getErrorCode(), response.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                        callback.onSuccess(result);
                    }
                });
    }
}
