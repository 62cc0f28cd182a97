/* Stand-in for the IM SDK's group details: the group's custom info. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupDetailInfo {
    private final Map<String, byte[]> custom = new HashMap<>();

    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
