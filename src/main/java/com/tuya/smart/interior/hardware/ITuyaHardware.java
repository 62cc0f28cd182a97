/*
 * Contract for a local hardware service that is started and stopped with a Context and keeps
 * HgwBean entries keyed by device id. Callers send commands through control or normalControl with
 * an IResultCallback. Online changes, data-point messages, responses without data points, and
 * discovery and configuration results come back through the listeners they set or register.
 */
package com.tuya.smart.interior.hardware;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

import com.tuya.smart.interior.bean.ControlBean;
import com.tuya.smart.interior.bean.NormalControlBean;

public interface ITuyaHardware {
    void startService(Context context);

    void stopService(Context context);

    /**
     * This call is paired with justStopService, separately from the startService and stopService
     * pair.
     */
    void justStartService(Context context);

    void justStopService(Context context);

    void addHgw(HgwBean hgw);

    HgwBean getDevId(String devId);

    void putHgwBean(String devId, HgwBean hgwBean);

    void removeHgwBean(String devId);

    /**
     * Listeners passed to the set methods have no matching remove call here. Find and config
     * listeners are registered and unregistered in pairs.
     */
    void setDevLocalOnlineStatusListener(ILocalOnlineStatusListener listener);

    List<HgwBean> queryDev();

    void setDevDpMessageListener(ILocalDpMessageRespListener listener);

    void control(ControlBean bean, IResultCallback callback);

    void normalControl(NormalControlBean bean, IResultCallback callback);

    void setDevResponseWithoutDpDataListener(IDevResponseWithoutDpDataListener listener);

    void deleteDev(String devId);

    void registerDevFindListener(IDeviceHardwareFindListener findLocalDevListener);

    void unRegisterDevFindListener(IDeviceHardwareFindListener findLocalDevListener);

    void registerDevConfigListener(IDeviceHardwareConfigListener findConfigDevListener);

    void unRegisterDevConfigListener(IDeviceHardwareConfigListener findConfigDevListener);

}
