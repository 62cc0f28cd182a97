/*
 * Contract for a device and group data cache that answers both directly and through
 * ITuyaDataCallback. Schema lookups return a string-keyed map per device. The list overloads turn
 * DevRespBean or GroupRespBean lists into DeviceBean or GroupBean lists through a callback.
 * Data-point values are read by device id, either as the whole map or as one entry by dp code.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;
import java.util.Map;

import com.tuya.smart.interior.bean.DevRespBean;
import com.tuya.smart.interior.bean.GroupRespBean;

public interface ITuyaDeviceDataCacheManager {

    Map<String, SchemaBean> getSchemaBean(String devId);

    DeviceBean getDev(String devId);

    void getDevice(String devId, ITuyaDataCallback<DeviceBean> callback);

    void getSubDev(String gwId, String nodeId,ITuyaDataCallback<DeviceBean> callback);

    void getSchemaBean(List<DevRespBean> devRespBeans,ITuyaDataCallback<List<DeviceBean>> callback);

    void getSubDevList(String gwId,ITuyaDataCallback<List<DeviceBean>> callback);

    void getGroupSchemaBean(List<GroupRespBean> groupRespBeans,ITuyaDataCallback<List<GroupBean>> callback);

    List<DeviceBean> getDevList();

    void queryDps(String devId);

    boolean removeDev(String devId);

    void getGroup(Long grpId,ITuyaDataCallback<GroupBean> callback);

    Map<String,Object> getDps(String devId);

    void setTraceIdAndBizDm(String traceId, String bizDm);

    Object getDp(String devId, String dpCode);

    void onDestroy();
}
