/*
 * Stand-in for the SDK's cloud client. The device and account cloud is not rebuilt: each request
 * is answered in-process, on the main thread, by the handler that the host registered for its API
 * name. A request with no handler, or whose answer is not of the asked type, fails.
 */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Business {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }

    /** Answers one request of the API that it is registered for. */
    public interface ApiHandler {
        BusinessResponse handle(ApiParams params);
    }

    private static final Map<String, ApiHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void register(String apiName, ApiHandler handler) {
        HANDLERS.put(apiName, handler);
    }

    public static void unregister(String apiName) {
        HANDLERS.remove(apiName);
    }

    public <T> void asyncRequest(final ApiParams params, final Class<T> type, final ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String apiName = params.getApiName();
                ApiHandler handler = HANDLERS.get(apiName);
                BusinessResponse response = handler == null
                        ? BusinessResponse.failure("API_NOT_FOUND", "no handler for " + apiName)
                        : handler.handle(params);
                Object result = response.getResult();
                if (response.isSuccess() && (result == null || type.isInstance(result))) {
                    listener.onSuccess(response, type.cast(result), apiName);
                } else if (response.isSuccess()) {
                    listener.onFailure(BusinessResponse.failure("TYPE_MISMATCH",
                            apiName + " answered " + result.getClass().getName()), null, apiName);
                } else {
                    listener.onFailure(response, null, apiName);
                }
            }
        });
    }
}
