/*
 * Empty interface that declares no methods for implementers to supply.
 */
package com.tuya.smart.interior.device;

public interface ITuyaDeviceMessageManager {
}
