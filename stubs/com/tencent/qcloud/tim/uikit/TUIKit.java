/*
 * Stand-in for the IM UI kit's entry point. The IM sign-in service is not rebuilt: login accepts
 * any non-empty user id and signature, answering on the main thread, and keeps the signed-in user.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    private static Context appContext;
    private static String loginUser;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getLoginUser() {
        return loginUser;
    }

    public static void login(final String userId, final String userSig, final IUIKitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
                    callBack.onError("TUIKit", 6017, "user id or signature is empty");
                } else {
                    loginUser = userId;
                    callBack.onSuccess(null);
                }
            }
        });
    }
}
