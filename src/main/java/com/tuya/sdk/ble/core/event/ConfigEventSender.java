/*
 * A static publish point: register adds a listener, and deviceAdd logs the pair, then calls each
 * listener in turn on the caller's thread.
 */
package com.tuya.sdk.ble.core.event;

import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the home data of devices that pairing added.
 */
public class ConfigEventSender {
    private static final String TAG = "tyble_ConfigEvent";
    /**
     * Copy-on-write, so a listener may register or unregister during deviceAdd; the loop walks the
     * list as it was when it began.
     */
    private static final List<DeviceAddListener> LISTENERS = new CopyOnWriteArrayList<>();

    /** Hears of each device added to a home. */
    public interface DeviceAddListener {
        void onDeviceAdd(long homeId, String devId);
    }

    public static void register(DeviceAddListener listener) {
        // A listener added twice is called twice; remove takes out one copy.
        LISTENERS.add(listener);
    }

    public static void unregister(DeviceAddListener listener) {
        LISTENERS.remove(listener);
    }

    /** Tells every listener that the device joined the home. */
    public static void deviceAdd(long homeId, String devId) {
        L.i(TAG, "deviceAdd: homeId = " + homeId + ", devId = " + devId);
        for (DeviceAddListener listener : LISTENERS) {
            listener.onDeviceAdd(homeId, devId);
        }
    }
}
