/*
 * Tracks one BLE pairing attempt at a time in the single enum instance and reports its outcome as
 * one analytics event. configStatStart must come first: it clears the shared map, remembers the
 * uuid, and stores the type and the begin time. configStatSuccess or configStatFail then adds the
 * result, uuid, pid and end time and sends the map through BleAnalysisLogUtil.event. This happens
 * only when the uuid matches the started one; otherwise an error is logged and nothing is sent.
 * Every method is synchronized on the instance, so calls from different threads cannot interleave
 * their map updates.
 */
package com.tuya.sdk.ble.core.analysis;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;

/**
 * 单打点配网打点统计类
 */

public enum BleConfigStatHelper {
    INSTANCE;

    private static final String TAG = "BleConfigStatHelper";

    /**
     * Holds the fields of the current attempt only; the map is reused across attempts and emptied
     * by configStatStart, and this same map object is handed to the log plugin.
     */
    private HashMap<String, Object> logMap = new HashMap<>();
    /**
     * Holds the uuid of the attempt in progress; it is null until the first start, and
     * TextUtils.equals treats two nulls as equal.
     */
    private String curUuid;


    /**
     * 添加主流程打点
     */
    public synchronized void configStatStart(String uuid, boolean isSecurity) {
        logMap.clear();
        curUuid = uuid;
        String type = isSecurity ? EventConstant.EVENT_BLE_CONFIG_TYPE_SECURITY : EventConstant.EVENT_BLE_CONFIG_TYPE_NORMAL;
        logMap.put("type", type);
        logMap.put("beginTime", System.currentTimeMillis());
    }

    public synchronized void configStatSuccess(String uuid, String pid) {
        // A result for a different device than the one last started is only logged, for example
        // after a newer start has replaced curUuid.
        if (TextUtils.equals(uuid, curUuid)) {
            logMap.put("result", "success");
            logMap.put("uuid", uuid);
            logMap.put("pid", pid);
            logMap.put("endTime", System.currentTimeMillis());

            BleAnalysisLogUtil.event(EventConstant.EVENT_ID_BLE_CONFIG, logMap);
        } else {
            L.e(TAG, "configStatSuccess: devId not match oldUuid = " + curUuid + ", nowUuid= " + uuid);
        }
    }

    public synchronized void configStatFail(String uuid, String pid, int code, String msg) {
        if (TextUtils.equals(uuid, curUuid)) {
            String step;
            String errorMsg;

            // Maps the failure code to the failed step and an error name; codes 200, 201, 203 and
            // 207 all count as a connect failure. An unlisted code such as 999 gives the step
            // "unknown code 999" and keeps the caller's message text.
            switch (code) {
                case 200:
                case 201:
                case 203:
                case 207:
                    step = "ble_connect";
                    errorMsg = "TUYA_BLE_CONNECT_FAILURE";
                    break;
                case 101:
                    step = "ble_get_devinfo";
                    errorMsg = "TUYA_BLE_QRY_DEV_INFO_FAILURE";
                    break;
                case 103:
                    step = "ble_register";
                    errorMsg = "TUYA_BLE_REGISTER_FAILURE";
                    break;

                case 105:
                    step = "ble_active";
                    errorMsg = "TUYA_BLE_ACTIVE_FAILURE";
                    break;
                case 110:
                    step = "ble_get_key";
                    errorMsg = "TUYA_BLE_GET_KEY_FAILURE";
                    break;
                case 107:
                    step = "ble_pair";
                    errorMsg = "TUYA_BLE_PAIR_FAILURE";
                    break;
                case 115:
                    step = "ble_set_pwd";
                    errorMsg = "TUYA_BLE_PWD_FAILURE";
                    break;
                case 114:
                    step = "ble_already_bind";
                    errorMsg = "TUYA_BLE_ALREADY_BIND";
                    break;

                case 113:
                    step = "ble_config_cancel";
                    errorMsg = "TUYA_BLE_CONFIG_CANCEL";
                    break;

                case 111:
                    step = "ble_timeout";
                    errorMsg = "TUYA_BLE_TIMEOUT";
                    break;
                default:
                    step = "unknown code " + code;
                    errorMsg = "unknown msg = " + msg;
                    break;
            }

            // The type and beginTime stored at start stay in the map, so the sent event carries
            // both times together with the failure details.
            logMap.put("endTime", System.currentTimeMillis());
            logMap.put("uuid", uuid);
            logMap.put("pid", pid);
            logMap.put("result", "failure");
            logMap.put("step", step);
            logMap.put("errorMsg", errorMsg);

            BleAnalysisLogUtil.event(EventConstant.EVENT_ID_BLE_CONFIG, logMap);
        } else {
            L.e(TAG, "configStatSuccess: devId not match oldId = " + curUuid + ", nowId = " + uuid);
        }
    }

}
