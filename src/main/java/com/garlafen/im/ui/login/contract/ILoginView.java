/*
 * Declares a single callback that passes a numeric code and a Result to a view.
 */
package com.garlafen.im.ui.login.contract;

import com.tuya.smart.android.mvp.bean.Result;

public interface ILoginView {

    void modelResult(int code, Result result);

}
