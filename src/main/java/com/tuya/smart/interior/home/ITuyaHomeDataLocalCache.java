/*
 * Contract for saving a device and its product bean into a local home cache.
 */
package com.tuya.smart.interior.home;

import com.tuya.smart.sdk.bean.ProductBean;

import com.tuya.smart.interior.bean.DevRespBean;

public interface ITuyaHomeDataLocalCache {
    void saveHomeDevToLocalCache(long dpId, DevRespBean devRespBean, ProductBean productBean);
}
