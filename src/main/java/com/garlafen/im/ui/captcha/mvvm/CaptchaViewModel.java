/*
 * sendCode posts the code type and account through the SDK's Business, and its asynchronous answer
 * becomes one value on result. An activity observes getResult; as the LiveData lives in the
 * ViewModel it outlasts a rotation, and a new observer gets the last outcome again.
 */
package com.garlafen.im.ui.captcha.mvvm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;

/**
 * Asks the account server to send a verification code and tells how that went.
 */
public class CaptchaViewModel extends ViewModel {

    /** The account server's API that sends a code; posts "type" and "account", answers Boolean. */
    public static final String API_SEND_CODE = "im.account.code.send";

    /**
     * Private and mutable so only the two callbacks below write it; outside code sees it only as
     * read-only LiveData.
     */
    private final MutableLiveData<String> result = new MutableLiveData<>();

    /**
     * The outcome of each request: null once the code is sent, else the server's error text.
     */
    public LiveData<String> getResult() {
        return result;
    }

    /**
     * Asks the account server to send a code of the given type ("login") to account.
     */
    public void sendCode(String type, String account) {
        ApiParams params = new ApiParams(API_SEND_CODE, "1.0").putPostData("type", type).putPostData("account", account);
        // Boolean.class makes Business parse the answer as a Boolean, but its value is unused:
        // only which callback runs matters.
        new Business().asyncRequest(params, Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean sent, String apiName) {
                result.setValue(response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean sent, String apiName) {
                result.setValue(null);
            }
        });
    }
}
