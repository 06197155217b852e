/*
 * Robolectric tests that walk the browse screens end to end against the test server. The state
 * path runs through the state list, circuits, a project's detail dialog, destinations, components,
 * and the component detail with its photo strip, slider and description. The theme path runs the
 * same chain through the theme screens, and the field officer's project tile opens a circuit list
 * directly. Lists fill asynchronously, so row reads wait until enough children exist. A last test
 * cuts the network and checks that each of nine list screens shows the no-connection alert while
 * none of seven list requests is sent.
 */
package com.wellalia.darshan.Activity;

import static com.wellalia.darshan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.UrlUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing by state, by theme and the own state's projects, down to a component and its photos. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private static String rowText(Activity activity, int listId, int index, int textId) {
        // Waits until the list holds more than index children (for example two rows before reading
        // index 1), since rows arrive after the async load.
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getChildCount() > index);
        return text(list.getChildAt(index), textId);
    }

    /** Taps a project row; its detail dialog shows amount, date and duration, and "more" goes on. */
    private static Activity openProject(Activity list, int listId, String amount, String date, String duration) {
        clickRow(list, listId, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The root view of the more link gives the whole dialog content, where the sanction fields
        // are read.
        View content = dialog.findViewById(R.id.tv_more).getRootView();
        assertEquals(amount, text(content, R.id.tv_sanction_amount));
        assertEquals(date, text(content, R.id.tv_sanction_date));
        assertEquals(duration, text(content, R.id.tv_sanction_duration));
        // Tapping more starts the next screen, which next then returns from the list activity.
        dialog.findViewById(R.id.tv_more).performClick();
        return next(list);
    }

    @Test
    public void byStateFromTheTileToAComponent() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        click(dashboard, R.id.rl_state_wise);
        Activity states = next(dashboard);
        assertEquals(StateWiseActivity.class, states.getClass());
        assertEquals("Uttar Pradesh", rowText(states, R.id.rv_state, 0, R.id.tv_state_name));
        // clickRow returns the tapped row's view, so one step checks the label and makes the tap;
        // the tap opens that state's circuits.
        assertEquals("Kerala", text(clickRow(states, R.id.rv_state, 1), R.id.tv_state_name));
        Activity circuits = next(states);
        assertEquals("Spiritual Circuit Kerala", rowText(circuits, R.id.rv_circuit, 0, R.id.tv_circuit_name));
        assertEquals("Coastal Heritage Circuit", rowText(circuits, R.id.rv_circuit, 1, R.id.tv_circuit_name));
        Activity destinations = openProject(circuits, R.id.rv_circuit, "91.50", "2016-11-20", "30 months");
        // The destination screen's title carries the chosen circuit's name.
        waitFor(() -> text(destinations, R.id.tv_circuit_name).equals("Spiritual Circuit Kerala"));
        clickRow(destinations, R.id.rv_circuit, 0);
        Activity components = next(destinations);
        // The component screen titles itself with the circuit, a newline, then the destination in
        // parentheses.
        waitFor(() -> text(components, R.id.tv_circuit_name).equals("Spiritual Circuit Kerala\n(Sivagiri)"));
        assertEquals("Pilgrim Amenities", text(clickRow(components, R.id.rv_circuit, 0), R.id.tv_circuit_name));
        Activity detail = next(components);
        waitFor(() -> text(detail, R.id.tv_circuit_name).equals("Pilgrim Amenities"));
    }

    @Test
    public void fieldOfficersProjectsTileListsTheStoredStatesCircuits() throws Exception {
        signIn("1", "2", "1", "field01@example.com");
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        // For the field officer the project tile goes straight to a circuit list without a state
        // list first.
        click(dashboard, R.id.view_project);
        Activity circuits = next(dashboard);
        assertEquals("Ramayana Circuit", rowText(circuits, R.id.rv_circuit, 0, R.id.tv_circuit_name));
        assertEquals("Buddhist Circuit", rowText(circuits, R.id.rv_circuit, 1, R.id.tv_circuit_name));
    }

    @Test
    public void byThemeFromTheTileToAComponent() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        click(dashboard, R.id.rl_theme_wise);
        Activity themes = next(dashboard);
        assertEquals("Heritage", text(clickRow(themes, R.id.rv_state, 1), R.id.tv_theme_name));
        Activity states = next(themes);
        assertEquals(ThemeStateActivity.class, states.getClass());
        // The theme-state toolbar shows the theme name followed by "State".
        waitFor(() -> text(states, R.id.tv_toolbar).equals("Heritage State"));
        assertEquals("Kerala", rowText(states, R.id.rv_state, 1, R.id.tv_state_name));
        clickRow(states, R.id.rv_state, 0);
        Activity projects = next(states);
        assertEquals("Buddhist Circuit", rowText(projects, R.id.rv_theme_project, 0, R.id.tv_circuit_name));
        Activity destinations = openProject(projects, R.id.rv_theme_project, "85.25", "2017-01-10", "24 months");
        // Row 1 is the second destination, Kushinagar, which then becomes part of the component
        // title.
        assertEquals("Kushinagar", text(clickRow(destinations, R.id.rv_theme_destination, 1), R.id.tv_circuit_name));
        Activity components = next(destinations);
        waitFor(() -> text(components, R.id.tv_circuit_name).equals("Buddhist Circuit\n(Kushinagar)"));
        clickRow(components, R.id.rv_theme_component, 0);
        Activity detail = next(components);
        waitFor(() -> text(detail, R.id.tv_circuit_name).equals("Landscaping"));
    }

    private static Activity detail(String componentId) {
        // Opens the detail screen directly with the component id extra, without walking the lists.
        Intent intent = new Intent().putExtra("circuitDestinationComponent_id", componentId);
        return start(FinalImageDescriptionActivity.class, intent);
    }

    private static boolean photoLoaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Counts a photo as loaded only when the view holds a bitmap exactly 48 pixels high; any
        // other drawable keeps waitFor polling.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getHeight() == 48;
    }

    @Test
    public void componentDetailShowsProgressPhotosAndDescription() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        Activity activity = detail("1");
        waitFor(() -> text(activity, R.id.tv_circuit_name).equals("Ghat Development"));
        assertEquals("PHYSICAL PROGRESS:60", text(activity, R.id.tv_physical_p));
        assertEquals("FINANCIAL PROGRESS:45", text(activity, R.id.tv_financial_p));
        // Upload is hidden for this user and shown for the field officer signed in below, so its
        // visibility follows the signed-in user.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_upload).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.rv_site_image);
        // The adapter must hold three photos, at least one row must be laid out, and that row's
        // image must be decoded, so the strip has really loaded and not just been sized.
        waitFor(() -> strip.getAdapter().getItemCount() == 3 && strip.getChildCount() > 0
                && photoLoaded((ImageView) strip.getChildAt(0).findViewById(R.id.iv_site_image)));

        click(activity, R.id.tv_detail_info);
        Activity description = next(activity);
        assertEquals("Ghat Development", text(description, R.id.tv_circuit_name));
        assertEquals("Work on the ghat steps and river front, with \"safe\" bathing areas. Stone paving Railings",
                text(description, R.id.tv_description));

        // signIn switches user within the same test, and a newly started detail screen reads the
        // new user.
        signIn("1", "2", "1", "field01@example.com");
        Activity field = detail("1");
        assertEquals(View.VISIBLE, field.findViewById(R.id.tv_upload).getVisibility());
    }

    @Test
    public void tappingAPhotoOpensTheSliderOfAllPhotosAtThatOne() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        Activity activity = detail("1");
        // Tapping the second photo (index 1) must open the slider on that photo, c1_b.
        clickRow(activity, R.id.rv_site_image, 1);
        Activity full = next(activity);
        assertEquals("Ghat Development", text(full, R.id.tv_circuit_name));
        SliderLayout slider = full.findViewById(R.id.slider);
        String base = UrlUtils.BASE_IMAGE_API + "uploads/component/";
        assertEquals(base + "c1_b.png", slider.getCurrentSlider().getUrl());
        Set<String> urls = new HashSet<>();
        // Stepping three times without animation collects each slide, and comparing sets checks
        // that all three URLs appear whatever the slide order.
        for (int i = 0; i < 3; i++) {
            urls.add(slider.getCurrentSlider().getUrl());
            slider.moveNextPosition(false);
        }
        assertEquals(Set.of(base + "c1_a.png", base + "c1_b.png", base + "c1_c.png"), urls);
    }

    @Test
    public void offlineEachListShowsTheNetworkAlertAndSendsNothing() throws Exception {
        signIn("2", "1", "1", "ministry01@example.com");
        setOnline(false);
        String[] actions = {"userAsignedState", "userAsignedCircuit", "getDestination", "getComponent", "getTheme",
                "getThemeState", "getThemeCircuit"};
        // Sums the counts of all seven actions before and subtracts them afterwards, so a zero
        // result means no list screen sent any of them.
        int sent = 0;
        for (String action : actions) {
            sent += server.count(action);
        }
        Class<?>[] lists = {StateWiseActivity.class, CircuitActivity.class, CircuitDestinationActivity.class,
                CircuitDestinationComponentActivity.class, ThemeWiseActivity.class, ThemeStateActivity.class,
                ThemeProjectActivity.class, ThemeDestinationActivity.class, ThemeDestinationComponentActivity.class};
        for (Class<?> list : lists) {
            // Each list starts with no extras, which is enough because the alert must come before
            // any request.
            start(list.asSubclass(Activity.class), null);
            assertTrue(alertMessage().startsWith("No internet connection"));
        }
        for (String action : actions) {
            sent -= server.count(action);
        }
        assertEquals(0, sent);
    }
}
