/*
 * Generic single-method callback that receives one result of type T.
 */
package com.tuya.smart.interior.device;

public interface IDeviceMqttProtocolListener<T> {
    void onResult(T dp);
}
