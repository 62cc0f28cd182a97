/*
 * Records BLE device lifecycle events (activation, removal, online and offline, data points sent
 * or received) through the log plugin returned by PluginManager. Each record method fills a
 * MeshLogUploadDataBean with a numeric type from EventConstant and the device id. sendEvent then
 * wraps the bean as a one-item list under the "data" key and passes it to the plugin's
 * temporaryEvent. The callback given there sends the list of such maps it receives to
 * handleEventList, which merges them into one map. event is a separate direct path used by the
 * stat helpers. When the plugin service is null, nothing is sent.
 */
package com.tuya.sdk.ble.core.analysis;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.blescan.utils.BluetoothUtils;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.blemesh.bean.MeshLogUploadDataBean;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.ITemporaryCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleAnalysisLogUtil {

    /**
     * sendEvent passes it as both the event code and the page code.
     */
    private static final String MESH_BUSINESS_EVENT = EventConstant.EVENT_ID_BLE_BUSINESS;

    /**
     * 埋点方法调用入口
     *
     * @param eventId
     * @param params
     */
    public static void event(String eventId, Map<String, Object> params) {
        // The plugin is looked up again on every call rather than cached, and a null service drops
        // the event without any log.
        ITuyaLogPlugin service = PluginManager.service(ITuyaLogPlugin.class);
        if (service != null) {
            service.event(eventId, params);
        }
    }

    /**
     * 激活事件
     *
     * @param devId
     */
    public static void activeEventRecord(String devId) {
        MeshLogUploadDataBean data = new MeshLogUploadDataBean();
        data.setType(EventConstant.TYPE_BLE_DEVICE_ACTIVE);
        data.setDevId(devId);
        sendEvent(data);
    }

    /**
     * 删除事件
     *
     * @param devId   要删除的设备id
     * @param success 是否删除成功
     * @param error   删除错误信息
     */
    public static void removeEventRecord(String devId, boolean success, String error) {
        MeshLogUploadDataBean data = new MeshLogUploadDataBean();
        data.setType(EventConstant.TYPE_BLE_DEVICE_DELETE);
        data.setDevId(devId);
        // The caller's error text is appended as is: an error of "timeout" gives "delete
        // failure,error:timeout", and a null error gives "delete failure,error:null".
        if (success) {
            data.setDes("delete success");
        } else {
            data.setDes("delete failure,error:" + error);
        }
        sendEvent(data);
    }

    /**
     * 上下线事件
     *
     * @param devId
     * @param disconnect
     */
    public static void onlineEventRecord(String devId, boolean disconnect) {
        MeshLogUploadDataBean data = new MeshLogUploadDataBean();
        // Only offline records carry a description, which records whether the Bluetooth adapter
        // was on at the moment the record is built.
        if (!disconnect) {
            data.setType(EventConstant.TYPE_BLE_DEVICE_ONLINE);
        } else {
            data.setType(EventConstant.TYPE_BLE_DEVICE_OFFLINE);
            if (BluetoothUtils.isBluetoothEnabled()) {
                data.setDes("bluetooth open");
            } else {
                data.setDes("bluetooth close");
            }

        }
        data.setDevId(devId);
        sendEvent(data);
    }

    /**
     * 设备数据事件
     *
     * @param devId
     * @param dps
     */
    public static void dpsEventRecord(String devId, String dps, boolean sender) {
        // dps must be a JSON object string, and LinkedHashMap keeps the data-point keys in their
        // JSON order; an empty object such as {} gives an empty map, so no record is sent.
        LinkedHashMap<String, Object> dpMap = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (dpMap.isEmpty()) {
            return;
        }
        MeshLogUploadDataBean data = new MeshLogUploadDataBean();
        if (sender) {
            data.setType(EventConstant.TYPE_BLE_DEVICE_DPS_SENDER);
        } else {
            data.setType(EventConstant.TYPE_BLE_DEVICE_DPS_RECEIVE);
        }
        data.setDevId(devId);
        data.setDps(dpMap);
        sendEvent(data);
    }

    /**
     * 发送事件
     *
     * @param data
     */
    private static void sendEvent(MeshLogUploadDataBean data) {
        // The single record goes into a list under "data", which is the same shape that
        // handleEventList reads and returns.
        List<MeshLogUploadDataBean> list = new ArrayList<>();
        list.add(data);
        //设置打点数据
        HashMap<String, Object> uploadMap = new HashMap<>();
        uploadMap.put("data", list);
        ITuyaLogPlugin plugin = PluginManager.service(ITuyaLogPlugin.class);
        if (plugin != null) {
            // The callback's return value comes from handleEventList, so the maps it receives are
            // merged into a single "data" list.
            plugin.temporaryEvent(
                    MESH_BUSINESS_EVENT,
                    MESH_BUSINESS_EVENT, uploadMap, 10, new ITemporaryCallBack() {
                        @Override
                        public List<Map<String, Object>> onHandler(String eventCode, String pageCode, List<Map<String, Object>> transparentDatas) {
                            return handleEventList(transparentDatas);
                        }
                    });
        }
    }

    /**
     * 将各数据包中的 data 合并为一个数据包
     *
     * @param transparentDatas
     * @return
     */
    private static List<Map<String, Object>> handleEventList(List<Map<String, Object>> transparentDatas) {
        // Flattens every map's "data" list into one list; for example, two maps holding one record
        // each become a single map whose data holds both records, in input order.
        List<Object> dataList = new ArrayList<>();

        for (Map<String, Object> mapData : transparentDatas) {
            List<Object> data = null;
            try {
                // The cast fails with a ClassCastException when the value is not a List; it is
                // caught and printed, so one malformed entry does not stop the others from
                // merging.
                data = (List<Object>) mapData.get("data");
                if (data != null) {
                    dataList.addAll(data);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (!dataList.isEmpty()) {

            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("data", dataList);
            List<Map<String, Object>> result = new ArrayList<>();
            result.add(dataMap);

            return result;
        }

        // When no entry contributes records, which includes an empty input list, the method
        // returns null instead of an empty list.
        return null;
    }
}
