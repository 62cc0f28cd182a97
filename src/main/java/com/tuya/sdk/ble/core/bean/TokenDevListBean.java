/*
 * Holds the list given to the constructor and returns that same list, so a change through either
 * reference shows in both.
 */
package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;

/**
 * The cloud's answer to a lookup by pairing token: the devices that used the token.
 */
public class TokenDevListBean {
    private final ArrayList<TokenDevBean> devices;

    public TokenDevListBean(ArrayList<TokenDevBean> devices) {
        this.devices = devices;
    }

    /** The devices, or null. */
    public ArrayList<TokenDevBean> getDevList() {
        return devices;
    }
}
