/*
 * Finds category-100 BLE devices from scans that the server reports as not ready to bind, and
 * resets them over GATT one at a time. checkDeviceForReset filters and de-duplicates scan results,
 * asks the server for bind status, and hands the not-ready ones to an UnbindDeviceThread. That
 * thread calls resetDevice, which starts a connection and then blocks on a semaphore. The connect,
 * notify-enable, write and server callbacks chain through main-looper messages handled in
 * handleMessage, until a success or error message disconnects the device and releases the
 * semaphore so the thread can take the next device. The UUID fields and write counters are shared
 * state of the device currently being handled.
 */
package com.tuya.sdk.ble.core.manager;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.tuya.sdk.ble.BusinessLog;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.packet.Packer;
import com.tuya.sdk.ble.core.packet.TuyaDataPacket;
import com.tuya.sdk.ble.core.packet.UnbindReceiver;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.UnbindForceRep;
import com.tuya.sdk.ble.core.utils.ASCUtils;
import com.tuya.sdk.ble.core.utils.DataParser;
import com.tuya.sdk.ble.core.utils.TByteUtil;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Enum singleton that is also the callback of its own main-looper Handler, so every MSG_ code
 * below is processed on the main thread.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public enum ResetDeviceManager implements Handler.Callback {

    /**
     * Constructing the only instance also starts the worker thread, so the first access to
     * INSTANCE begins the background loop.
     */
    INSTANCE;

    private final static String TAG = "ResetDeviceManager";
    /**
     * Holds one permit. connectDevice takes it, and notifyTaskSuccess or notifyTaskError gives it
     * back, which is what lets resetDevice return.
     */
    private final Semaphore mSemaphore;

    /**
     * Keys of devices already checked, built as address plus hex product id. While a key is
     * present, a later scan result for that device does not start another check.
     */
    private ConcurrentHashMap<String, BLEScanDevBean> beanHashMap;
    private BLEBusiness mBusiness;

    /**
     * Matched by string comparison in initRemoteDeviceFrame. Values arriving on the notify
     * characteristic go to onNotificationReceived, and the write characteristic takes the reset
     * commands.
     */
    private final static String CHARACTER_NOTIFY = "00002b10-0000-1000-8000-00805f9b34fb";
    private final static String CHARACTER_WRITE = "00002b11-0000-1000-8000-00805f9b34fb";

    /**
     * Filled from the discovered GATT profile of the current device and set back to null before
     * each discovery.
     */
    private UUID mWriteServiceUUid = null;
    private UUID mWriteCharacteristicUUid = null;
    private UUID mNotifyServiceUUid = null;
    private UUID mNotifyCharacteristicUUid = null;

    private int receiveSize = 0;
    private boolean writeFailed = false;

    /**
     * onResponse schedules the reset step 200 ms after the notify request returns, whatever code
     * it returns.
     */
    private BleNotifyResponse mBleNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            onNotificationReceived(value);
        }

        @Override
        public void onResponse(int code) {
            mHandler.sendEmptyMessageDelayed(MSG_RESET_DEVICE, 200);
        }
    };

    private Handler mHandler;
    private UnbindDeviceThread mThread;
    private UnbindReceiver unbindReceiver;

    /**
     * The Handler uses the main looper with this enum as callback. The thread needs attachManager
     * before start because its run loop calls manager.resetDevice.
     */
    ResetDeviceManager() {
        this.mSemaphore = new Semaphore(1);
        beanHashMap = new ConcurrentHashMap<>();
        mBusiness = new BLEBusiness();
        mHandler = new Handler(Looper.getMainLooper(), this);
        mThread = new UnbindDeviceThread();
        mThread.attachManager(this);
        mThread.start();
        unbindReceiver = new UnbindReceiver();
    }

    /**
     * Synchronized so two scan results with the same key cannot both pass the containsKey check
     * before either is put.
     */
    public synchronized void checkDeviceForReset(BLEScanDevBean bean) {
        if (bean == null || bean.category != 100) {
            return;
        }

        // Example: address "AA:BB:CC:DD:EE:FF" with productIdRaw {0x0A, 0xFF} gives the key
        // "AA:BB:CC:DD:EE:FF0AFF".
        String key = bean.address + byteToString(bean.productIdRaw);
        if (beanHashMap.containsKey(key)) {
            BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "checkDeviceForRest:  already checked key = " + key);
            L.w(TAG, "checkDeviceForRest:  already checked key = " + key);
            return;
        }
        // The key is recorded before the server answers, so repeats are dropped while the request
        // is still pending.
        beanHashMap.put(key, bean);
        BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "checkDeviceForReset: requestDeviceBindStatus= " + key);
        requestDeviceBindStatus(key, bean);
    }


    public void clear() {
        beanHashMap.clear();
    }

    /**
     * Asks the server whether the device with this uuid and hex product id is ready to bind. Only
     * a false answer queues the device for reset.
     */
    private void requestDeviceBindStatus(final String key, final BLEScanDevBean bean) {
        L.d(TAG, "requestDeviceBindStatus() called with: key = [" + key + "],  " +
                "productId raw = " + ASCUtils.parse(bean.productIdRaw)
        );
        mBusiness.requestDeviceBindStatus(bean.devUuId, byteToString(bean.productIdRaw), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean result, String s) {
                L.d(TAG, key + " onFailure() called with: businessResponse msg = [" + businessResponse.getErrorMsg() + "]," +
                        " code  = [" + businessResponse.getErrorCode());
                BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "checkDeviceForReset: result " + " code = " + businessResponse.getErrorCode() + ",msg = " + businessResponse.getErrorMsg());

                // A failure removes the key so the device is checked again on its next scan.
                // PERMISSION_DENIED is the exception: it leaves the key in place until clear() is
                // called.
                if (!TextUtils.equals(businessResponse.getErrorCode(), "PERMISSION_DENIED")) {
                    beanHashMap.remove(key);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean isReadyBind, String s2) {
                L.d(TAG, key + "onSuccess() called with: businessResponse = [" + businessResponse + "]," +
                        " result = [" + isReadyBind + "], s2 = [" + s2 + "]");
                BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "checkDeviceForReset: success isReadyBind = " + isReadyBind);
                // When the answer is true the key stays in the map, so that device is not checked
                // again until clear().
                if (!isReadyBind) {
                    mThread.addDevice(bean, key);
                }
            }
        });
    }


    /**
     * Called from the worker thread and blocks it until the current task ends. connectDevice has
     * already taken the permit, so acquire waits for notifyTaskSuccess or notifyTaskError to
     * release it. The following release returns the permit, so the next call starts from one.
     */
    public void resetDevice() throws InterruptedException {
        connectDevice();
        mSemaphore.acquire();
        mSemaphore.release();
    }

    private void connectDevice() {
        // Takes the permit without waiting; the boolean result is not checked.
        mSemaphore.tryAcquire();
        L.d(TAG, "connectDevice() called address = " + mThread.getCurrentAddress());
        // Up to 3 connection retries with a 10 s timeout, and 3 service-discovery retries with a 3
        // s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10 * 1000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3 * 1000)
                .build();
        BLEToolManager.getInstance().getTool().connect(mThread.getCurrentAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                L.d(TAG, "connect onResponse code " + code);
                // A null profile ends the task as an error. Otherwise the discovered services are
                // searched for the two characteristics.
                if (data == null) {
                    mHandler.sendEmptyMessage(MSG_TASK_ERROR);
                } else {
                    initRemoteDeviceFrame(data.getServices());
                }
            }
        });

    }

    private void initRemoteDeviceFrame(List<BleGattService> services) {
        L.d(TAG, "initRemoteDeviceFrame...");
        // Cleared first so characteristics from the previous device are not reused when the new
        // device lacks them. If several services expose the same characteristic UUID, the last one
        // seen in the loop wins.
        mWriteServiceUUid = mWriteCharacteristicUUid = mNotifyServiceUUid = mNotifyCharacteristicUUid = null;
        for (BleGattService service : services) {
            for (BleGattCharacter character : service.getCharacters()) {
                if (character.getUuid().toString().equals(CHARACTER_NOTIFY)) {
                    mNotifyServiceUUid = service.getUUID();
                    mNotifyCharacteristicUUid = character.getUuid();
                } else if (character.getUuid().toString().equals(CHARACTER_WRITE)) {
                    mWriteServiceUUid = service.getUUID();
                    mWriteCharacteristicUUid = character.getUuid();
                }
            }
        }

        // Both the notify and write pairs must be found, or the task ends as an error. When both
        // are present, notifications are enabled after 200 ms.
        if (mWriteServiceUUid == null || mWriteCharacteristicUUid == null || mNotifyServiceUUid == null || mNotifyCharacteristicUUid == null) {
            mHandler.sendEmptyMessage(MSG_TASK_ERROR);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_NOTIFY, 200);
        }
    }


    /**
     * 一次unbind 任务完成
     */
    private void notifyTaskError() {
        // Error path: the key is removed so a later scan of the same device runs the bind-status
        // check again. The device is then disconnected and the permit released, which unblocks
        // resetDevice.
        L.d(TAG, "notifyTaskError() called");
        String key = mThread.getKey();
        if (key != null) {
            beanHashMap.remove(key);
        }
        disconnectDevice();
        mSemaphore.release();
        BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "【ERROR】reset unbind error");
    }

    /**
     * Unlike the error path, the key stays in the map, so a device that was reset is not checked
     * again until clear().
     */
    private void notifyTaskSuccess() {
        L.d(TAG, "notifyTaskSuccess() called");
        disconnectDevice();
        mSemaphore.release();
        BusinessLog.mInstance.saveConfigLog("ble_unbind_info", "【SUCCESS】reset unbind success");
    }

    private void disconnectDevice() {
        BLEToolManager.getInstance().getTool().disconnect(mThread.getCurrentAddress());
    }

    /**
     * SINGLE_BLE_P2 and SINGLE_BLE_P3 devices get an encrypted unbind command built from a server
     * auth key. Every other type gets a fixed three-byte code in a single write.
     */
    private void sendResetDeviceCode() {
        if (mThread.getDeviceType() == DeviceType.SINGLE_BLE_P2 || mThread.getDeviceType() == DeviceType.SINGLE_BLE_P3){
            getAuthKey();
        }else{
            sendData(new byte[]{0x00, 0x00, 99});
        }

    }

    /**
     * Single write: a zero status schedules success after 1000 ms, and any other status schedules
     * error after 100 ms.
     */
    private void sendData(byte[] code) {
        L.d(TAG, "sendData... " + mThread.getCurrentAddress() + ",code " + DataParser.bytesToString(code));
        BLEToolManager.getInstance().getTool().write(mThread.getCurrentAddress(), mWriteServiceUUid, mWriteCharacteristicUUid, code, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.d(TAG, "sendData result code = [" + code + "]");
                if (code == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_TASK_SUCCESS, 1000);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_TASK_ERROR, 100);
                }
            }
        });
    }


    /**
     * Fetches the auth key for the current device uuid. Failure ends the task as an error; success
     * builds and sends the unbind command.
     */
    private void getAuthKey(){
        mBusiness.getAuthKeyByUUID(mThread.getCurrentUUID(),new Business.ResultListener<AuthKeyBean>(){
            @Override
            public void onFailure(BusinessResponse businessResponse, AuthKeyBean bean, String s) {
                L.d(TAG, "onFailure() called with: businessResponse = ["
                        + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                mHandler.sendEmptyMessageDelayed(MSG_TASK_ERROR, 100);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s2) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse
                        + "], s = [" + authKeyBean + "], s2 = [" + s2 + "]");
                sendUnBindCmd(authKeyBean.encryptedAuthKey,authKeyBean.random);
            }
        });
    }


    /**
     * The decoded auth key is also handed to unbindReceiver, which parses the P2 and P3
     * notifications in onNotificationReceived. Command code 0x14 is the one that method later
     * matches together with UnbindForceRep.
     */
    private void sendUnBindCmd(String encryptedAuthKey, String random){
        byte[] authKey = TByteUtil.hexStringToBytes(encryptedAuthKey);
        unbindReceiver.setEncryptedAuthKey(authKey);
        int devId = 1;
        int flag = 0x00;
        byte[] command = TuyaDataPacket.commandGenerate(1, flag, 0x14, new byte[]{}, 0x00);

        byte[] data = TuyaDataPacket.packetData(
                authKey,
                devId,
                TByteUtil.hexStringToBytes(random),
                command
        );
        // The packet may be split into several writes, and fragments.length of them are expected
        // back.
        byte[][] fragments = Packer.packet(2, data, data.length);
        L.e(TAG, "getDeviceInfo: send " + DataParser.bytesToString(data));
        // Reset per command. Each write callback increments it, and the callback that reaches the
        // fragment count decides the outcome: success only if no fragment's write failed.
        receiveSize = 0;
        writeFailed = false;
        for (byte[] fragment : fragments) {
            sendV2Data(fragment, fragments.length);
        }
    }

    /**
     * Writes to the same characteristic as sendData and uses the same delays: 1000 ms before
     * success, 100 ms before error, scheduled once per command rather than once per fragment.
     */
    private void sendV2Data(byte[] code, final int count) {
        L.d(TAG, "sendData... " + mThread.getCurrentAddress() + ",code " + DataParser.bytesToString(code));
        BLEToolManager.getInstance().getTool().write(mThread.getCurrentAddress(), mWriteServiceUUid, mWriteCharacteristicUUid, code, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.d(TAG, "sendData result code = [" + code + "]");
                receiveSize++;
                writeFailed |= code != 0;
                if (count == receiveSize) {
                    if (!writeFailed) {
                        mHandler.sendEmptyMessageDelayed(MSG_TASK_SUCCESS, 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_TASK_ERROR, 100);
                    }
                }
            }
        });
    }


    /**
     * Each byte becomes two upper-case hex digits: {0x0A, 0xFF} gives "0AFF". Null or empty input
     * gives an empty string, so the key is then the address alone.
     */
    private String byteToString(byte[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                String str = String.format("%02X", values[i]);
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * Steps of one task as handled in handleMessage. MSG_NOTIFY enables notifications,
     * MSG_RESET_DEVICE sends the reset, and MSG_TASK_SUCCESS or MSG_TASK_ERROR close the task.
     */
    private static final int MSG_TASK_SUCCESS = 101;
    private static final int MSG_TASK_ERROR = 102;
    private static final int MSG_RESET_DEVICE = 103;
    private static final int MSG_NOTIFY = 104;


    /**
     * Completion arrives at mBleNotifyResponse.onResponse, which moves the task on to the reset
     * step.
     */
    private void notifyCharacter() {
        BLEToolManager.getInstance().getTool().notify(mThread.getCurrentAddress(), mNotifyServiceUUid, mNotifyCharacteristicUUid, mBleNotifyResponse);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_TASK_SUCCESS:
                notifyTaskSuccess();
                break;
            case MSG_TASK_ERROR:
                notifyTaskError();
                break;
            case MSG_RESET_DEVICE:
                sendResetDeviceCode();
                break;
            case MSG_NOTIFY:
                notifyCharacter();
                break;
            default:
                break;
        }
        // Returning false lets the message fall through to the Handler's own handleMessage, which
        // does nothing for a plain Handler.
        return false;
    }

    /**
     * Only logs. Replies are parsed for P2 and P3 devices, and a successful 0x14 force-unbind
     * reply reports its status. Other device types are ignored, and the task outcome is still
     * decided by the write callbacks.
     */
    private void onNotificationReceived(byte[] value) {
        L.e(TAG, "onNotificationReceived: " + DataParser.bytesToString(value));
        if (mThread.getDeviceType() == DeviceType.SINGLE_BLE_P2 || mThread.getDeviceType() == DeviceType.SINGLE_BLE_P3) {
            Ret ret = unbindReceiver.parseDataReceived(value);
            if (ret != null) {
                if (ret.reps.success()) {
                    if (ret.code == 0x14 && ret.reps instanceof UnbindForceRep){
                        if (((UnbindForceRep) ret.reps).status){
                            L.e(TAG, "unbind success" );
                        }else{
                            L.e(TAG, "unbind fail" );
                        }
                    }
                } else {
                    L.e(TAG, "onNotificationReceived: parse error " + ret);
                }
            }
        }
    }
}
