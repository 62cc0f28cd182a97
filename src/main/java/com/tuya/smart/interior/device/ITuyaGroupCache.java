/*
 * Contract for a group cache keyed by a long group id, storing GroupRespBean entries and returning
 * them or GroupBean views.
 */
package com.tuya.smart.interior.device;

import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

import com.tuya.smart.interior.bean.GroupRespBean;

public interface ITuyaGroupCache {
    void addGroup(GroupRespBean bean);

    void removeGroup(long groupId);

    void addGroupList(List<GroupRespBean> list);

    GroupRespBean getGroupRespBean(long groupId);

    GroupBean getGroupBean(long groupId);
}
