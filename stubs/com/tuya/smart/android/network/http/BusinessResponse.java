/* Stand-in for the SDK's cloud answer: success with a result, or an error code and message. */
package com.tuya.smart.android.network.http;

public class BusinessResponse {
    private final boolean success;
    private final Object result;
    private final String errorCode;
    private final String errorMsg;

    private BusinessResponse(boolean success, Object result, String errorCode, String errorMsg) {
        this.success = success;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static BusinessResponse success(Object result) {
        return new BusinessResponse(true, result, null, null);
    }

    public static BusinessResponse failure(String errorCode, String errorMsg) {
        return new BusinessResponse(false, null, errorCode, errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
