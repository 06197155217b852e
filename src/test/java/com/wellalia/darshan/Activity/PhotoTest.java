/*
 * Robolectric tests of the field officer's photo flows against the test server. uploadScreen
 * reaches the upload screen of component "2" and picks the second progress stage.
 * photosOfParkingArea reopens that component's detail to count the photos the server holds, so a
 * successful upload shows as a count rising by one. Offline photos are stored as a JSON array in
 * preferences. The tests seed it with real JPEG files, check that the list screen deletes and
 * uploads by row, and check that the offline upload tile and the connectivity broadcast follow the
 * network state.
 */
package com.wellalia.darshan.Activity;

import static com.wellalia.darshan.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Field officers' photos: uploaded online, saved offline, listed and uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** Component detail of "Parking Area" (2), then its upload link. */
    private static Activity uploadScreen() throws Exception {
        signIn("1", "2", "1", "field01@example.com");
        allowLocation();
        Activity detail = start(FinalImageDescriptionActivity.class, new Intent().putExtra("circuitDestinationComponent_id", "2"));
        waitFor(() -> text(detail, R.id.tv_circuit_name).equals("Parking Area"));
        click(detail, R.id.tv_upload);
        Activity upload = next(detail);
        Spinner stages = upload.findViewById(R.id.sp_progress);
        // The stages spinner fills from the server, so the test waits for its three entries before
        // selecting index 1.
        waitFor(() -> stages.getCount() == 3);
        stages.setSelection(1);
        return upload;
    }

    private static int photosOfParkingArea() {
        Activity detail = start(FinalImageDescriptionActivity.class, new Intent().putExtra("circuitDestinationComponent_id", "2"));
        waitFor(() -> text(detail, R.id.tv_circuit_name).equals("Parking Area"));
        // Starts a fresh detail screen each time, so the count reflects what the server now
        // stores.
        return ((RecyclerView) detail.findViewById(R.id.rv_site_image)).getAdapter().getItemCount();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadOnlineSendsTheCameraPhotoWithTheChosenStage() throws Exception {
        Activity upload = uploadScreen();
        assertEquals("Parking Area", text(upload, R.id.tv_circuit_name));
        int before = photosOfParkingArea();
        int sent = server.count("saveComponentImage");
        click(upload, R.id.tv_upload_photo);
        // With no photo taken, upload is refused locally and no request goes out.
        assertEquals("Please take a photo first", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.count("saveComponentImage"));

        takePhoto(upload);
        click(upload, R.id.tv_upload_photo);
        waitForToast("Image uploaded successfully");
        assertEquals(before + 1, photosOfParkingArea());
    }

    private static JSONObject savedPhoto(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 20x20 JPEG, so the list can decode it and the upload has bytes to
            // send.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The entry carries the keys the offline list reads, and path points at the file just
        // written.
        return new JSONObject().put("dateTime", "2026-12-01 10:00:00").put("imageSize", 1.5).put("latitude", 26.8)
                .put("longitude", 80.9).put("path", file.getPath()).put("userAddress", "").put("userID", "1");
    }

    @Test
    public void offlinePhotosAreListedDeletedAndUploadedToTheComponentAndStage() throws Exception {
        Activity upload = uploadScreen();
        PrefUtils.setJson(new JSONArray().put(savedPhoto("a.jpg")).put(savedPhoto("b.jpg")).put(savedPhoto("c.jpg")).toString());
        click(upload, R.id.tv_offline_photos);
        Activity list = next(upload);
        // Stage index 1, chosen on the upload screen, reaches the list as progress id "5".
        assertEquals("5", list.getIntent().getStringExtra("progress_id"));
        RecyclerView rows = list.findViewById(R.id.rv_image_list);
        waitFor(() -> rows.getChildCount() == 3);

        // Deleting row 1 removes b.jpg after confirmation; the stored array keeps its order, so
        // c.jpg moves to index 1.
        rows.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to delete the image?", alertMessage());
        confirm();
        JSONArray stored = new JSONArray(PrefUtils.getJson());
        assertEquals(2, stored.length());
        assertTrue(stored.getJSONObject(1).getString("path").endsWith("c.jpg"));

        int before = photosOfParkingArea();
        waitFor(() -> rows.getChildCount() == 2);
        // Uploading row 0 sends a.jpg and, on success, drops it from the stored array while the
        // server's photo count rises by one.
        rows.getChildAt(0).findViewById(R.id.tv_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        waitForToast("Image uploaded successfully");
        stored = new JSONArray(PrefUtils.getJson());
        assertEquals(1, stored.length());
        assertTrue(stored.getJSONObject(0).getString("path").endsWith("c.jpg"));
        assertEquals(before + 1, photosOfParkingArea());

        waitFor(() -> rows.getChildCount() == 1);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a phone
        // With the remaining file deleted, its upload stops with "Image not found".
        new File(stored.getJSONObject(0).getString("path")).delete();
        rows.getChildAt(0).findViewById(R.id.iv_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());

        // Offline, the same button shows the no-connection alert instead.
        setOnline(false);
        rows.getChildAt(0).findViewById(R.id.iv_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alertMessage().startsWith("No internet connection"));
    }

    @Test
    public void offlineTheUploadTileSavesCameraPhotosForLater() throws Exception {
        signIn("1", "2", "1", "field01@example.com");
        allowLocation();
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        click(dashboard, R.id.upload_photo);
        // Online, the tile refuses and points to online upload instead of opening the offline
        // screen.
        assertEquals("You are online so please upload the photo online", alertMessage());
        setOnline(false);
        click(dashboard, R.id.upload_photo);
        Activity offline = next(dashboard);
        assertEquals(UploadPictureOflineActivity.class, offline.getClass());

        click(offline, R.id.tv_save_photo);
        assertEquals("Please take a photo first", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the stored JSON empty.
        assertEquals("", PrefUtils.getJson());
        takePhoto(offline);
        click(offline, R.id.tv_save_photo);
        assertEquals("Photo saved offline", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONArray(PrefUtils.getJson()).getJSONObject(0);
        assertEquals("1", saved.getString("userID"));
        // The saved entry takes the signed-in user's id and the latitude 26.8, and its file is
        // non-empty on disk.
        assertEquals(26.8, saved.getDouble("latitude"), 0);
        assertTrue(new File(saved.getString("path")).length() > 0);
        assertTrue(saved.getDouble("imageSize") > 0);

        Activity list = start(ShowLocalImages.class, null);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_image_list)).getChildCount() == 1);
        // Back online, logout warns of the one photo still stored offline.
        setOnline(true);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_log_out));
        assertTrue(alertMessage().startsWith("You have 1 photo in offline mode."));
    }

    @Test
    public void whenTheNetworkComesBackTheOfflineScreenSaysToUploadOnline() throws Exception {
        signIn("1", "2", "1", "field01@example.com");
        Activity offline = start(UploadPictureOflineActivity.class, null);
        // Going offline raises no dialog; only a return of connectivity makes the offline screen
        // tell the user to upload online, and the screen stays open.
        setOnline(false);
        // Sends the connectivity broadcast by hand and idles the looper, so the screen's receiver
        // runs before the check.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        setOnline(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are online so please upload the photo online", alertMessage());
        assertFalse(offline.isFinishing());
    }
}
