package com.garlafen.im.ui.captcha;

import android.app.Activity;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * Checks the verification code that the user entered on the code screen.
 */
public interface ICaptchaService {

    /**
     * Checks token, the entered code, for the code screen activity and answers on callback.
     */
    void checkCode(String token, Activity activity, ITuyaResultCallback callback);
}
