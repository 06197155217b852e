/*
 * Robolectric tests of the login screen, each with a fresh activity on the test server and
 * location allowed. They cover a successful login that stores the user's details and login flag,
 * and the local checks that stop a request. They also cover the server's refusal of a wrong
 * password, the no-connection alert, the location-permission request that holds login back, the
 * show-password toggle and the forgot-password dialog.
 */
package com.wellalia.darshan.Activity;

import static com.wellalia.darshan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must exist before the activity starts, and location must be allowed, because
        // without permission login asks for it instead of sending a request.
        server();
        allowLocation();
        activity = start(LoginActivity.class, null);
    }

    private void login(String id, String password) {
        ((EditText) activity.findViewById(R.id.ed_user_name)).setText(id);
        ((EditText) activity.findViewById(R.id.ed_user_psw)).setText(password);
        click(activity, R.id.rl_login);
    }

    @Test
    public void loginSavesTheUserAndOpensTheDashboard() {
        int sent = server.count("login");
        login("field01", "Field@123");
        // Stops waiting at whichever comes first, a started activity or the screen finishing; the
        // next line then requires the screen to finish.
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals("1", PrefUtils.getUserID(activity));
        assertEquals("field01@example.com", PrefUtils.getUserEmail(activity));
        assertEquals("2", PrefUtils.getUSER_TYPE(activity));
        assertEquals("1", PrefUtils.getStateId(activity));
        // The exact login id is chosen by the server, so only its presence is checked.
        assertFalse(PrefUtils.getUserLogID(activity).isEmpty());
        assertTrue(PrefUtils.getUserLoginStatus());
        assertEquals(sent + 1, server.count("login"));
    }

    @Test
    public void eachMissingOrWrongEntryStopsWithItsMessage() {
        // An empty login id and an empty password are each refused locally with their own toast.
        login("", "Field@123");
        assertEquals("Please Enter Registered Email Id/Login Id.", ShadowToast.getTextOfLatestToast());
        login("field01", "");
        assertEquals("Please enter the password.", ShadowToast.getTextOfLatestToast());
        login("field01", "Wrong@123");
        waitForToast("Invalid login id or password");
        // A refused login stores no user id.
        assertEquals("", PrefUtils.getUserID(activity));
        setOnline(false);
        login("field01", "Field@123");
        // Offline, even a valid login gets only the no-connection alert, and the screen stays
        // open.
        assertTrue(alertMessage().startsWith("No internet connection"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutLocationPermissionLoginAsksForItAndGrantingMovesOn() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int sent = server.count("login");
        login("field01", "Field@123");
        // Without permission, login asks for it with request code 1 and sends no request.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(sent, server.count("login"));
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is disabled before the grant, so the location check that follows
        // permission fails.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        grantLocation();
        // The grant is delivered by calling the callback directly with code 1, matching the
        // request made above.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(alertMessage().contains("Location is not enabled"));
    }

    @Test
    public void showPasswordUnmasksAndMasksAgain() {
        EditText password = activity.findViewById(R.id.ed_user_psw);
        click(activity, R.id.cb_show_psw);
        // Checking the box removes the password masking, and checking it again restores it.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(activity, R.id.cb_show_psw);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgotPasswordAnswersARegisteredEmailAndRefusesAnEmptyOne() {
        click(activity, R.id.tv_forgot_psw);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty email is refused locally before any request.
        dialog.findViewById(R.id.tv_submit_email).performClick();
        assertEquals("Please Enter Registered Email Id.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_email)).setText("nobody@example.com");
        dialog.findViewById(R.id.tv_submit_email).performClick();
        waitForToast("Email is not registered");
        // An unregistered email leaves the dialog open for correction, while a registered one
        // closes it after the reset toast.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_email)).setText("ministry01@example.com");
        dialog.findViewById(R.id.tv_submit_email).performClick();
        waitForToast("Password reset link sent to ministry01@example.com");
        assertFalse(dialog.isShowing());
    }
}
