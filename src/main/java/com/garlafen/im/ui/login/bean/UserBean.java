/*
 * Holds an IM id and a user signature as an ApiBean, with package-private fields and plain
 * accessors.
 */
package com.garlafen.im.ui.login.bean;

import com.garlafen.im.base.ApiBean;

public class UserBean implements ApiBean {
    String imId;
    String userSig;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
