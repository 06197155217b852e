/*
 * Launches the app as a home-screen tap would, using the package manager's launch intent for the
 * package, and starts LoginActivity through TestSupport. It checks that the activity's application
 * is the AppController singleton. It then walks the view tree and prints every visible text or
 * hint, so the run log shows what the login screen offers.
 */
package com.wellalia.darshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalia.darshan.Activity.LoginActivity;
import com.wellalia.darshan.Utilities.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the manifest's launcher intent, as the host sends it; prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginScreenUnderAppController() throws Exception {
        // Runs first so the JVM proxy and trust-store properties are set before the activity can
        // send any request.
        TestSupport.server();
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage("com.wellalia.darshan");
        Activity activity = TestSupport.start(LoginActivity.class, launch);
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.getApplication() instanceof AppController);
        assertEquals(AppController.getInstance(), activity.getApplication());
        StringBuilder screen = new StringBuilder();
        describe(activity.findViewById(android.R.id.content), screen);
        System.out.println("Login screen:" + screen);
        assertTrue(screen.toString().contains("Login"));
    }

    /**
     * Walks the tree depth first. A visible TextView with empty text contributes its hint instead.
     * Only TextViews check visibility, so the children of a hidden ViewGroup are still visited.
     */
    private static void describe(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView tv = (TextView) view;
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(tv.getText().length() > 0 ? tv.getText() : tv.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
