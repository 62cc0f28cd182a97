/*
 * Records every call the SDK makes to the host's log plugin as an Object[] whose first element
 * names the callback, followed by a chosen subset of that callback's arguments. install()
 * registers the single static instance through PluginManager and empties its list. Tests therefore
 * call install() during setup and then read calls to see which events fired, in order.
 */
package com.tuya.sdk.ble.core.analysis;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.ITemporaryCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's log plugin as the tests play it: keeps every call as {method, args...}. One instance
 * is registered for the whole run, since BleWifiStatHelper looks the plugin up only once.
 */
public class RecordingLogPlugin implements ITuyaLogPlugin {
    private static final RecordingLogPlugin INSTANCE = new RecordingLogPlugin();
    public final List<Object[]> calls = new ArrayList<>();

    public static RecordingLogPlugin install() {
        PluginManager.register(ITuyaLogPlugin.class, INSTANCE);
        // The list is emptied after registering, and the same list persists across tests, so each
        // test sees only the calls made since its own install().
        INSTANCE.calls.clear();
        return INSTANCE;
    }

    @Override
    public void event(String eventId, Map<String, Object> params) {
        calls.add(new Object[]{"event", eventId, params});
    }

    @Override
    public void temporaryEvent(String eventCode, String pageCode, Map<String, Object> data, int batchSize, ITemporaryCallBack callBack) {
        calls.add(new Object[]{"temporaryEvent", eventCode, pageCode, data, batchSize, callBack});
    }

    @Override
    public void beginEvent(String eventCode, String traceId, Map<String, Object> businessLog, Map<String, Object> bizAppData) {
        // The entry keeps businessLog but drops bizAppData. trackEvent keeps liveBizData and
        // endEvent keeps businessLog, so what the third element holds depends on the method name
        // in the first.
        calls.add(new Object[]{"beginEvent", eventCode, traceId, businessLog});
    }

    @Override
    public void trackEvent(String traceId, Map<String, Object> businessLog, Map<String, Object> liveBizData) {
        calls.add(new Object[]{"trackEvent", traceId, liveBizData});
    }

    @Override
    public void endEvent(String traceId, Map<String, Object> businessLog, Map<String, Object> liveBizData) {
        calls.add(new Object[]{"endEvent", traceId, businessLog});
    }
}
