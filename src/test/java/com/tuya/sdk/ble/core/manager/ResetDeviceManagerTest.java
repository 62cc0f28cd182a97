/*
 * Tests ResetDeviceManager.checkDeviceForReset against simulated peers. Each peer decodes its
 * writes through an UnbindReceiver and answers every decoded command with status 0, packed by
 * TuyaDataPacket and Packer. The cloud gives an auth key to every uuid except BB:17, and
 * answerBindStatus decides each device's bind status. Reset work runs on a worker thread as well
 * as the main looper, so outcomes() polls the business log for "reset unbind" entries instead of
 * asserting at once. tearDown unregisters both endpoints.
 */
package com.tuya.sdk.ble.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.BLEBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.packet.Packer;
import com.tuya.sdk.ble.core.packet.TuyaDataPacket;
import com.tuya.sdk.ble.core.packet.UnbindReceiver;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.utils.DataParser;
import com.tuya.sdk.ble.core.utils.TByteUtil;
import com.tuya.sdk.blelib.BleClient;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ResetDeviceManagerTest {
    static final UUID NOTIFY = UUID.fromString("00002b10-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString(NOTIFY.toString().replace("2b10", "2b11"));
    /**
     * AUTH_KEY is both the key the cloud hands out and the key the peer parses and packs frames
     * with, so both sides agree.
     */
    static final byte[] AUTH_KEY = TByteUtil.hexStringToBytes("00112233445566778899AABBCCDDEEFF");
    final List<String> asked = new ArrayList<>();

    /** A device to reset, as the test plays it: P2 and P3 commands are answered with status 0x00. */
    static class Device extends BleClient.Peer {
        final List<String> writes = new ArrayList<>();
        final UnbindReceiver receiver = new UnbindReceiver();
        int writeCode;
        Ret command;

        Device(UUID... characters) {
            // The service UUID is random, so only the characteristics decide whether the manager
            // finds write and notify.
            super(new BleGattProfile(Collections.singletonList(new BleGattService(UUID.randomUUID(),
                    Arrays.stream(characters).map(BleGattCharacter::new).collect(Collectors.toList())))), -50);
            receiver.setEncryptedAuthKey(AUTH_KEY);
        }

        @Override
        protected int onWrite(UUID character, byte[] value) {
            writes.add(DataParser.bytesToString(value));
            // This gives null until a full command is decoded, and then the peer answers once.
            command = receiver.parseDataReceived(value);
            if (command != null) {
                byte[] answer = TuyaDataPacket.packetData(AUTH_KEY, 1, new byte[0],
                        TuyaDataPacket.commandGenerate(1, 0, command.code, new byte[]{0}, 1));
                for (byte[] part : Packer.packet(2, answer, answer.length)) {
                    send(NOTIFY, part);
                }
            }
            // A non-zero writeCode is returned as the write's status, which makes that write fail.
            return writeCode;
        }
    }

    @Before
    public void setUp() {
        ShadowLog.clear();
        Business.register(BLEBusiness.API_AUTH_KEY, params -> {
            AuthKeyBean bean = new AuthKeyBean();
            bean.encryptedAuthKey = DataParser.bytesToString(AUTH_KEY);
            bean.random = "0102030405060708";
            return params.getPostData("uuid").equals("BB:17") ? BusinessResponse.failure("E1", "no key")
                    : BusinessResponse.success(bean);
        });
    }

    @After
    public void tearDown() {
        Business.unregister(BLEBusiness.API_AUTH_KEY);
        Business.unregister(BLEBusiness.API_DEVICE_BIND_STATUS);
    }

    void answerBindStatus(boolean secondScan) {
        Business.register(BLEBusiness.API_DEVICE_BIND_STATUS, params -> {
            String uuid = (String) params.getPostData("uuid");
            asked.add(uuid + " " + params.getPostData("productId"));
            // A second scan sees every device as bindable. On the first scan BB:12 is bindable,
            // BB:10 and BB:11 fail with different codes, and all others are not bindable and so
            // get reset.
            return secondScan || uuid.equals("BB:12") ? BusinessResponse.success(true)
                    : uuid.equals("BB:10") ? BusinessResponse.failure("TIMEOUT", "slow")
                    : uuid.equals("BB:11") ? BusinessResponse.failure("PERMISSION_DENIED", "no")
                    : BusinessResponse.success(false);
        });
    }

    void check(String address, int category, int deviceType) {
        BLEScanDevBean bean = new BLEScanDevBean();
        bean.address = address;
        bean.devUuId = address;
        bean.category = category;
        bean.productIdRaw = new byte[]{0x1A, 0x2B};
        bean.deviceType = deviceType;
        ResetDeviceManager.INSTANCE.checkDeviceForReset(bean);
    }

    /** The ends of reset tasks so far, once the worker and the main looper ran (at most 10 s). */
    static List<String> outcomes(int expected) throws InterruptedException {
        List<String> outcomes = new ArrayList<>();
        // Up to 1000 rounds of 100 ms looper time plus 10 ms real sleep give the worker time to
        // run. The list is rebuilt from the whole log each round, so it always holds every outcome
        // so far.
        for (int i = 0; i < 1000 && outcomes.size() < expected; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            outcomes.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tyble_BusinessLog")) {
                if (item.msg.contains("reset unbind")) {
                    outcomes.add(item.msg.contains("SUCCESS") ? "ok" : "error");
                }
            }
        }
        return outcomes;
    }

    @Test
    public void resetsPlainAndP2DevicesThatAreNotReadyToBind() throws Exception {
        answerBindStatus(false);
        Device plain = new Device(NOTIFY, WRITE);
        Device p2 = new Device(NOTIFY, WRITE);
        BleClient.register("BB:00", plain);
        BleClient.register("BB:01", p2);
        check("BB:00", 100, DeviceType.SINGLE_BLE);
        check("BB:01", 100, DeviceType.SINGLE_BLE_P2);

        assertEquals("[ok, ok]", outcomes(2).toString());
        // productIdRaw {0x1A, 0x2B} reaches the bind-status query as "1A2B".
        assertEquals("[BB:00 1A2B, BB:01 1A2B]", asked.toString());
        // The plain device gets one write; the P2 device gets two, ending with command 0x14.
        assertEquals("[000063]", plain.writes.toString());
        assertEquals(2, p2.writes.size());
        assertEquals(0x14, p2.command.code);
        assertTrue(ShadowLog.getLogsForTag("ResetDeviceManager").stream().anyMatch(item -> item.msg.equals("unbind success")));
        assertFalse(plain.isConnected() || p2.isConnected());
    }

    @Test
    public void checksEachDeviceOnceAndEndsFailedResetsInErrorBeforeTheNext() throws Exception {
        answerBindStatus(false);
        List<Device> devices = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            devices.add(new Device(NOTIFY, WRITE));
            BleClient.register("BB:1" + i, devices.get(i));
        }
        // Device 5 lacks the notify characteristic, and device 6 rejects its write, so both resets
        // fail.
        devices.set(5, new Device(WRITE));
        BleClient.register("BB:15", devices.get(5));
        devices.get(6).writeCode = 1;
        // The category 5 check and the repeated BB:14 check at the end send no query, which is why
        // only 10 uuids are asked.
        check("BB:13", 5, 0);
        for (int i = 0; i < 10; i++) {
            check("BB:1" + i, 100, i == 7 ? DeviceType.SINGLE_BLE_P3 : 0);
        }
        check("BB:14", 100, 0);

        // The seven resets are BB:13 to BB:19 in order. BB:15 and BB:16 fail on the peer, and
        // BB:17 fails on the auth key.
        assertEquals("[ok, ok, error, error, error, ok, ok]", outcomes(7).toString());
        assertEquals(10, asked.size());
        assertEquals("[000063]", devices.get(8).writes.toString());
        for (Device device : devices) {
            assertFalse(device.isConnected());
        }
        // BB:12 was bindable, so it was never connected or written.
        assertEquals(Collections.emptyList(), devices.get(2).writes);
        asked.clear();
        answerBindStatus(true);
        for (int i = 0; i < 10; i++) {
            check("BB:1" + i, 100, 0);
        }
        ShadowLooper.idleMainLooper();
        // Only BB:10, whose query timed out, and the three failed resets are asked again.
        // Successful resets, the PERMISSION_DENIED answer and the bindable BB:12 are not.
        assertEquals("[BB:10 1A2B, BB:15 1A2B, BB:16 1A2B, BB:17 1A2B]", asked.toString());
    }
}
