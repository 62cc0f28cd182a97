/*
 * Drives V1WiFiBleConfigController against a simulated BLE peer registered with BleClient and
 * against fake cloud endpoints registered with Business. start() registers the peer, builds a
 * controller with ssid, password and token params, and attaches a listener that writes each
 * outcome into results; it then connects. The Device reassembles the frames the controller writes,
 * answers the key exchange and keeps the decrypted Wi-Fi config. Each test advances the main
 * looper, then checks what the device got, the tokens polled, the home events and the final
 * results. tearDown unregisters the handlers and the event listener so later tests start clean.
 */
package com.tuya.sdk.ble.core.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tuya.sdk.ble.core.analysis.RecordingLogPlugin;
import com.tuya.sdk.ble.core.bean.TokenDevBean;
import com.tuya.sdk.ble.core.bean.TokenDevListBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.event.ConfigEventSender;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.response.OnBleConfigListener;
import com.tuya.sdk.ble.core.utils.AESUtil;
import com.tuya.sdk.ble.core.utils.ByteUtils;
import com.tuya.sdk.ble.core.utils.SessionUtils;
import com.tuya.sdk.blelib.BleClient;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class V1WiFiBleConfigControllerTest {
    static final UUID SERVICE = uuid("1910");
    static final UUID WRITE = uuid("2b11");
    static final UUID NOTIFY = uuid("2b10");
    static final byte[] DEFAULT_KEY = "W1-BleWiFi-Key01".getBytes();
    final Map<String, String> results = new HashMap<>();
    final List<String> events = new ArrayList<>();
    final ConfigEventSender.DeviceAddListener homeData = (homeId, devId) -> events.add(homeId + ":" + devId);

    /** The Wi-Fi device as the test plays it. */
    static class Device extends BleClient.Peer {
        boolean answerKey = true;
        byte[] answerConfig = {0};
        byte[] buffer = {};
        byte[] sessionKey;
        byte[] appRandom;
        String config;

        Device(UUID service, UUID... characters) {
            super(profile(service, characters), -42);
        }

        @Override
        protected int onWrite(UUID character, byte[] value) {
            buffer = ByteUtils.mergeBytes(buffer, value);
            // Bytes 2 and 3 hold the payload length, big-endian: a header 00 E0 00 10 gives 16.
            // With fewer than 4 bytes buffered, 999 keeps the frame counted as incomplete.
            int length = buffer.length < 4 ? 999 : (buffer[2] & 0xFF) << 8 | buffer[3] & 0xFF;
            // A frame is complete at 4 header bytes, the payload and one trailing byte, so 16
            // bytes of payload need 21 buffered bytes.
            if (buffer.length >= length + 5) {
                byte[] data = ByteUtils.subByte(buffer, 4, length);
                // Byte 1 equal to 0xE0 marks the key exchange; every other complete frame is
                // treated as the encrypted config.
                boolean keyFrame = buffer[1] == (byte) 0xE0;
                // The buffer is reset before answering, so the next write starts a new frame.
                buffer = new byte[0];
                if (keyFrame) {
                    appRandom = data;
                    byte[] random = {9, 8, 7, 6, 5, 4};
                    // The session key is built by decrypting the app's data with the default key,
                    // XORing its first 6 bytes with the device's fixed random, appending the
                    // default key, and deriving 16 bytes from that with ty_make_session_key.
                    byte[] xor = AESUtil.decrypt(data, DEFAULT_KEY);
                    for (int i = 0; i < 6; i++) {
                        xor[i] ^= random[i];
                    }
                    sessionKey = new byte[16];
                    SessionUtils.ty_make_session_key(ByteUtils.mergeBytes(xor, DEFAULT_KEY), sessionKey);
                    // When answerKey is false the device stays silent, so the controller has to
                    // wait until it times out.
                    if (answerKey) {
                        answer(0xE0, AESUtil.encrypt(random, DEFAULT_KEY));
                    }
                } else {
                    config = new String(AESUtil.decrypt(data, sessionKey));
                    // With the default answerConfig {0}, provisioning goes on; {1} makes the
                    // controller report "parse not right".
                    answer(0xE1, AESUtil.encrypt(answerConfig, sessionKey));
                }
            }
            return 0;
        }

        /** Sends a frame of 23 bytes as two notifications. */
        void answer(int command, byte[] data) {
            // Header {0, 0, 0, command, 0, length}, then the data, then one zero byte. A 16-byte
            // payload gives 6 + 16 + 1 = 23 bytes, sent as 20 and 3.
            byte[] frame = ByteUtils.mergeBytes(new byte[]{0, 0, 0, (byte) command, 0, (byte) data.length}, data, new byte[1]);
            for (byte[] part : ByteUtils.splitByteByLength(frame, 20)) {
                send(NOTIFY, part);
            }
        }
    }

    static UUID uuid(String id) {
        // Widens a 16-bit id into the Bluetooth base UUID: "1910" gives
        // 00001910-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    static BleGattProfile profile(UUID service, UUID... characters) {
        return new BleGattProfile(Collections.singletonList(new BleGattService(service,
                Arrays.stream(characters).map(BleGattCharacter::new).collect(Collectors.toList()))));
    }

    @Before
    public void setUp() {
        RecordingLogPlugin.install();
        ConfigEventSender.register(homeData);
    }

    @After
    public void tearDown() {
        ConfigEventSender.unregister(homeData);
        Business.unregister(BLEBusiness.API_DEVICES_BY_TOKEN);
        Business.unregister(ModuleBusiness.API_QUERY_DEVICE);
    }

    V1WiFiBleConfigController start(String address, Device device, String ssid, String token) {
        // With a null device no peer exists at the address, so a connect there fails. AA:12 gives
        // "connect error" this way.
        if (device != null) {
            BleClient.register(address, device);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ssid", ssid);
        params.put("password", "secret");
        params.put("token", token);
        V1WiFiBleConfigController controller = new V1WiFiBleConfigController();
        // The listener keys results by the uuid it receives; the assertions show that this equals
        // the address passed here.
        controller.setInfo(false, address, 0, null, null, address, "pid", "name", params);
        controller.registerBleConfigListener(new OnBleConfigListener() {
            @Override
            public void onConfigSuccess(String uuid, DeviceBean device) {
                results.put(uuid, "ok " + device.getDevId());
            }

            @Override
            public void onError(String devId, String uuid, String devName, String code, String msg, Object extra) {
                results.put(uuid, code + " " + msg);
            }
        });
        controller.connectOrRegisterDevice();
        return controller;
    }

    @Test
    public void provisionsWiFiOverBleUntilTheCloudListsTheDeviceOnline() throws Exception {
        List<Object> tokens = new ArrayList<>();
        // Poll 1 lists no device, poll 2 lists dev1 with false, and poll 3 lists it with true. The
        // test expects exactly three polls, each receiving "token123" taken from the longer token
        // given to start.
        Business.register(BLEBusiness.API_DEVICES_BY_TOKEN, params -> {
            tokens.add(params.getPostData("token"));
            ArrayList<TokenDevBean> devices = new ArrayList<>();
            if (tokens.size() > 1) {
                devices.add(new TokenDevBean("dev1", tokens.size() > 2));
            }
            return BusinessResponse.success(new TokenDevListBean(devices));
        });
        DeviceBean bean = new DeviceBean();
        // This endpoint echoes the requested devId in the bean, which onConfigSuccess turns into
        // "ok dev1".
        Business.register(ModuleBusiness.API_QUERY_DEVICE, params -> {
            bean.setDevId((String) params.getPostData("devId"));
            return BusinessResponse.success(bean);
        });
        // Home id 7 is what the DeviceAddListener reports, giving the event "7:dev1".
        TuyaBleManager.INSTANCE.setHomeId(7);
        Device device = new Device(SERVICE, WRITE, NOTIFY);
        start("AA:00", device, "home", "ABtoken123XYZ");
        // Delayed tasks run too, so the controller's waits between token polls elapse without real
        // time passing.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        JSONObject config = new JSONObject(device.config);
        assertEquals("home secret ABtoken123XYZ",
                config.get("ssid") + " " + config.get("passwd") + " " + config.get("token"));
        assertEquals(Collections.nCopies(3, "token123"), tokens);
        assertEquals(Collections.singletonList("7:dev1"), events);
        assertEquals("ok dev1", results.get("AA:00"));
        assertFalse(device.isConnected());
    }

    @Test
    public void errorsEndTheRunAndDisconnect() {
        // Every token check fails, so AA:17, the only device reaching that step, ends with the
        // cloud's code and message.
        Business.register(BLEBusiness.API_DEVICES_BY_TOKEN, params -> BusinessResponse.failure("E500", "down"));
        Map<String, Device> devices = new TreeMap<>();
        for (int i = 3; i < 9; i++) {
            // A TreeMap starts AA:13 to AA:18 in key order. AA:13 lacks the service, giving "pro
            // file is null", and AA:14 has no notify characteristic, giving "character error".
            // AA:18 is started last, so controller ends up pointing at AA:18.
            devices.put("AA:1" + i, new Device(i == 3 ? WRITE : SERVICE, WRITE, i == 4 ? WRITE : NOTIFY));
        }
        devices.get("AA:15").answerConfig = new byte[]{1};
        devices.get("AA:16").answerKey = false;
        // An empty ssid (AA:10) and a null token (AA:11) both fail with "param error" before any
        // connection.
        start("AA:10", null, "", "ABtoken123");
        start("AA:11", null, "home", null);
        start("AA:12", null, "home", "ABtoken123");
        V1WiFiBleConfigController controller = null;
        for (String address : devices.keySet()) {
            controller = start(address, devices.get(address), "home", "ABtoken123");
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<Object> answers = new ArrayList<>();
        // The data channel and firmware upgrade answer "not support" before the RSSI reply. That
        // reply carries the -42 that Device passes to the Peer constructor.
        controller.requestRssi((success, rssi) -> answers.add(success + " " + rssi));
        controller.startDataChannel((code, message) -> answers.add(code + " " + message));
        controller.deviceFirmwareUpgrade("bean", 0, "path", (code, message) -> answers.add(message));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Stopping AA:18 yields "cancel config".
        controller.stopConfig();
        // After about 79 s AA:16 still has no result, so its timeout must be longer. The final run
        // of delayed tasks then makes it "time out".
        ShadowLooper.idleMainLooper(79, TimeUnit.SECONDS);
        assertFalse(results.containsKey("AA:16"));
        // Each connection sends its own app random, so the two key frames differ.
        assertFalse(Arrays.equals(devices.get("AA:15").appRandom, devices.get("AA:16").appRandom));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        assertEquals("[-1 not support, not support, true -42]", answers.toString());
        assertEquals("{AA:10=-1 param error, AA:11=-1 param error, AA:12=-1 connect error, "
                + "AA:13=-1 pro file is null, AA:14=-1 character error, AA:15=-1 parse not right, "
                + "AA:16=-1 time out, AA:17=-1 token check error msg = down, code = E500, AA:18=-1 cancel config}",
                new TreeMap<>(results).toString());
        for (Device device : devices.values()) {
            assertFalse(device.isConnected());
        }
    }
}
