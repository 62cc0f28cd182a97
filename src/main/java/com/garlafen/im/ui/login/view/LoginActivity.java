/*
 * Signs a user in with an account, a password and a verification code. Typing in either field
 * toggles the login button. Pressing the button asks CaptchaViewModel to send a "login" code, and
 * the view model's result LiveData either shows an error or opens VerificationCodeInputActivity.
 * That screen calls checkCode with a token, which is passed to LoginPresenter.login together with
 * the current account and password. modelResult handles codes 15 and 16 sent to this view. Sign-up
 * goes through a privacy dialog first, and missing runtime permissions are requested on creation.
 */
package com.garlafen.im.ui.login.view;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.tencent.qcloud.tim.uikit.web.BrowserActivity;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;
import com.garlafen.im.ui.captcha.ICaptchaService;
import com.garlafen.im.ui.captcha.mvvm.CaptchaViewModel;
import com.garlafen.im.ui.captcha.view.VerificationCodeInputActivity;
import com.garlafen.im.ui.login.contract.ILoginView;
import com.garlafen.im.ui.login.presenter.LoginPresenter;
import com.garlafen.im.ui.main.MainIMActivity;
import com.garlafen.im.ui.register.register.view.RegisterActivity;
import com.garlafen.im.utils.ViewModelHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements ILoginView {

    /**
     * Request code for the permission request; onRequestPermissionsResult uses it to ignore
     * results of other requests.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;
    private static final String TAG = LoginActivity.class.getSimpleName();

    private Button btnLogin;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvSignUp;
    private TextView tvError;

    private LoginPresenter presenter;
    private CaptchaViewModel captchaViewModel;

    /**
     * Request code for the verification screen; a RESULT_OK for it closes this activity in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_login);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvSignUp = findViewById(R.id.tvSignUp);
        tvError = findViewById(R.id.tvError);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Only missing permissions are requested. The screen carries on whatever the return value
        // is, and the answers arrive in onRequestPermissionsResult.
        checkPermission(LoginActivity.this);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a code for the "login" scene to the typed account; the outcome comes back
                // through the getResult observer registered below.
                captchaViewModel.sendCode("login", etAccount.getText().toString());
            }
        });
        // The button starts disabled. The account is prefilled before the watcher is attached, so
        // the prefill does not run checkEnable; the button stays disabled anyway because the
        // password is still empty.
        btnLogin.setClickable(false);
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens only after the privacy dialog is confirmed; cancelling does
                // nothing.
                showPrivacyDialog(new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        RegisterActivity.launch(LoginActivity.this);
                    }
                });
            }
        });
        // Prefills the account saved under the "account" preference key when it is non-empty.
        if (!PreferencesUtil.getString("account").isEmpty()) {
            etAccount.setText(PreferencesUtil.getString("account"));
        }
        etAccount.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);

        // The presenter receives this activity as its ILoginView.
        presenter = new LoginPresenter(LoginActivity.this);
        captchaViewModel = ViewModelHelper.of(this).get(CaptchaViewModel.class);
        captchaViewModel.getResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                showResult(value);
            }

            public void showResult(@Nullable String value) {
                // A non-null value is an error message shown in tvError. A null value is treated
                // as a successfully sent code, which opens the code input screen.
                if (value != null) {
                    tvError.setText(value);
                } else {
                    // The verification screen gets the account, the "login" scene, REQUEST_CODE
                    // and a service, and it calls checkCode once the user has entered a code.
                    VerificationCodeInputActivity.launch(LoginActivity.this, etAccount.getText().toString(), "login", REQUEST_CODE, new ICaptchaService() {
                                @Override
                                public void checkCode(String token, Activity activity, ITuyaResultCallback callback) {
                                    // Account and password are read when the check runs, not when
                                    // the code was sent, so edits made in between are used.
                                    presenter.login(etAccount.getText().toString(), etPassword.getText().toString(), token, new ITuyaResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            callback.onSuccess(result);
                                            // On success the result is forwarded to the
                                            // verification screen's callback and then that screen
                                            // is closed; errors are only forwarded.
                                            activity.finish();
                                        }

                                        @Override
                                        public void onError(String code, String error) {
                                            callback.onError(code, error);
                                        }
                                    });
                                }
                            }
                    );
                }
            }
        });
    }

    @Override
    public void modelResult(int type, Result result) {
        // Code 15 opens the main IM screen without finishing this one; code 16 toasts the result's
        // error text; all other codes are ignored.
        switch (type) {
            case 15:
                MainIMActivity.launch(this);
                break;
            case 16:
                ToastUtil.toastShortMessage(result.error);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Because every key returns true without calling super, no key
        // gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Returns true when running below API 23 or when all five permissions are already granted.
     * Otherwise it requests just the missing ones and returns false before the user answers. For
     * example, if only CAMERA is denied, a one-entry request is made.
     */
    public static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> needRequest = new ArrayList<>();

            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(TUIKit.getAppContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (needRequest.size() != 0) {
                ActivityCompat.requestPermissions(activity, needRequest.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes go to the default handling.
        if (requestCode != REQ_PERMISSION_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Any denied entry of grantResults brings the toast; an interrupted request gives none.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the verification screen's request is handled; a RESULT_OK from it means login
        // finished, so this screen closes.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * For example, account "a" with an empty password gives the disabled background and an
     * unclickable button; both fields must be non-empty to enable it.
     */
    private void checkEnable() {
        if (!etAccount.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty()) {
            btnLogin.setBackgroundResource(R.drawable.btn_login_bg);
            btnLogin.setClickable(true);
        } else {
            btnLogin.setBackgroundResource(R.drawable.btn_disable_bg);
            btnLogin.setClickable(false);

        }
    }

    /**
     * Shared by both input fields; only onTextChanged acts, re-checking the button after every
     * edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Inflates the scrollable privacy text, whose link opens the policy in the in-app browser. It
     * then shows a dialog with the disagree and agree buttons, and the given listener receives the
     * cancel or confirm click.
     */
    private void showPrivacyDialog(FamilyDialogUtils.ConfirmAndCancelListener listener) {

        ScrollView contentView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.im_login_privacy_content, null);
        TextView tvPrivacyLink = contentView.findViewById(R.id.tv_privacy_link);
        tvPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.launch(LoginActivity.this, "https://auth.tuya.com/privacy?from=http%3A%2F%2Fiot.tuya.com%2F");
            }
        });
        String title = getString(R.string.im_login_privacy_policy);
        String button2Title = getString(R.string.im_agree);
        FamilyDialogUtils.showConfirmAndCancelDialog(this, title, null, contentView, getString(R.string.im_disagree), button2Title, listener);
    }
}
