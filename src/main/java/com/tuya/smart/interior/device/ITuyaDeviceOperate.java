/*
 * Contract for deciding a device's online state from its bean and a supplied online hint.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaDeviceOperate {

    boolean getIsOnline(DeviceBean dev, Boolean online);

    Boolean getIsLocalOnline(DeviceBean dev, Boolean online);

    /**
     * 判断子设备是否为蓝牙在线
     */
    boolean isBleOnline(DeviceBean subDev);
}
