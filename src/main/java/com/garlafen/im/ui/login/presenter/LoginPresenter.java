/*
 * login first posts account, password and the code token to the account server, then logs into IM
 * with the imId and userSig it returns; only when both succeed is the account saved and success
 * reported. Both failure paths go through fail, so the callback and the view always hear of an
 * error together. Each call builds its own request, and the presenter keeps nothing but its view.
 */
package com.garlafen.im.ui.login.presenter;

import com.garlafen.im.ui.login.bean.UserBean;
import com.garlafen.im.ui.login.contract.ILoginView;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * Logs in: on the account server with the verification code, then on IM with the answer.
 */
public class LoginPresenter {

    /** The account server's login API; posts "account", "password" and "code", answers UserBean. */
    public static final String API_LOGIN = "im.account.login";

    private final ILoginView view;

    public LoginPresenter(ILoginView view) {
        this.view = view;
    }

    /**
     * Logs account in with password and the code token. On success the account is saved, the
     * callback gets the UserBean and the view 15; on any failure the callback gets the error and
     * the view 16 with the message.
     */
    public void login(final String account, String password, String token, final ITuyaResultCallback callback) {
        ApiParams params = new ApiParams(API_LOGIN, "1.0").putPostData("account", account)
                .putPostData("password", password).putPostData("code", token);
        // UserBean.class tells Business to parse the answer into the UserBean given to onSuccess.
        new Business().asyncRequest(params, UserBean.class, new Business.ResultListener<UserBean>() {
            @Override
            public void onFailure(BusinessResponse response, UserBean user, String apiName) {
                fail(callback, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, final UserBean user, String apiName) {
                // A second asynchronous step nested in the first; the server login alone finishes
                // nothing, so no result is reported until IM answers.
                TUIKit.login(user.getImId(), user.getUserSig(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Stored only after IM login succeeds, so a failed attempt leaves the
                        // saved account as it was.
                        PreferencesUtil.set("account", account);
                        callback.onSuccess(user);
                        view.modelResult(15, new Result());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // The int code becomes text to fit the callback, e.g. 42 becomes "42";
                        // module is dropped.
                        fail(callback, String.valueOf(errCode), errMsg);
                    }
                });
            }
        });
    }

    /**
     * The callback hears first, then the view gets 16 with a Result holding message.
     */
    private void fail(ITuyaResultCallback callback, String code, String message) {
        callback.onError(code, message);
        view.modelResult(16, new Result(message));
    }
}
