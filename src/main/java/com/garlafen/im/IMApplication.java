/*
 * Both libraries get the application context here, once per process; LoginPresenter later calls
 * TUIKit.login and PreferencesUtil.set.
 */
package com.garlafen.im;

import android.app.Application;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tuya.smart.android.base.utils.PreferencesUtil;

/**
 * The app's start: readies the IM kit and the preferences before any screen opens.
 */
public class IMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TUIKit.init(this);
        PreferencesUtil.init(this);
    }
}
