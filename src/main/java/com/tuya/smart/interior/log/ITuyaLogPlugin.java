/*
 * Declares only the call shapes a log module must accept and has no behaviour of its own. Every
 * payload is a map keyed by String. beginEvent, trackEvent and endEvent are linked only by the
 * traceId the caller passes to each, so a caller must reuse the id from its beginEvent in the
 * later calls.
 */
package com.tuya.smart.interior.log;

import com.tuya.smart.sdk.api.ITemporaryCallBack;

import java.util.Map;

/**
 * The host app's log module, registered through PluginManager. One-off events, batched records
 * (whose gathered batch goes back through the callback to be merged before upload), and traced
 * runs of begin, track and end events that share one trace id.
 */
public interface ITuyaLogPlugin {
    void event(String eventId, Map<String, Object> params);

    void temporaryEvent(String eventCode, String pageCode, Map<String, Object> data, int batchSize,
                        ITemporaryCallBack callBack);

    void beginEvent(String eventCode, String traceId, Map<String, Object> businessLog,
                    Map<String, Object> bizAppData);

    void trackEvent(String traceId, Map<String, Object> businessLog, Map<String, Object> liveBizData);

    void endEvent(String traceId, Map<String, Object> businessLog, Map<String, Object> liveBizData);
}
