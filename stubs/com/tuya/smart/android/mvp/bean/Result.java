/* Stand-in for the SDK's presenter result: the error text that a view shows. */
package com.tuya.smart.android.mvp.bean;

public class Result {
    public String error;

    public Result() {
    }

    public Result(String error) {
        this.error = error;
    }
}
