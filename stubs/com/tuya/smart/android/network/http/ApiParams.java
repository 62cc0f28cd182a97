/* Stand-in for the SDK's cloud request: an API name, its version and the posted values. */
package com.tuya.smart.android.network.http;

import java.util.HashMap;
import java.util.Map;

public class ApiParams {
    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new HashMap<>();

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public ApiParams putPostData(String key, Object value) {
        postData.put(key, value);
        return this;
    }

    public Object getPostData(String key) {
        return postData.get(key);
    }
}
