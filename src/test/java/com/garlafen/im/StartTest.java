/*
 * Starts the app the way the launcher would, taking the launch intent from the manifest. This
 * checks the real entry activity without naming it.
 */
package com.garlafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the manifest's launcher activity opens under the manifest's Application.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensWithItsFields() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric resolves this from the manifest's launcher intent filter. A package without
        // one gives null, which fails on the next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, using the launcher intent.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        assertEquals(IMApplication.class, activity.getApplication().getClass());
        // Each of these ids must resolve to a view in the launched activity's layout.
        for (int id : new int[]{R.id.etAccount, R.id.etPassword, R.id.btnLogin, R.id.tvSignUp, R.id.tvError}) {
            assertNotNull(activity.findViewById(id));
        }
        assertFalse(((Button) activity.findViewById(R.id.btnLogin)).isClickable());
    }
}
