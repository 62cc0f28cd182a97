/*
 * Public fields that mirror the parameters of IConnectController.setInfo, with its map as params,
 * no bleType, and an extra devName.
 */
package com.tuya.sdk.ble.core.connect.bean;

import java.util.Map;

/**
 * The device that a connect controller pairs, and the parameters of the pairing.
 */
public class PairBean {
    public String address;
    public int deviceType;
    public String loginKey;
    public String devId;
    public boolean isPaired;
    public String uuid;
    public String productId;
    public String devName;
    public Map<String, Object> params;
}
