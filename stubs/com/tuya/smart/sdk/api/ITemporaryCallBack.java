/* Stand-in for the SDK's callback through which a log plugin hands gathered records back for merging. */
package com.tuya.smart.sdk.api;

import java.util.List;
import java.util.Map;

public interface ITemporaryCallBack {
    List<Map<String, Object>> onHandler(String eventCode, String pageCode, List<Map<String, Object>> transparentDatas);
}
