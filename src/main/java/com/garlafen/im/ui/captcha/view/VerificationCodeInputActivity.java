/*
 * launch parks the caller's ICaptchaService in a static field and starts this screen for a result;
 * onCreate copies it into the instance. Each confirm tap clears the old error and hands the
 * entered text to checkCode: success sets RESULT_OK and closes the screen, and an error shows its
 * text and keeps the screen open for another try. onDestroy clears the static field when the
 * screen finishes.
 */
package com.garlafen.im.ui.captcha.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;
import com.garlafen.im.ui.captcha.ICaptchaService;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

/**
 * The code screen: the user enters the verification code sent to the account, and the caller's
 * service checks it. The caller gets RESULT_OK once the check succeeds.
 */
public class VerificationCodeInputActivity extends BaseActivity {

    /**
     * Intent extra key: launch writes the account under it and onCreate reads it back for the
     * sent-to text.
     */
    private static final String ACCOUNT = "account";
    private static final String TYPE = "type";

    /** A service can't ride in an Intent: the one of the last launch is held here. */
    private static ICaptchaService pendingService;

    /**
     * Opens the code screen for account and the code type, for a result on requestCode.
     */
    public static void launch(Activity activity, String account, String type, int requestCode, ICaptchaService service) {
        // Set before startActivityForResult, as onCreate runs only later and reads it then.
        pendingService = service;
        activity.startActivityForResult(new Intent(activity, VerificationCodeInputActivity.class)
                .putExtra(ACCOUNT, account).putExtra(TYPE, type), requestCode);
    }

    private ICaptchaService service;
    private EditText etCode;
    private TextView tvError;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_verification_code);
        // Copied at creation, so a later launch that replaces pendingService doesn't change the
        // service this screen calls.
        service = pendingService;
        TextView tvAccount = findViewById(R.id.tvAccount);
        tvAccount.setText(getString(R.string.im_code_sent, getIntent().getStringExtra(ACCOUNT)));
        etCode = findViewById(R.id.etCode);
        tvError = findViewById(R.id.tvError);
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so a stale message doesn't sit beside a new attempt.
                tvError.setText(null);
                service.checkCode(etCode.getText().toString(), VerificationCodeInputActivity.this, new ITuyaResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String code, String error) {
                        tvError.setText(error);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false on a rotation, so the recreated screen still finds the service; the
        // equality check leaves a newer launch's service in place.
        super.onDestroy();
        // Lets the caller go once this screen is done with its service.
        if (isFinishing() && pendingService == service) {
            pendingService = null;
        }
    }
}
