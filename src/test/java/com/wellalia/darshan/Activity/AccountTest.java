/*
 * Robolectric tests for the profile and change-password screens, each reached by starting the
 * dashboard and calling its drawer listener with a menu item. They sign in a user, type and click,
 * and read toasts and alerts to see which check fired. Request counts on the test server are taken
 * before the invalid input and compared afterwards, which shows that local validation sends
 * nothing. The server's later replies are then checked for what it stored or refused.
 */
package com.wellalia.darshan.Activity;

import static com.wellalia.darshan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.wellalia.darshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My profile and change password, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Calls onNavigationItemSelected directly instead of opening the drawer, then returns the
     * activity the dashboard started.
     */
    private static Activity fromDrawer(int item) {
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(item));
        return next(dashboard);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void profileLoadsEditsWithItsChecksAndShowsWhatTheServerStored() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        Activity activity = fromDrawer(R.id.nav_profile);
        // The profile loads asynchronously, so the test waits for the email to appear before
        // reading any field.
        waitFor(() -> text(activity, R.id.tv_email_address).length() > 0);
        assertEquals("ministry01@example.com", text(activity, R.id.tv_email_address));
        assertEquals("Uttar Pradesh", text(activity, R.id.et_state_name));
        assertFalse(activity.findViewById(R.id.et_first_name).isEnabled());
        assertFalse(activity.findViewById(R.id.bt_save_profile).isEnabled());

        int sent = server.count("ProfileUpdate");
        click(activity, R.id.iv_edit_pf_detail);
        // The edit icon unlocks the fields; tapping it again later saves and locks them.
        assertTrue(activity.findViewById(R.id.et_first_name).isEnabled());
        type(activity, R.id.et_first_name, "R2D2");
        // The field rejects the text "R2D2" outright and stays empty, so the save that follows
        // trips the empty-name check.
        assertEquals("", text(activity, R.id.et_first_name));
        click(activity, R.id.bt_save_profile);
        assertEquals("please enter the first name", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_first_name, "Asha");
        // Five digits fail the mobile-number check, and the unchanged ProfileUpdate count confirms
        // that neither rejected save reached the server.
        type(activity, R.id.et_mobileno, "98765");
        click(activity, R.id.bt_save_profile);
        assertEquals("please enter the correct mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.count("ProfileUpdate"));

        type(activity, R.id.et_mobileno, "9876500001");
        type(activity, R.id.tv_dob, "Director");
        ((RadioButton) activity.findViewById(R.id.rb_female)).setChecked(true);
        click(activity, R.id.iv_edit_pf_detail);
        waitForToast("Profile updated successfully");
        assertFalse(activity.findViewById(R.id.et_first_name).isEnabled());

        // A fresh screen reloads from the server, so these checks prove the values were stored and
        // not just left in the views.
        Activity reopened = start(EditProfileActivity.class, null);
        waitFor(() -> text(reopened, R.id.et_first_name).equals("Asha"));
        assertEquals("9876500001", text(reopened, R.id.et_mobileno));
        assertEquals("Director", text(reopened, R.id.tv_dob));
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_female)).isChecked());
    }

    @Test
    public void changePasswordChecksInOrderAndTheServerChecksTheOldOne() throws Exception {
        signIn("3", "3", "2", "state02@example.com");
        Activity activity = fromDrawer(R.id.nav_change_pasw);
        String pattern = "Password pattern must contain atleast 1 special character,1 number,1 small character and 1 capital character and length of 6 digits";
        int sent = server.count("changePassword");
        // Each row holds old, new and confirm passwords plus the expected toast. Each row fixes
        // one more field, so their order shows the order of the checks: old, new, confirm, match,
        // then pattern. Here "Ne@1" fails on length and "newpass@1" on its missing capital.
        String[][] cases = {
                {"", "New@123", "New@123", "Please enter the old password"},
                {"State@123", "", "New@123", "Please enter the change password"},
                {"State@123", "New@123", "", "Please enter the confirm password"},
                {"State@123", "New@123", "New@124", "New Password and Confirm Password is not Maching"},
                {"State@123", "Ne@1", "Ne@1", pattern},
                {"State@123", "newpass@1", "newpass@1", pattern},
        };
        for (String[] c : cases) {
            type(activity, R.id.et_old_psw, c[0]);
            type(activity, R.id.et_change_password, c[1]);
            type(activity, R.id.et_confirm_password, c[2]);
            click(activity, R.id.tv_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(activity, R.id.et_change_password, "New @123");
        // Text containing a space is rejected by the field, which leaves it empty.
        assertEquals("", text(activity, R.id.et_change_password));
        assertEquals(sent, server.count("changePassword"));

        type(activity, R.id.et_old_psw, "Wrong@123");
        type(activity, R.id.et_change_password, "New@123");
        type(activity, R.id.et_confirm_password, "New@123");
        click(activity, R.id.tv_submit);
        waitForToast("Old password is incorrect");
        // The server refuses the wrong old password, and the entered fields are kept.
        assertEquals("New@123", text(activity, R.id.et_change_password));

        type(activity, R.id.et_old_psw, "State@123");
        click(activity, R.id.tv_submit);
        // Success clears the fields, so the test waits for the old-password field to empty before
        // it reads the alert.
        waitFor(() -> text(activity, R.id.et_old_psw).isEmpty());
        assertEquals("Password changed successfully", alertMessage());
        assertEquals("", text(activity, R.id.et_confirm_password));
    }
}
