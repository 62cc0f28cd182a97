/*
 * Callback that reports an HgwBean's online state change as a boolean flag.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface ITuyaHardwareOnlineStatusListener {
    void onDeviceOnlineStatusUpdate(HgwBean hgwBean, boolean isOnline);
}
