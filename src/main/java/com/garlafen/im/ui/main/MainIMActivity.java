/*
 * launch starts this screen from any Context without asking for a result; onCreate sets no content
 * view, only the title from app_name.
 */
package com.garlafen.im.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garlafen.im.R;
import com.garlafen.im.base.BaseActivity;

/**
 * The main screen, opened after login.
 */
public class MainIMActivity extends BaseActivity {

    /**
     * Opens the main screen.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainIMActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A string resource, so the title follows the device's language.
        setTitle(R.string.app_name);
    }
}
