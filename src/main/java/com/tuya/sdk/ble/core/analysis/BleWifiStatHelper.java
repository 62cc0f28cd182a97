/*
 * Reports a BLE plus Wi-Fi provisioning flow as one traced analytics event, made of a begin, any
 * number of step updates and an end, all tied together by traceId. startBleWifiConfigRecord is
 * meant to come first: it creates a fresh trace id and begins the event with the flow type and the
 * token. traceBleWifiConfigRecord and endBleWifiConfigRecord then attach steps and the result to
 * that same id. Only one flow is tracked at a time, because starting again replaces the id.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.interior.log.ITuyaLogPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 单打点蓝牙Wi-Fi配网打点统计类
 */

public enum BleWifiStatHelper {
    INSTANCE;

    /**
     * Resolved once, when the enum instance is created; if the service is null at that point, it
     * stays null and every report is skipped.
     */
    private ITuyaLogPlugin mITuyaLogPlugin = PluginManager.service(ITuyaLogPlugin.class);

    private String traceId;

    {
        // Gives traceId a value before any start, so step or end calls made without a start still
        // carry an id.
        traceId = generateTraceId(this);
    }

    public void startBleWifiConfigRecord(String token, boolean isBleWifi20) {
        traceId = generateTraceId(this);
        Map<String, Object> uploadMap = new HashMap<>();
        uploadMap.put("type", isBleWifi20 ? EventConstant.BleWifi.TY_LOG_TYPE_BLEWIFI_20 : EventConstant.BleWifi.TY_LOG_TYPE_BLEWIFI);
        uploadMap.put("token", token);
        startUpdateConfigBusinessLog(uploadMap, null);

    }

    public void traceBleWifiConfigRecord(String step) {
        Map<String, Object> liveUploadMap = new HashMap<>();
        liveUploadMap.put("step", step);
        // The step goes in the live data map, while the business map is passed as null.
        trackUpdateConfigBusinessLog(null, liveUploadMap);
    }

    public void endBleWifiConfigRecord(boolean success) {
        Map<String, Object> liveUploadMap = new HashMap<>();
        liveUploadMap.put("config_result", success ? "success" : "failure");
        endUpdateConfigBusinessLog(liveUploadMap, null);
    }


    private void startUpdateConfigBusinessLog(Map<String, Object> businessLogMap, Map<String, Object> bizAppDataMap) {
        String code = EventConstant.BleWifi.EVENT_ID_BLE_WIFI_CONFIG;
        if (mITuyaLogPlugin != null) {
            mITuyaLogPlugin.beginEvent(code, traceId, businessLogMap, bizAppDataMap);
        }
    }


    private void trackUpdateConfigBusinessLog(Map<String, Object> businessLogMap, Map<String, Object> liveBizDataMap) {
        if (mITuyaLogPlugin != null) {
            mITuyaLogPlugin.trackEvent(traceId, businessLogMap, liveBizDataMap);
        }
    }

    private void endUpdateConfigBusinessLog(Map<String, Object> businessLogMap, Map<String, Object> liveBizDataMap) {
        if (mITuyaLogPlugin != null) {
            mITuyaLogPlugin.endEvent(traceId, businessLogMap, liveBizDataMap);
        }
    }


    private String generateTraceId(Object obj) {
        // Joins the class name, the identity hash in hex and the current time, then hashes the
        // result with MD5 into Base64, so starts in different milliseconds get different ids.
        return MD5Util.md5AsBase64(obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode()) + "@" + System.currentTimeMillis());
    }
}
