package com.garlafen.im.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen of the app: a FragmentActivity, so it is a LifecycleOwner for LiveData.
 */
public class BaseActivity extends FragmentActivity {
}
