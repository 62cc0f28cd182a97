/*
 * Calls the BLE analysis helpers and checks what reaches the log plugin installed in setUp. That
 * plugin records every call as an Object array holding the method name followed by the arguments
 * in order. Device and data-point records arrive as temporaryEvent batches of one
 * MeshLogUploadDataBean, and config and connect statistics arrive as single event calls. Wi-Fi
 * configuration arrives as a beginEvent, trackEvent and endEvent run that shares one trace id.
 */
package com.tuya.sdk.ble.core.analysis;

import android.bluetooth.BluetoothAdapter;

import com.tuya.smart.android.blemesh.bean.MeshLogUploadDataBean;
import com.tuya.smart.sdk.api.ITemporaryCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BleAnalysisTest {
    private RecordingLogPlugin plugin;

    @Before
    public void setUp() {
        // A plugin is installed before each test. The Wi-Fi test depends on its list being empty
        // at the start, because it reads calls.get(0).
        plugin = RecordingLogPlugin.install();
    }

    private Object[] last() {
        return plugin.calls.get(plugin.calls.size() - 1);
    }

    private MeshLogUploadDataBean lastRecord() {
        Object[] call = last();
        // For these records both eventCode and pageCode are EVENT_ID_BLE_BUSINESS, and element 3
        // of the recorded call is a map holding the batch under "data".
        assertEquals(Arrays.asList("temporaryEvent", EventConstant.EVENT_ID_BLE_BUSINESS, EventConstant.EVENT_ID_BLE_BUSINESS),
                Arrays.asList(call).subList(0, 3));
        List<?> data = (List<?>) ((Map<?, ?>) call[3]).get("data");
        assertEquals(1, data.size());
        return (MeshLogUploadDataBean) data.get(0);
    }

    private Map<?, ?> lastEvent(String eventId) {
        assertEquals(Arrays.asList("event", eventId), Arrays.asList(last()).subList(0, 2));
        // Element 2 of a recorded event call is its params map.
        return (Map<?, ?>) last()[2];
    }

    @Test
    public void deviceRecordsReachThePlugin() {
        BleAnalysisLogUtil.activeEventRecord("d1");
        assertEquals(EventConstant.TYPE_BLE_DEVICE_ACTIVE, lastRecord().getType());
        assertEquals("d1", lastRecord().getDevId());
        BleAnalysisLogUtil.removeEventRecord("d1", true, null);
        // With success true and no error, the record says "delete success". With false, the error
        // text is appended after "error:".
        assertEquals("delete success", lastRecord().getDes());
        BleAnalysisLogUtil.removeEventRecord("d1", false, "busy");
        assertEquals("delete failure,error:busy", lastRecord().getDes());
        BleAnalysisLogUtil.onlineEventRecord("d1", false);
        assertEquals(EventConstant.TYPE_BLE_DEVICE_ONLINE, lastRecord().getType());
        // An online record carries no description.
        assertNull(lastRecord().getDes());
        // Robolectric's default adapter is switched on and off so the offline record's description
        // can report both Bluetooth states.
        BluetoothAdapter.getDefaultAdapter().enable();
        BleAnalysisLogUtil.onlineEventRecord("d1", true);
        // Passing true gives the offline type, and des reports whether Bluetooth is on at that
        // moment.
        assertEquals(EventConstant.TYPE_BLE_DEVICE_OFFLINE, lastRecord().getType());
        assertEquals("bluetooth open", lastRecord().getDes());
        BluetoothAdapter.getDefaultAdapter().disable();
        BleAnalysisLogUtil.onlineEventRecord("d1", true);
        assertEquals("bluetooth close", lastRecord().getDes());
    }

    @Test
    public void dpsRecordsKeepTheirOrderAndSkipEmptyOnes() {
        BleAnalysisLogUtil.dpsEventRecord("d1", "{\"2\":5,\"1\":true}", true);
        assertEquals(EventConstant.TYPE_BLE_DEVICE_DPS_SENDER, lastRecord().getType());
        // The data-point keys keep their JSON order, "2" before "1", and are not sorted.
        assertEquals(Arrays.asList("2", "1"), new ArrayList<>(lastRecord().getDps().keySet()));
        BleAnalysisLogUtil.dpsEventRecord("d1", "{\"1\":false}", false);
        // The boolean sets the direction: true gives the sender type, false gives the receive
        // type.
        assertEquals(EventConstant.TYPE_BLE_DEVICE_DPS_RECEIVE, lastRecord().getType());
        int count = plugin.calls.size();
        BleAnalysisLogUtil.dpsEventRecord("d1", "{}", true);
        // An empty JSON object produces no plugin call at all.
        assertEquals(count, plugin.calls.size());
    }

    private static Map<String, Object> batch(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void theHandedBackBatchMergesItsDataInOrder() {
        BleAnalysisLogUtil.activeEventRecord("d1");
        // Element 5 of the recorded temporaryEvent call is the callback through which the plugin
        // later hands batches back.
        ITemporaryCallBack callBack = (ITemporaryCallBack) last()[5];
        // Only "data" entries that are lists are merged, in batch order, into one map. The map
        // without "data" and the one holding a string are skipped, which gives [a, b, c].
        List<Map<String, Object>> merged = callBack.onHandler("e", "p", Arrays.asList(batch("data", Arrays.asList("a")),
                batch("other", 1), batch("data", "not a list"), batch("data", Arrays.asList("b", "c"))));
        assertEquals(1, merged.size());
        assertEquals(Arrays.asList("a", "b", "c"), merged.get(0).get("data"));
        // When the merged list is empty, the callback returns null instead of an empty batch.
        assertNull(callBack.onHandler("e", "p", Collections.singletonList(batch("data", new ArrayList<>()))));
    }

    @Test
    public void configStatReportsOnlyTheStartedUuid() {
        // Starting u1 with true gives the security type in the success event.
        BleConfigStatHelper.INSTANCE.configStatStart("u1", true);
        BleConfigStatHelper.INSTANCE.configStatSuccess("u1", "p1");
        Map<?, ?> log = lastEvent(EventConstant.EVENT_ID_BLE_CONFIG);
        assertEquals(EventConstant.EVENT_BLE_CONFIG_TYPE_SECURITY, log.get("type"));
        assertEquals(Arrays.asList("success", "u1", "p1"), Arrays.asList(log.get("result"), log.get("uuid"), log.get("pid")));
        // The event carries both a begin and an end time, and the end time is not earlier than the
        // begin time.
        assertTrue((Long) log.get("endTime") >= (Long) log.get("beginTime"));
        int count = plugin.calls.size();
        // u2 was never started, so neither its success nor its failure sends anything.
        BleConfigStatHelper.INSTANCE.configStatSuccess("u2", "p1");
        BleConfigStatHelper.INSTANCE.configStatFail("u2", "p1", 200, "m");
        assertEquals(count, plugin.calls.size());
    }

    @Test
    public void failuresMapToTheStepsOfEachTable() {
        // Each row holds a code, the expected step and the expected errorMsg. A known code maps to
        // a fixed step name and message constant. An unknown code reports its number as the step
        // and the raw message after "unknown msg = ".
        Object[][] config = {{207, "ble_connect", "TUYA_BLE_CONNECT_FAILURE"}, {115, "ble_set_pwd", "TUYA_BLE_PWD_FAILURE"},
                {206, "unknown code 206", "unknown msg = m"}};
        for (Object[] row : config) {
            // Restarted for every row so each failure has a start to report against; false gives
            // the normal type.
            BleConfigStatHelper.INSTANCE.configStatStart("u1", false);
            BleConfigStatHelper.INSTANCE.configStatFail("u1", "p1", (Integer) row[0], "m");
            Map<?, ?> log = lastEvent(EventConstant.EVENT_ID_BLE_CONFIG);
            assertEquals(Arrays.asList("failure", row[1], row[2], EventConstant.EVENT_BLE_CONFIG_TYPE_NORMAL),
                    Arrays.asList(log.get("result"), log.get("step"), log.get("errorMsg"), log.get("type")));
        }
        // The connect table maps codes differently. Here 206 is a known connect step although the
        // config table treats it as unknown, and 115 means ble_pair instead of ble_set_pwd.
        Object[][] connect = {{206, "ble_connect"}, {115, "ble_pair"}, {110, "unknown code 110"}};
        for (Object[] row : connect) {
            BleConnectStatHelper.INSTANCE.connectStatStart("u1", false, false);
            BleConnectStatHelper.INSTANCE.connectStatFail("u1", "p1", (Integer) row[0], "m");
            assertEquals(row[1], lastEvent(EventConstant.BleConnect.EVENT_ID_BLE_CONNECT).get("step"));
        }
    }

    @Test
    public void connectStatSendsTheFirstOutcomeOfEachStart() {
        int count = plugin.calls.size();
        BleConnectStatHelper.INSTANCE.connectStatSuccess("u9", "p1");
        // An outcome with no matching start sends nothing.
        assertEquals(count, plugin.calls.size());
        BleConnectStatHelper.INSTANCE.connectStatStart("u1", true, true);
        // Two uuids can be tracked at once, and each takes its type from its own start flags.
        BleConnectStatHelper.INSTANCE.connectStatStart("u2", false, true);
        BleConnectStatHelper.INSTANCE.connectStatSuccess("u1", "p1");
        Map<?, ?> log = lastEvent(EventConstant.BleConnect.EVENT_ID_BLE_CONNECT);
        assertEquals(Arrays.asList(EventConstant.BleConnect.TY_CONNECT_TYPE_SECURITY_DIRECT, "success", "u1"),
                Arrays.asList(log.get("type"), log.get("result"), log.get("uuid")));
        // After u1 has reported success, its later failure is dropped, because only the first
        // outcome of each start is sent.
        BleConnectStatHelper.INSTANCE.connectStatFail("u1", "p1", 200, "m");
        assertEquals(count + 1, plugin.calls.size());
        BleConnectStatHelper.INSTANCE.connectStatFail("u2", "p1", 200, "m");
        // u2's failure is still reported, with the type from its own start.
        assertEquals(EventConstant.BleConnect.TY_CONNECT_TYPE_NORMAL_DIRECT,
                lastEvent(EventConstant.BleConnect.EVENT_ID_BLE_CONNECT).get("type"));
    }

    @Test
    public void wifiRecordsShareOneTraceIdPerStart() throws InterruptedException {
        BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord("tok", false);
        // Track and end reuse the trace id created by the start without being given it.
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true);
        Object[] begin = plugin.calls.get(0);
        assertEquals(Arrays.asList("beginEvent", EventConstant.BleWifi.EVENT_ID_BLE_WIFI_CONFIG), Arrays.asList(begin).subList(0, 2));
        Map<?, ?> started = (Map<?, ?>) begin[3];
        assertEquals(Arrays.asList(EventConstant.BleWifi.TY_LOG_TYPE_BLEWIFI, "tok"), Arrays.asList(started.get("type"), started.get("token")));
        // The recorded track call holds the shared trace id and a step map whose value is "token".
        assertEquals(Arrays.asList("trackEvent", begin[2], Collections.singletonMap("step", "token")), Arrays.asList(plugin.calls.get(1)));
        // endEvent with true reports config_result "success" under the same trace id.
        assertEquals(Arrays.asList("endEvent", begin[2], Collections.singletonMap("config_result", "success")), Arrays.asList(plugin.calls.get(2)));
        // Pauses briefly so the second start happens at a later time before its trace id is
        // compared.
        Thread.sleep(2);
        BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord("tok", true);
        // A new start gets a new trace id.
        assertNotEquals(begin[2], plugin.calls.get(3)[2]);
        // true selects the BLEWIFI_20 log type, and false selects the plain BLEWIFI type.
        assertEquals(EventConstant.BleWifi.TY_LOG_TYPE_BLEWIFI_20, ((Map<?, ?>) plugin.calls.get(3)[3]).get("type"));
    }
}
