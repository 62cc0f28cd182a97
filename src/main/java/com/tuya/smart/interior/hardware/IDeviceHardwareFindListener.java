/*
 * Callback that delivers a list of found HgwBean entries in one call.
 */
package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface IDeviceHardwareFindListener {
    void onFind(List<HgwBean> hgwBeans);
}
