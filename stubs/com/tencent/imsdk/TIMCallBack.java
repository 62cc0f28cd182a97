/* Stand-in for the IM SDK's callback of calls that answer nothing. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
