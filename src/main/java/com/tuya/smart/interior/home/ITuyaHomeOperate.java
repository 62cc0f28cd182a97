/*
 * Contract for adding a group bean to the home named by a string id.
 */
package com.tuya.smart.interior.home;

import com.tuya.smart.interior.bean.GroupRespBean;

public interface ITuyaHomeOperate {
    void addGroup(String homeId, GroupRespBean groupRespBean);
}
