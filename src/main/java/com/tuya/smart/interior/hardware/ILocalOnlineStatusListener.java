package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

/**
 * Receives the whole HgwBean and a primitive flag, so the online state is never null.
 */
public interface ILocalOnlineStatusListener {
    /**
     * 当局域网设备状态变化时，将updateOnline的状态 感知给业务侧 需要进行的操作
     *
     * @param hgwBean    网关状态变化
     * @param updateOnline TRUE 在线 FALSE 不在线
     */
    void onDevUpdate(HgwBean hgwBean, boolean updateOnline);
}
