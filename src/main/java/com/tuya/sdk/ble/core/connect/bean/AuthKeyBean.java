/*
 * BLEBusiness.getAuthKeyByUUID parses the cloud's answer into these two public fields.
 */
package com.tuya.sdk.ble.core.connect.bean;

/**
 * The cloud's keys of a device: the encrypted auth key and the random, both hex.
 */
public class AuthKeyBean {
    public String encryptedAuthKey;
    public String random;
}
