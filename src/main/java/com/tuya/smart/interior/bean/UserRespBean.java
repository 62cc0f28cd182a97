/*
 * Extends the SDK user bean with one extra read-only long value.
 */
package com.tuya.smart.interior.bean;

import com.tuya.smart.android.user.bean.User;

public class UserRespBean extends User {
    private long value;

    public long getValue() {
        return value;
    }
}
