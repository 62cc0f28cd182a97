/* Stand-in for the BLE library's GATT profile: the services that a device offers. */
package com.tuya.sdk.blelib.model;

import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    /** The service of that UUID, or null. */
    public BleGattService getService(UUID uuid) {
        for (BleGattService service : services) {
            if (service.getUUID().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
