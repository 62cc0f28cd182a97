package com.garlafen.im.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garlafen.im.R;
import com.garlafen.im.ui.captcha.mvvm.CaptchaViewModel;
import com.garlafen.im.ui.captcha.view.VerificationCodeInputActivity;
import com.garlafen.im.ui.login.bean.UserBean;
import com.garlafen.im.ui.login.presenter.LoginPresenter;
import com.garlafen.im.ui.login.view.LoginActivity;
import com.garlafen.im.ui.main.MainIMActivity;
import com.garlafen.im.ui.register.register.view.RegisterActivity;
import com.tencent.qcloud.tim.uikit.web.BrowserActivity;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and sign-up against an account server that knows one account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        // Any other account or type gets a NO_USER failure, whose message the screen shows word
        // for word.
        Business.register(CaptchaViewModel.API_SEND_CODE, params -> "a@b.c".equals(params.getPostData("account"))
                && "login".equals(params.getPostData("type"))
                ? BusinessResponse.success(true) : BusinessResponse.failure("NO_USER", "unknown account"));
        // Password and code are checked together, so a wrong password only shows up when the code
        // screen confirms.
        Business.register(LoginPresenter.API_LOGIN, params -> {
            if (!"pw".equals(params.getPostData("password")) || !"1234".equals(params.getPostData("code"))) {
                return BusinessResponse.failure("BAD_CODE", "wrong code or password");
            }
            UserBean user = new UserBean();
            user.setImId("im-1");
            user.setUserSig("sig-1");
            return BusinessResponse.success(user);
        });
    }

    @After
    public void tearDown() {
        // Removes both handlers so no fake responses from this class stay registered for later
        // tests.
        Business.unregister(CaptchaViewModel.API_SEND_CODE);
        Business.unregister(LoginPresenter.API_LOGIN);
    }

    @Test
    public void loginGoesFromClickToMainScreen() {
        open();
        Activity code = openCodeScreen("pw");
        ShadowActivity shadowLogin = shadowOf(login);
        Intent codeIntent = code.getIntent();
        // The code screen receives the account as an extra.
        assertEquals("a@b.c", codeIntent.getStringExtra("account"));

        confirm(code, "1234");

        // The main screen is started as soon as the login response succeeds, before the login
        // screen itself closes.
        assertEquals(MainIMActivity.class.getName(), shadowLogin.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertTrue(code.isFinishing());
        // A successful login saves the account. screenRules shows a saved account pre-filling the
        // field.
        assertEquals("a@b.c", PreferencesUtil.getString("account"));
        // The login screen stays open until the code screen's RESULT_OK comes back to it, and then
        // it finishes.
        assertFalse(login.isFinishing());
        shadowLogin.receiveResult(codeIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void failuresShowTheServerMessage() {
        open();
        clickLogin("x@y.z", "pw");
        // An unknown account fails at the send-code step, before any code screen opens.
        assertEquals("unknown account", text(login, R.id.tvError));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The password "bad" gets past sending the code, so the failure appears only on confirm.
        Activity code = openCodeScreen("bad");
        confirm(code, "1234");
        // The login failure shows both as a toast and in the code screen's error field, and that
        // screen stays open for another try.
        assertEquals("wrong code or password", ShadowToast.getTextOfLatestToast());
        assertEquals("wrong code or password", text(code, R.id.tvError));
        assertFalse(code.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The account is saved only on success; a key that was never saved reads back as an empty
        // string.
        assertEquals("", PreferencesUtil.getString("account"));
    }

    @Test
    public void screenRules() {
        // Set before the activity is built, so the saved account is present when the screen loads.
        PreferencesUtil.set("account", "a@b.c");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Creating the screen requests five permissions at once.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(5, request.requestedPermissions.length);
        // An empty result, as the platform gives for an interrupted request, shows no toast. A
        // single denial among the five does show one.
        login.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(0, ShadowToast.shownToastCount());
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertEquals("未全部授权，部分功能可能无法使用！", ShadowToast.getTextOfLatestToast());

        assertEquals("a@b.c", text(login, R.id.etAccount));
        int[] field = new int[2];
        int[] bar = new int[2];
        // The action bar container is found by its framework id name through getIdentifier.
        View barContainer = login.getWindow().getDecorView().findViewById(
                login.getResources().getIdentifier("action_bar_container", "id", "android"));
        login.findViewById(R.id.etAccount).getLocationInWindow(field);
        barContainer.getLocationInWindow(bar);
        // The account field must sit fully below the action bar, not underneath it.
        assertTrue(field[1] >= bar[1] + barContainer.getHeight());
        TextView button = login.findViewById(R.id.btnLogin);
        assertFalse(button.isClickable());
        // The account is already filled from preferences, so typing only the password makes both
        // fields non-empty and enables the button.
        type(R.id.etPassword, "pw");
        assertTrue(button.isClickable());
        // The background follows the enabled state: btn_login_bg when the button is clickable,
        // btn_disable_bg when it is not.
        assertEquals(R.drawable.btn_login_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        type(R.id.etAccount, "");
        assertFalse(button.isClickable());
        assertEquals(R.drawable.btn_disable_bg, shadowOf(button.getBackground()).getCreatedFromResId());

        // The back key finishes this screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpGoesThroughThePrivacyDialog() {
        open();
        ShadowActivity shadowLogin = shadowOf(login);
        AlertDialog dialog = openPrivacyDialog();
        // Declining dismisses the dialog without starting anything. Idling runs any work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowLogin.getNextStartedActivity());

        // A new dialog is opened because the negative button dismissed the first one.
        dialog = openPrivacyDialog();
        dialog.findViewById(R.id.tv_privacy_link).performClick();
        // The link in the dialog opens the in-app browser on the privacy page, and the page
        // address is passed as the URL extra.
        Intent browser = shadowLogin.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://auth.tuya.com/privacy?from=http%3A%2F%2Fiot.tuya.com%2F", browser.getStringExtra(BrowserActivity.URL));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog opens the registration screen.
        assertEquals(RegisterActivity.class.getName(), shadowLogin.getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens login; the permission request that it starts is dropped. */
    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clearNextStartedActivities();
    }

    private AlertDialog openPrivacyDialog() {
        login.findViewById(R.id.tvSignUp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The privacy link text must be non-empty, or there would be nothing to tap.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_privacy_link)).length() > 0);
        return dialog;
    }

    private void clickLogin(String account, String password) {
        type(R.id.etAccount, account);
        type(R.id.etPassword, password);
        // Checked first, so that a click on a disabled button cannot make the later assertions
        // pass for the wrong reason.
        assertTrue(login.findViewById(R.id.btnLogin).isClickable());
        login.findViewById(R.id.btnLogin).performClick();
        // Runs main looper tasks so that the response from the registered handler is handled
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the known account: the code screen opens for a result. */
    private Activity openCodeScreen(String password) {
        clickLogin("a@b.c", password);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(VerificationCodeInputActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult later matches the code screen's intent back to this request code.
        assertEquals(1, started.requestCode);
        // Clears the recorded start so the next getNextStartedActivity sees only what confirming
        // starts.
        shadowOf(login).clearNextStartedActivities();
        return Robolectric.buildActivity(VerificationCodeInputActivity.class, started.intent).setup().get();
    }

    private void confirm(Activity code, String value) {
        ((TextView) code.findViewById(R.id.etCode)).setText(value);
        code.findViewById(R.id.btnConfirm).performClick();
        // Runs posted tasks so the login response is applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String value) {
        ((TextView) login.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
