/*
 * Provisions a device's Wi‑Fi over BLE and then confirms through the cloud that the device has
 * come online. connectOrRegisterDevice checks the credentials and calls connectToGatt, which
 * verifies the GATT service, and openNotify subscribes to notifications before sendConfigData
 * starts a random-challenge handshake. The device's encrypted replies are reassembled in the
 * notify callback and handed to parse, which derives the session key, triggers sendSsid and on
 * acknowledgement calls sendConfigSuccess, which disconnects and starts the checkResult polling
 * loop that ends in requestDeviceInfoFromServer. mStatus blocks a second start and lets late
 * callbacks drop out once notifyError or notifySuccess has reset it to idle. mHandler runs on the
 * main looper and holds the overall timeout and every delayed step, and both terminal paths clear
 * it, while most other interface operations only report "not support" or do nothing.
 */
package com.tuya.sdk.ble.core.connect;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.analysis.EventConstant;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.TokenDevBean;
import com.tuya.sdk.ble.core.bean.TokenDevListBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.event.ConfigEventSender;
import com.tuya.sdk.ble.core.manager.BLEToolManager;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.response.OnBleNotifyListener;
import com.tuya.sdk.ble.core.utils.AESUtil;
import com.tuya.sdk.ble.core.utils.ByteUtils;
import com.tuya.sdk.ble.core.utils.DataParser;
import com.tuya.sdk.ble.core.utils.SessionUtils;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class V1WiFiBleConfigController implements IConnectController {
    private static final String TAG = "tyble_WifiV1Controller";
    /**
     * Notified only by notifyError and notifySuccess; copy-on-write lets listeners register while
     * a notification loop is running.
     */
    private final List<OnBleConfigListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * mToken, mSsid and mPwd are set by connectOrRegisterDevice before the connection starts;
     * sendSsid sends all three and checkResult queries the cloud with the token.
     */
    private String mToken = "";
    private String mSsid = "";
    private String mPwd = "";
    /**
     * Bytes of the incoming packet still expected; while above zero, frames without a new header
     * are appended to queue.
     */
    private int remainLength = 0;
    /**
     * Session key derived in parse from the device's 0xE0 reply; it is null until then, and
     * sendSsid and the 0xE1 branch of parse depend on it.
     */
    private byte[] realKey;
    /**
     * Frames of the packet being reassembled, in arrival order.
     */
    private List<byte[]> queue = new ArrayList<>();
    /**
     * Outgoing pieces of one frame still to be written; one is removed per successful write.
     */
    private List<byte[]> pendingFragments;
    /**
     * IDLE means no run is active; isTaskOver reads it so that asynchronous responses arriving
     * after a cancel, timeout or success are ignored.
     */
    private AtomicInteger mStatus = new AtomicInteger(STATUS_CONFIG_IDLE);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final static int STATUS_CONFIG_IDLE = 0;
    private final static int STATUS_CONFIG_CONNECT_ING = STATUS_CONFIG_IDLE + 1;
    /**
     * The connect callback requires this service and both characteristics below; writes go to
     * WRITE_UUID and replies arrive on NOTIFY_UUID.
     */
    private UUID SERVER_UUID = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    private UUID WRITE_UUID = UUID.fromString("00002b11-0000-1000-8000-00805f9b34fb");
    private UUID NOTIFY_UUID = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    /**
     * Limit for the whole run, including cloud polling, because only notifyError and notifySuccess
     * remove the posted timeout.
     */
    private final static long MAX_TIME_OUT = 80000L;
    /**
     * Wait after the BLE disconnect before the first cloud check; CHECK_DELAY spaces the checks
     * that follow.
     */
    private static final long FIRST_CHECK_DELAY = 4000L;
    private static final long CHECK_DELAY = 2000L;

    @Override
    public boolean isPaired() {
        return true;
    }

    @Override
    public void deviceFirmwareUpgrade(String bean, int upgradeType, String firmwarePath, OnBleUpgradeListener listener) {
        listener.onFail("error", "not support");
    }

    @Override
    public void registerOnBLENotifyListener(OnBleNotifyListener listener) {

    }

    @Override
    public void unregisterOnBLENotifyListener(OnBleNotifyListener listener) {

    }

    @Override
    public void unbindDevice(IResultCallback callBack) {
        // Delegates to resetFactory, so unbinding always reports "not support".
        resetFactory(callBack);
    }

    @Override
    public void sendDps(String protocolId, String message, IResultCallback callback) {
        callback.onError("error", "not support");
    }

    @Override
    public void startDataChannel(DataChannelListener listener) {
        listener.onFail(-1, "not support");
    }

    @Override
    public void stopDataChannel() {

    }

    @Override
    public int requestRssi(BleRssiListener listener) {
        // The RSSI read is asynchronous and the method returns 0 at once; the listener gets
        // success only when the response code is 0.
        BLEToolManager.getInstance().getTool().readRssi(mPairBean.address, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer rssi) {
                if (listener != null) {
                    listener.onResult(code == 0, rssi);
                }
            }
        });
        return 0;
    }

    @Override
    public void resetFactory(IResultCallback callBack) {
        callBack.onError("error", "not support");
    }

    private PairBean mPairBean = new PairBean();

    @Override
    public void setInfo(boolean isPaired, String address, int deviceType, String loginKey, String devId,
                        String uuid, String productId, String bleType, Map<String, Object> map) {
        mPairBean.address = address;
        mPairBean.deviceType = deviceType;
        mPairBean.loginKey = loginKey;
        mPairBean.devId = devId;
        // Pairing state comes from whether devId is non-empty, not from the isPaired argument.
        mPairBean.isPaired = !TextUtils.isEmpty(mPairBean.devId);
        mPairBean.uuid = uuid;
        mPairBean.productId = productId;
        mPairBean.devName = bleType;
        // connectOrRegisterDevice reads the "ssid", "password", "token" and "mac" entries from
        // this map.
        mPairBean.params = map;
    }

    @Override
    public void connectOrRegisterDevice() {
        L.d(TAG, "connectDevice() called " + this + ",address = " + mPairBean.address);
        Map<String, Object> extraConfig = mPairBean.params;
        String ssid = "";
        String password = "";
        String token = "";
        String mac = "";
        if (extraConfig != null) {
            // Values are cast to String; a missing key yields null, which the emptiness checks
            // below treat as empty.
            ssid = (String) extraConfig.get("ssid");
            password = (String) extraConfig.get("password");
            token = (String) extraConfig.get("token");
            mac = (String) extraConfig.get("mac");
        }
        // SSID and token are required, while a null password becomes an empty string.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(token)) {
            notifyError("param error");
        } else {
            if (password == null) {
                password = "";
            }
            mToken = token;
            mSsid = ssid;
            mPwd = password;
            // An empty address is only logged: listeners are not told and the status stays as it
            // was.
            if (TextUtils.isEmpty(mPairBean.address)) {
                L.e(TAG, "checkAddress: address is null,");
            } else {
                // Rejects a second start while a run is active; it does not notify listeners.
                if (mStatus.get() == STATUS_CONFIG_CONNECT_ING) {
                    L.e(TAG, "connectDevice: already for STATUS_CONFIG_ING");
                    return;
                }
                connectToGatt();
            }
        }
    }

    private void connectToGatt() {
        // Set before anything is posted so that repeated calls are rejected and isTaskOver stays
        // false for this run's callbacks.
        mStatus.set(STATUS_CONFIG_CONNECT_ING);
        BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(mToken, false);
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_TOKEN);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();

        // Overall timeout for the run; it is cancelled only by removeCallbacksAndMessages(null) in
        // notifyError or notifySuccess.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyError("time out");
            }
        }, MAX_TIME_OUT);
        BLEToolManager.getInstance().getTool().connect(mPairBean.address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Code 0 means connected; the run continues only if the service exists and holds
                // both the write and notify characteristics.
                if (code == 0) {
                    BleGattService service = data.getService(SERVER_UUID);
                    if (service == null) {
                        notifyError("pro file is null");
                        return;
                    }
                    boolean hasWrite = false;
                    boolean hasNotify = false;
                    List<BleGattCharacter> characters = service.getCharacters();
                    for (BleGattCharacter bleGattCharacter : characters) {
                        if (bleGattCharacter.getUuid().equals(WRITE_UUID)) {
                            hasWrite = true;
                            continue;
                        }
                        if (bleGattCharacter.getUuid().equals(NOTIFY_UUID)) {
                            hasNotify = true;
                            continue;
                        }
                    }
                    if (hasWrite && hasNotify) {
                        openNotify();
                    } else {
                        notifyError("character error");
                    }
                } else {
                    notifyError("connect error");
                }
            }
        });
    }

    /**
     * Waits 2 s after notifications are enabled before starting the handshake.
     */
    private void connectDeviceSuccess() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendConfigData();
            }
        }, 2000L);
    }

    /**
     * Fixed 16-byte AES key that encrypts handshake frames before the session key exists; it is
     * also mixed into the session-key input in parse.
     */
    private static byte[] defaultKey = {0x20, 0x79, 0x65, 0x74, 0x18, 0x50, 0x47, 0x25, 0x10, 0x5E, 0x42, 0x37, 0x1A, 0x2B, 0x1C, 0x14};
    /**
     * Refilled with six random bytes by each sendConfigData; parse XORs the device's decrypted
     * 0xE0 reply with it.
     */
    private final byte[] app_Random = new byte[6];
    
    /**
     * The result is always app_Random.length (six) bytes long, while the loop runs over a.length,
     * so a must not be longer than six bytes and b must be at least as long as a.
     */
    private byte[] getXor(byte[] a, byte[] b) {
        byte[] xor = new byte[app_Random.length];
        for (int i = 0; i < a.length; i++) {
            xor[i] = (byte) (a[i] ^ b[i]);
        }
        return xor;
    }


    /**
     * Terminal failure path: it resets the status, disconnects, and cancels every pending handler
     * task (timeout, delayed steps, polling) before reporting the failure with code "-1".
     */
    private void notifyError(String msg) {
        L.e(TAG, "notifyError: msg = " + msg);
        mStatus.set(STATUS_CONFIG_IDLE);
        BLEToolManager.getInstance().getTool().disconnect(mPairBean.address);
        mHandler.removeCallbacksAndMessages(null);
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_ERROR + ",msg = [" + msg + "]");
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false);
        // Listeners are called on a snapshot copy, so changes to the list during a callback do not
        // affect this loop.
        synchronized (listenerList) {
            List<OnBleConfigListener> tempList = new ArrayList<>(listenerList);
            for (OnBleConfigListener listener : tempList) {
                listener.onError(mPairBean.devId, mPairBean.uuid, mPairBean.devName, String.valueOf(-1), msg, null);
            }
            tempList.clear();
        }
    }

    @Override
    public void stopConfig() {
        // Cancelling reuses the error path, so listeners receive onError with "cancel config".
        notifyError("cancel config");
    }

    /**
     * Does not disconnect, because sendConfigSuccess has already dropped the BLE link before
     * polling.
     */
    private void notifySuccess(DeviceBean device) {
        mStatus.set(STATUS_CONFIG_IDLE);
        mHandler.removeCallbacksAndMessages(null);
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true);
        synchronized (listenerList) {
            List<OnBleConfigListener> tempList = new ArrayList<>(listenerList);
            for (OnBleConfigListener listener : tempList) {
                listener.onConfigSuccess(mPairBean.uuid, device);
            }
            tempList.clear();
        }
    }

    @Override
    public void uploadCache() {

    }

    private void openNotify() {
        // Subscribes on the config service; onResponse starts the handshake once the subscription
        // succeeds, and onNotify reassembles replies.
        BLEToolManager.getInstance().getTool().notify(mPairBean.address, SERVER_UUID, NOTIFY_UUID,
                new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        L.d(TAG, "onNotify() called with: value = [" + DataParser.bytesToString(value) + "]");
                        // Frames starting with 0xE0/0xE1 open a new packet; others continue the pending one
                        if (value.length > 5) {
                            // Byte 3 is the command, and bytes 4–5 form a big-endian length to
                            // which one is added for the trailing checksum. For example, length
                            // bytes 0x01,0x02 give (1 << 8) + 2 + 1 = 259 expected bytes, and
                            // whatever subByte returns from offset 6 counts as already received.
                            int cmdType = value[3] & 0xFF;
                            if (cmdType == 0xe0) {
                                int dataLength = (value[4] & 0xFF) << 8;
                                int secondLength = value[5] & 0xFF;
                                int totalLength = dataLength + secondLength + 1;
                                byte[] subBytes = ByteUtils.subByte(value, 6, totalLength);
                                remainLength = totalLength - subBytes.length;
                                // A header frame discards any partly assembled packet and starts a
                                // new one.
                                queue.clear();
                                queue.add(value);
                            } else if (cmdType == 0xe1) {
                                int dataLength = (value[4] & 0xFF) << 8;
                                int secondLength = value[5] & 0xFF;
                                int totalLength = dataLength + secondLength + 1;
                                byte[] subBytes = ByteUtils.subByte(value, 6, totalLength);
                                remainLength = totalLength - subBytes.length;
                                queue.clear();
                                queue.add(value);

                            } else {
                                // A continuation frame is kept only while bytes are still
                                // expected; otherwise it is dropped.
                                if (remainLength > 0) {
                                    queue.add(value);
                                    remainLength = remainLength - value.length;

                                }
                            }
                        } else {
                            // Frames of five bytes or fewer cannot hold a header, so they are only
                            // ever treated as continuations.
                            if (remainLength > 0) {
                                queue.add(value);
                                remainLength = remainLength - value.length;
                            }
                        }
                        // Once no bytes remain, the frames are merged in order and parsed, and
                        // remainLength is reset so that the next packet must start with a header.
                        if (remainLength <= 0 && queue.size() > 0) {
                            byte[] bytes = ByteUtils.mergeByteList(queue);
                            queue.clear();
                            parse(bytes);
                            remainLength = 0;
                        }
                    }

                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            connectDeviceSuccess();
                        } else {
                            notifyError(" notify error");
                        }
                    }
                });
    }

    /**
     * Expects a whole packet whose layout matches the notify header. Here the payload length is
     * the two-byte field without the +1, so the checksum is excluded; for example, 0x00,0x10
     * selects 16 bytes from offset 6.
     */
    private void parse(byte[] data) {
        if (data.length < 5) {
            return;
        }
        int cmdType = data[3] & 0xFF;
        if (cmdType == 0xe0) {
            int dataLength = (data[4] & 0xFF) << 8;
            int secondLength = data[5] & 0xFF;
            int totalLength = secondLength + dataLength;
            byte[] sub = ByteUtils.subByte(data, 6, totalLength);
            // The reply is decrypted with defaultKey and XORed with app_Random, and the six bytes
            // are joined with defaultKey to derive the 16-byte realKey; the credentials are sent 1
            // s later.
            sub = AESUtil.decrypt(sub, defaultKey);
            byte[] xor_key = getXor(sub, app_Random);
            realKey = new byte[16];
            SessionUtils.ty_make_session_key(ByteUtils.mergeBytes(xor_key, defaultKey), realKey);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSsid();
                }
            }, 1000);
        } else if (cmdType == 0xe1) {
            int dataLength = (data[4] & 0xFF) << 8;
            int secondLength = data[5] & 0xFF;
            int totalLength = secondLength + dataLength;
            byte[] sub = ByteUtils.subByte(data, 6, totalLength);
            sub = AESUtil.decrypt(sub, realKey);
            L.e(TAG, "parse 0xE1 onNotify: data = " + ByteUtils.parse(sub));
            // The 0xE1 reply counts as success only if it decrypts to exactly one zero byte.
            if (Arrays.equals(sub, new byte[]{0x00})) {
                sendConfigSuccess();
            } else {
                notifyError("parse not right");
            }

        }

    }

    /**
     * After the device accepts the credentials, the BLE link is dropped and cloud polling starts
     * after FIRST_CHECK_DELAY; the overall timeout stays armed.
     */
    private void sendConfigSuccess() {
        BLEToolManager.getInstance().getTool().disconnect(mPairBean.address);
        mHandler.postDelayed(checkRunnable, FIRST_CHECK_DELAY);
    }

    /**
     * Frame layout: serial 0x00, command 0xE0, two-byte ciphertext length, the AES-encrypted
     * random challenge, then a one-byte checksum.
     */
    private void sendConfigData() {

        byte[] serial = new byte[1];
        serial[0] = 0x00;
        byte[] cmd = new byte[1];
        cmd[0] = (byte) 0xe0;
        List<byte[]> list = new ArrayList<>();
        list.add(new byte[]{});
        list.add(serial);
        list.add(cmd);
        // Must run before the encryption below; parse later reuses these same bytes for the XOR.
        new SecureRandom().nextBytes(app_Random);
        byte[] encrypt = AESUtil.encrypt(app_Random, defaultKey);
        list.add(ByteUtils.intToByte2(encrypt.length));
        list.add(encrypt);
        byte[] bytes = ByteUtils.mergeByteList(list);
        // checksum: sum of all bytes modulo 256
        int checkSum = 0;
        for (byte b : bytes) {
            checkSum += b & 0xFF;
        }
        // For example, a byte sum of 419 gives 419 % 256 = 163, so 0xA3 is appended.
        bytes = ByteUtils.mergeBytes(bytes, new byte[]{(byte) (checkSum % 256)});
        L.d(TAG, "config: cmd = " + ByteUtils.parse(bytes));
        sendData(bytes);
    }

    /**
     * Uses the same framing with command 0xE1; the payload is JSON of ssid, passwd and token
     * encrypted with realKey, so parse must have derived that key first.
     */
    private void sendSsid() {
        byte[] serial = new byte[1];
        serial[0] = 0x00;
        byte[] cmd = new byte[1];
        cmd[0] = (byte) 0xe1;
        List<byte[]> list = new ArrayList<>();
        list.add(new byte[]{});
        list.add(serial);
        list.add(cmd);


        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("ssid", mSsid);
        infoMap.put("passwd", mPwd);
        infoMap.put("token", mToken);
        JSONObject jsonObject = new JSONObject(infoMap);
        String data = jsonObject.toString();
        L.e(TAG, "config info ssid = " + mSsid);
        byte[] encrypt = AESUtil.encrypt(ByteUtils.stringToByte(data), realKey);
        list.add(ByteUtils.intToByte2(encrypt.length));
        list.add(encrypt);

        byte[] bytes = ByteUtils.mergeByteList(list);
        int checkSum = 0;
        for (byte b : bytes) {
            checkSum += b & 0xFF;
        }
        bytes = ByteUtils.mergeBytes(bytes, new byte[]{(byte) (checkSum % 256)});
        sendData(bytes);
    }


    /**
     * Frames longer than 20 bytes are split by ByteUtils.splitByteByLength and written one piece
     * at a time, each write waiting for the previous one's acknowledgement.
     */
    private void sendData(byte[] data) {
        if (data.length > 20) {
            byte[][] bytes = ByteUtils.splitByteByLength(data, 20);
            // Copied into an ArrayList because sendNextFragment calls remove(0), which the
            // fixed-size Arrays.asList view would reject.
            pendingFragments = new ArrayList<>(Arrays.asList(bytes));
            sendNextFragment();
        } else {
            sendFragment(data);
        }
    }


    private void sendNextFragment() {
        // An empty or null queue ends sending without a callback; the next step is driven by the
        // device's notification.
        if (pendingFragments != null && pendingFragments.size() > 0) {
            sendFragment(pendingFragments.remove(0));
        }
    }

    private void sendFragment(final byte[] data) {
        L.d(TAG, "sendFragment: write = " + DataParser.bytesToString(data));
        // Any failed write aborts the whole run through notifyError, and the remaining fragments
        // are not sent.
        BLEToolManager.getInstance().getTool().write(mPairBean.address, SERVER_UUID, WRITE_UUID, data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.d(TAG, "onResponse: code = " + code);
                if (code == 0) {
                    sendNextFragment();
                } else {
                    notifyError("send per data Error " + ByteUtils.parse(data));
                }
            }
        });
    }

    /**
     * A single instance, so repeated postDelayed calls reuse it and
     * removeCallbacksAndMessages(null) cancels pending checks.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkResult();
        }
    };

    private BLEBusiness mBLEBusiness = new BLEBusiness();

    private void checkResult() {
        L.i(TAG, "checkResult: ");
        // Tokens of ten or more characters are shortened to characters 2–9; for example,
        // "AY12345678xyz" becomes "12345678". Shorter tokens are sent whole.
        final String token = mToken.length() >= 10 ? mToken.substring(2, 10) : mToken;
        mBLEBusiness.getDevsByToken2(token, new Business.ResultListener<TokenDevListBean>() {
            @Override
            public void onFailure(BusinessResponse msg, TokenDevListBean result, String s) {
                // Responses arriving after a cancel, timeout or success are ignored.
                if (isTaskOver()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_TOKEN_FAILURE);
                notifyError("token check error msg = " + msg.getErrorMsg() + ", code = " + msg.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse msg, TokenDevListBean result, String s) {
                if (isTaskOver()) {
                    return;
                }
                ArrayList<TokenDevBean> list = result.getDevList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                L.i(TAG, "onCheckResult  size = " + list.size());
                // Only the first listed device is checked: if it is online its details are
                // fetched, otherwise the check repeats every CHECK_DELAY until success or the
                // overall timeout.
                if (list.size() > 0) {
                    if (list.get(0).online) {
                        requestDeviceInfoFromServer(list.get(0).getDevId());
                    } else {
                        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_LIST_OFFLINE);
                        mHandler.postDelayed(checkRunnable, CHECK_DELAY);
                    }
                } else {
                    mHandler.postDelayed(checkRunnable, CHECK_DELAY);
                }
            }
        });
    }


    private boolean isTaskOver() {
        return mStatus.get() == STATUS_CONFIG_IDLE;
    }

    private void requestDeviceInfoFromServer(String devId) {
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_UPDATE_DEVICE);
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean bean) {
                if (isTaskOver()) {
                    return;
                }
                // Device id and name are stored before the device-added event and the success
                // callback, which read them.
                mPairBean.devId = bean.getDevId();
                mPairBean.devName = bean.getName();
                ConfigEventSender.deviceAdd(TuyaBleManager.INSTANCE.getHomeId(), mPairBean.devId);
                notifySuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (isTaskOver()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord(EventConstant.BleWifi.TY_LOG_STEP_UPDATE_DEV_FAI);
                notifyError("token check error msg = " + errorMessage + ", code = " + errorCode);
            }
        });
    }

    @Override
    public boolean isInConfig() {
        // True from connectToGatt until either terminal path resets the status.
        return mStatus.get() == STATUS_CONFIG_CONNECT_ING;
    }

    @Override
    public void registerBleConfigListener(OnBleConfigListener listener) {
        if (listener != null) {
            // Duplicate and null listeners are ignored, so each listener is called once per event.
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    @Override
    public String getDeviceId() {
        return mPairBean.devId;
    }

    @Override
    public int getDeviceType() {
        return mPairBean.deviceType;
    }

    @Override
    public BLEDpResponseBean getAllDpBLEDpResponseBean() {
        // Returns a new empty bean each time.
        return new BLEDpResponseBean();
    }
}
