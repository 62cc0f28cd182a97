/*
 * Contract for posting data to a named API, reporting through IResultCallback.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 发送Cloud请求
 */
public interface IDevCloudControl {
    void sendByHttp(String api, String postData, String gwId, String devId, IResultCallback callback);
}
