/*
 * Runs device resets one at a time on a background thread. addDevice stores each bean with its key
 * and queues it. run takes the next bean, makes it current and calls the manager's resetDevice,
 * which blocks until that task ends. While a task runs, the manager reads the current bean's
 * address, type and uuid through the getters.
 */
package com.tuya.sdk.ble.core.manager;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.smart.android.common.utils.L;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 异步依次处理待解绑的设备
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class UnbindDeviceThread extends Thread {
    private final static String TAG = "tyble_UnbindThread";
    /**
     * Holds at most 10 waiting devices; add throws IllegalStateException when the queue is full.
     */
    private BlockingQueue<BLEScanDevBean> queue = new ArrayBlockingQueue<>(10);
    private ResetDeviceManager manager;
    private BLEScanDevBean currentBean = null;

    // address + productId
    private String key =  null;
    /**
     * Maps each queued bean to its key. run removes the entry when the bean is dequeued, so getKey
     * returns the current device's key.
     */
    private final Map<BLEScanDevBean, String> keys = new ConcurrentHashMap<>();

    public void attachManager(ResetDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * The getters return "", 0 or "" before anything is dequeued. currentBean is not cleared after
     * a task, so afterwards they return the last device's values.
     */
    public String getCurrentAddress() {
        if (currentBean == null) {
            return "";
        }
        return currentBean.address;
    }

    /**
     * 返回当前设备的类型
     *
     * @see DeviceType
     */
    public int getDeviceType() {
        if (currentBean == null) {
            return 0;
        }
        return currentBean.deviceType;
    }

    /**
     * 返回当前设备的 uuid
     */
    public String getCurrentUUID() {
        if (currentBean == null) {
            return "";
        }
        return currentBean.devUuId;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void run() {
        // An interruption while waiting or during resetDevice is printed, and the loop goes on to
        // the next take.
        while (true) {
            try {
                L.d(TAG, "run() called");
                currentBean = queue.take();
                key = keys.remove(currentBean);
                L.d(TAG, "remind size  = " + queue.size());
                L.d(TAG, "run() called2 bean = " + currentBean);
                manager.resetDevice();
                L.d(TAG, "run() called3 reset task OVER");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key is stored before queue.add so run can find it as soon as it takes the bean. If add
     * throws, the map entry stays.
     */
    public void addDevice(BLEScanDevBean bean, String key) {
        keys.put(bean, key);
        queue.add(bean);
        L.d(TAG, "addDevice() called with: queue size  = [" + queue.size() + "]");
    }
}
