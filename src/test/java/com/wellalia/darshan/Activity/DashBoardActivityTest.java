/*
 * Robolectric tests of the dashboard: which tiles each user type sees, the logout flow, the
 * summary figures, and how tiles and drawer behave offline. drawer() calls the navigation listener
 * directly with a menu item, as if the drawer were tapped. Logout is tested twice. Once it follows
 * a real login, so the server knows the session. Once it uses a session id the server does not
 * know, to show that the refusal keeps the user signed in.
 */
package com.wellalia.darshan.Activity;

import static com.wellalia.darshan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    private static void drawer(DashBoardActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(item));
    }

    @Test
    public void tilesFollowTheUserTypeAndTheHeaderShowsTheEmail() throws Exception {
        signIn("1", "2", "1", "field01@example.com");
        DashBoardActivity field = start(DashBoardActivity.class, null);
        // The field officer gets the project and upload tiles but no summary.
        assertEquals(View.VISIBLE, field.findViewById(R.id.view_project).getVisibility());
        assertEquals(View.VISIBLE, field.findViewById(R.id.upload_photo).getVisibility());
        assertEquals(View.GONE, field.findViewById(R.id.rl_summary).getVisibility());
        NavigationView nav = field.findViewById(R.id.nav_view);
        assertEquals("field01@example.com", text(nav.getHeaderView(0), R.id.tv_user_email));

        signIn("2", "1", "1", "ministry01@example.com");
        DashBoardActivity staff = start(DashBoardActivity.class, null);
        for (int tile : new int[]{R.id.rl_summary, R.id.rl_state_wise, R.id.rl_theme_wise}) {
            assertEquals(View.VISIBLE, staff.findViewById(tile).getVisibility());
        }
        assertEquals(View.GONE, staff.findViewById(R.id.view_project).getVisibility());
        // The upload tile answers this user with a refusal alert instead of opening a screen.
        click(staff, R.id.upload_photo);
        assertEquals("you are not authorized  user for this.", alertMessage());
    }

    @Test
    public void logoutWarnsOfOfflinePhotosEndsTheLoginAndClearsPrefs() throws Exception {
        // Logs in through the real login screen, so the stored login id is one the server issued
        // and will accept on logout.
        allowLocation();
        server();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.ed_user_name)).setText("field01");
        ((EditText) login.findViewById(R.id.ed_user_psw)).setText("Field@123");
        click(login, R.id.rl_login);
        waitFor(login::isFinishing);
        DashBoardActivity activity = (DashBoardActivity) next(login);
        // Two stored offline entries make the logout warning count 2 photos.
        PrefUtils.setJson("[{\"path\":\"/a.jpg\"},{\"path\":\"/b.jpg\"}]");

        drawer(activity, R.id.nav_log_out);
        assertTrue(alertMessage().startsWith("You have 2 photo in offline mode."));
        int before = server.count("logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(before + 1, server.count("logout"));
        assertEquals("", PrefUtils.getUserID(activity));
        assertEquals("", PrefUtils.getJson());
        assertFalse(PrefUtils.getUserLoginStatus());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutOfAnUnknownLoginIsRefusedAndKeepsTheUser() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        // An id the server never issued makes it answer "Invalid session".
        PrefUtils.setUserLogID(app(), "999999");
        DashBoardActivity activity = start(DashBoardActivity.class, null);
        drawer(activity, R.id.nav_log_out);
        // Here the dialog asks the plain question, not the offline-photo warning.
        assertEquals("Do you want to Logout from the App?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Invalid session");
        // The refusal leaves the user id stored and the dashboard open.
        assertEquals("2", PrefUtils.getUserID(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void summaryShowsTheFiguresOfTheUsersAssignedStates() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        DashBoardActivity activity = start(DashBoardActivity.class, null);
        click(activity, R.id.rl_summary);
        Activity summary = next(activity);
        waitFor(() -> text(summary, R.id.tv_summary_figures).length() > 0);
        // The figures come as one newline-separated text, so the whole block is compared at once.
        assertEquals("States: 2\nCircuits: 4\nDestinations: 6\nComponents: 7\nSanctioned Amount: 347.00",
                text(summary, R.id.tv_summary_figures));

        // A different user gets different totals, so the figures depend on who is signed in; only
        // the start of the text is compared.
        signIn("3", "3", "2", "state02@example.com");
        Activity other = start(SummaryActivity.class, null);
        waitFor(() -> text(other, R.id.tv_summary_figures).length() > 0);
        assertTrue(text(other, R.id.tv_summary_figures).startsWith("States: 1\nCircuits: 2\n"));
    }

    @Test
    public void offlineTheTilesAndDrawerOnlyShowTheNetworkAlert() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        DashBoardActivity activity = start(DashBoardActivity.class, null);
        // The network is cut after the dashboard starts, so connectivity is checked at click time,
        // not at launch.
        setOnline(false);
        for (int tile : new int[]{R.id.rl_summary, R.id.rl_state_wise, R.id.rl_theme_wise}) {
            click(activity, tile);
            assertTrue(alertMessage().startsWith("No internet connection"));
        }
        drawer(activity, R.id.nav_profile);
        assertTrue(alertMessage().startsWith("No internet connection"));
        // Neither any tile nor the profile item started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
