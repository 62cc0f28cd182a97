/* Stand-in for the SDK's Bluetooth helper: reads the state of the default adapter. */
package com.tuya.sdk.blescan.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
