/*
 * Stand-in for the IM SDK's group manager. The IM cloud is not rebuilt: its groups are kept in
 * memory. A modify of a group that the cloud knows stores the custom info, answering on the main
 * thread; a modify of any other group fails. A query gives the stored details, or empty ones.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, TIMGroupDetailInfo> groups = new ConcurrentHashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class ModifyGroupInfoParam {
        private final String groupId;
        private Map<String, byte[]> customInfo;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public void setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
        }
    }

    /** Host side: the cloud now knows a group of this id, with no custom info yet. */
    public void createGroup(String groupId) {
        // In this stub a group exists only once the test adds it to the in-memory map, with no
        // callback; the IM SDK's own createGroup takes a parameter object and answers through a
        // callback.
        groups.put(groupId, new TIMGroupDetailInfo());
    }

    public void modifyGroupInfo(final ModifyGroupInfoParam param, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TIMGroupDetailInfo group = param.groupId == null ? null : groups.get(param.groupId);
                if (group == null) {
                    callBack.onError(10010, "group " + param.groupId + " does not exist");
                    return;
                }
                if (param.customInfo != null) {
                    group.getCustom().putAll(param.customInfo);
                }
                callBack.onSuccess();
            }
        });
    }

    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        TIMGroupDetailInfo group = groupId == null ? null : groups.get(groupId);
        return group != null ? group : new TIMGroupDetailInfo();
    }
}
