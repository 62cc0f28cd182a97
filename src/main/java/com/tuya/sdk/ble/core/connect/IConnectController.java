/*
 * A contract for one device: setInfo names the device and the pairing parameters,
 * connectOrRegisterDevice pairs it, and the listener given to registerBleConfigListener hears the
 * outcome. Once the device is paired, the other methods send data points, firmware or the cached
 * data, open a data channel, read the signal, and reset or unbind the device, most of them
 * answering through their own listener or callback.
 */
package com.tuya.sdk.ble.core.connect;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.response.OnBleNotifyListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Map;

/**
 * Pairs one BLE device and talks to it once paired.
 */
public interface IConnectController {
    /** Whether the device is bound to an account. */
    boolean isPaired();

    /** Sends the firmware at firmwarePath to the device. */
    void deviceFirmwareUpgrade(String bean, int upgradeType, String firmwarePath, OnBleUpgradeListener listener);

    /**
     * Paired with unregisterOnBLENotifyListener, which takes back the same listener object.
     */
    void registerOnBLENotifyListener(OnBleNotifyListener listener);

    void unregisterOnBLENotifyListener(OnBleNotifyListener listener);

    /** Unbinds the device from the account. */
    void unbindDevice(IResultCallback callBack);

    /** Sends data points to the device. */
    void sendDps(String protocolId, String message, IResultCallback callback);

    /** Opens a channel for bulk data from the device. */
    void startDataChannel(DataChannelListener listener);

    /**
     * Ends the channel that startDataChannel opened.
     */
    void stopDataChannel();

    /** Reads the device's signal strength. */
    int requestRssi(BleRssiListener listener);

    /** Resets the device to its factory state. */
    void resetFactory(IResultCallback callBack);

    /** Names the device to pair and the pairing parameters. */
    void setInfo(boolean isPaired, String address, int deviceType, String loginKey, String devId,
                 String uuid, String productId, String bleType, Map<String, Object> map);

    /** Connects to the device and pairs it. */
    void connectOrRegisterDevice();

    /** Ends a running pairing. */
    void stopConfig();

    /** Sends the data that the device cached while offline. */
    void uploadCache();

    boolean isInConfig();

    /**
     * Its onConfigSuccess or onError tells how a pairing ended.
     */
    void registerBleConfigListener(OnBleConfigListener listener);

    String getDeviceId();

    int getDeviceType();

    /** The data points that the device reported. */
    BLEDpResponseBean getAllDpBLEDpResponseBean();
}
