/* Stand-in for the SDK's device bean: the id and name that the cloud gives. */
package com.tuya.smart.sdk.bean;

public class DeviceBean {
    private String devId;
    private String name;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
