/*
 * Contract for a device-list cache keyed by device id, holding DevRespBean entries and exposing
 * them as DeviceBean views. Sub-devices are found through a gateway id plus a node id or MAC, and
 * their data-point maps are updated either by bean or by gateway and node pair. onDestroy marks
 * the end of the cache's use.
 */
package com.tuya.smart.interior.device;

import android.support.annotation.Nullable;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

import com.tuya.smart.interior.bean.DevRespBean;
import com.tuya.smart.interior.bean.GwRespBean;

public interface ITuyaDevListCacheManager {
    boolean removeDev(String devId);

    List<DevRespBean> getDevRespBeanList();

    List<DeviceBean> getDevList();

    void addDevList(List<DevRespBean> devRespBeans);

    void updateDevList(List<DevRespBean> devRespBeans);

    void addDev(DevRespBean devRespBean);

    /**
     * Per the annotation, this may return null when no entry matches the id.
     */
    @Nullable
    DevRespBean getDevRespBean(String devId);

    Map<String,Object> getDpCodes(String devId);

    DeviceBean getDev(String devId);

    DeviceBean getDev(String gwId, String nodeId);

    DevRespBean getSubDev(String gwId, String nodeId);

    List<DeviceBean> getSubDevList(String gwId);

    DeviceBean getDevByMac(String gwId, String macId);

    DeviceBean gwToDeviceBean(GwRespBean gwBean);

    boolean checkGw(HgwBean hgwBean);

    void updateSubDevDps(DevRespBean devRespBean, Map<String,Object> dps);

    void updateSubDevDps(String gwId, String nodeId, Map<String,Object> dps);

    void onDestroy();
}
