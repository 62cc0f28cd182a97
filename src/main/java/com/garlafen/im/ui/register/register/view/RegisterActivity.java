/*
 * launch opens the sign-up screen with a plain startActivity, so the caller gets nothing back;
 * onCreate sets no content view, only the im_sign_up title.
 */
package com.garlafen.im.ui.register.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;

/**
 * The sign-up screen, opened once the user agrees to the privacy policy.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Opens the sign-up screen.
     */
    public static void launch(Context context) {
        // The Intent carries no extras: the screen needs no input from its caller.
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_sign_up);
    }
}
