/*
 * Times BLE connection attempts and reports each outcome as one analytics event, keeping a
 * separate pending map per device uuid so several connections can be tracked at once.
 * connectStatStart creates that map with the begin time and a type chosen from the direct and
 * security flags. connectStatSuccess or connectStatFail then adds the result, pid and end time,
 * sends the map through BleAnalysisLogUtil.event, and removes the entry. A result for a uuid with
 * no pending start is ignored. Every method is synchronized on the single enum instance.
 */
package com.tuya.sdk.ble.core.analysis;

import java.util.HashMap;

/**
 * 单打点连接打点统计类
 */

public enum BleConnectStatHelper {
    INSTANCE;

    /**
     * Keyed by uuid, so a second start for the same uuid replaces the earlier pending map and its
     * begin time.
     */
    private HashMap<String, HashMap<String, Object>> mapList = new HashMap<>();

    /**
     * 添加主流程打点
     *
     * @param uuid
     * @param isDirect true => 正向直连
     */
    public synchronized void connectStatStart(String uuid, boolean isSecurity, boolean isDirect) {
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("beginTime", System.currentTimeMillis());

        // The two flags select one of four types; for example, isDirect true with isSecurity false
        // gives the normal direct-connect type.
        if (isDirect) {
            String type = isSecurity ? EventConstant.BleConnect.TY_CONNECT_TYPE_SECURITY_DIRECT
                    : EventConstant.BleConnect.TY_CONNECT_TYPE_NORMAL_DIRECT;
            logMap.put("type", type);
        } else {
            String type = isSecurity ? EventConstant.BleConnect.TY_CONNECT_TYPE_SECURITY
                    : EventConstant.BleConnect.TY_CONNECT_TYPE_NORMAL;
            logMap.put("type", type);
        }

        mapList.put(uuid, logMap);
    }

    /**
     * 添加主流程打点
     *
     * @param uuid
     */
    public synchronized void connectStatSuccess(String uuid, String pid) {
        HashMap<String, Object> logMap = mapList.get(uuid);
        if (logMap != null) {
            logMap.put("result", "success");
            logMap.put("uuid", uuid);
            logMap.put("pid", pid);
            logMap.put("endTime", System.currentTimeMillis());

            BleAnalysisLogUtil.event(EventConstant.BleConnect.EVENT_ID_BLE_CONNECT, logMap);
            // Because the entry is removed after sending, a repeated success or failure for the
            // same uuid sends nothing.
            mapList.remove(uuid);
        }
    }

    public synchronized void connectStatFail(String uuid, String pid, int code, String msg) {
        HashMap<String, Object> logMap = mapList.get(uuid);
        if (logMap != null) {
            String step;
            String errorMsg;
            // Compared with the pairing helper, code 206 also counts as a connect failure and 115
            // counts as a pair failure; an unlisted code falls back to the unknown step and keeps
            // the caller's message.
            switch (code) {
                case 200:
                case 201:
                case 203:
                case 206:
                case 207:
                    step = "ble_connect";
                    errorMsg = "TUYA_BLE_CONNECT_FAILURE";
                    break;
                case 101:
                    step = "ble_get_devinfo";
                    errorMsg = "TUYA_BLE_QRY_DEV_INFO_FAILURE";
                    break;
                case 107:
                case 115:
                    step = "ble_pair";
                    errorMsg = "TUYA_BLE_PAIR_FAILURE";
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

            logMap.put("endTime", System.currentTimeMillis());
            logMap.put("uuid", uuid);
            logMap.put("pid", pid);
            logMap.put("result", "failure");
            logMap.put("step", step);
            logMap.put("errorMsg", errorMsg);

            BleAnalysisLogUtil.event(EventConstant.BleConnect.EVENT_ID_BLE_CONNECT, logMap);
            mapList.remove(uuid);
        }
    }
}
