/*
 * Shared helpers for the Robolectric tests. The backend is started lazily and reached through JVM
 * proxy settings. A polling wait advances the main looper while real network threads reply.
 * Preference writes mimic a saved login, shadows set up location, connectivity and the camera, and
 * small helpers launch activities, click views and read text. The backend sits in a static field,
 * so one server serves every test in the JVM, and server() must run before the app makes a request
 * so the proxy and trust-store properties are already in place.
 */
package com.wellalia.darshan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.wellalia.darshan.Utilities.PrefUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The tests' one helper: the backend replacement, the wait loop and a signed-in user. */
public final class TestSupport {
    /**
     * Null until server() first runs, and nothing here resets it, so once started it lasts for the
     * whole JVM.
     */
    public static BackendServer server;

    /** Starts the backend replacement once; points the JVM's proxies and trust store at it. */
    public static BackendServer server() throws IOException {
        // Port 0 lets BackendServer bind its proxy socket to any free port, and port() reports the
        // one chosen. Both http and https proxy settings point at it, so HTTPS calls reach it as
        // CONNECT requests.
        if (server == null) {
            server = BackendServer.start(0);
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
            }
            // The trust store holds the certificate the backend generated, so TLS through the
            // proxy verifies against it.
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.TRUST_PASSWORD);
        }
        return server;
    }

    /** Moves the main looper's clock until the condition holds (replies arrive on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Allows at most 200 rounds, each moving the looper clock 100 ms and sleeping 20 ms of
        // real time. A condition never met therefore fails after about 4 s real and 20 s looper
        // time. The condition is tested before each round, so one already true returns without
        // idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked again after the loop so a timeout fails the test with "timed out" instead of
        // returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until a toast with that text shows. */
    public static void waitForToast(String text) {
        // Compares only against the latest toast, so a matching toast that was followed by another
        // one does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores what a login by that seeded user saves. */
    public static void signIn(String userId, String type, String stateId, String email) throws IOException {
        // Also starts the backend, so a test that only signs in still has the proxy settings in
        // place.
        server();
        PrefUtils.setUserID(app(), userId);
        PrefUtils.setUSER_TYPE(app(), type);
        PrefUtils.setStateId(app(), stateId);
        PrefUtils.setUserEmail(app(), email);
        // The values go straight into preferences and no login request is sent, so the backend
        // holds no session id for this user.
        PrefUtils.setUserLoginStatus(true);
    }

    /** A phone with its GPS on and a recent fix; location permission granted. */
    public static void allowLocation() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Coordinates and time are constants, so every run reports the same fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.8);
        fix.setLongitude(80.9);
        fix.setTime(1000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        grantLocation();
    }

    public static void grantLocation() {
        // Grants both fine and coarse location on the application shadow, so a permission check on
        // either returns granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online makes a connected Wi-Fi network the active one. Offline sets none, so
        // getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the screen's take-photo label and answers as the camera app: a photo in EXTRA_OUTPUT. */
    public static void takePhoto(Activity activity) throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has other directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The click must start an ACTION_IMAGE_CAPTURE request for result that carries an
        // EXTRA_OUTPUT uri. The assertion fails otherwise, and the uri is read next.
        click(activity, R.id.tv_take_photo);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // Writes a 40 by 30 JPEG at quality 90 into the app's own output uri through the
            // content resolver, as a camera app would, before any result is delivered.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with null data, so the app has to read the photo from the uri it
        // supplied.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the returned activity is on screen with its views attached.
        return controller.setup().get();
    }

    /** Starts the activity that the given one asked to start, as the system would. */
    public static Activity next(Activity from) {
        // Takes the next intent from the shadow's started-activity queue, so successive calls step
        // through successive launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // Works only for explicit intents, because getComponent() must name the activity class
            // to build.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    public static String text(View parent, int id) {
        // The view with that id must be a TextView or a subclass, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idles the main looper so work posted by the click runs before the test continues.
        // Replies from network threads still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list's rows and taps one, returning it. */
    public static View clickRow(Activity activity, int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        // The child count must exceed the index, so index 2 waits for three attached rows.
        // getChildAt counts laid-out child views, not adapter items.
        waitFor(() -> list.getChildCount() > index);
        View row = list.getChildAt(index);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** The message of the newest alert dialog. */
    public static String alertMessage() {
        // The latest dialog must be a support AlertDialog, or the cast throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
