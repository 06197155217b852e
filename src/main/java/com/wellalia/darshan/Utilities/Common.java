/*
 * Static helpers the screens share; none of them keeps state between calls. The connectivity check
 * decides whether a screen calls the server or shows the network alert. takePhoto hands the caller
 * a target file that the camera fills before onActivityResult. getUserAddress and
 * getCurrentDateTime supply the location text and timestamp attached to each photo. A failed
 * geocode or a missing token becomes an empty string rather than an exception or null.
 */
package com.wellalia.darshan.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Common {

    public static boolean isInternet(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * True when fine and coarse location are held; otherwise asks for both with request code 1.
     */
    public static boolean getLocationPermission(Activity activity) {
        // Both permissions must be granted; holding only one still falls through to the request.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks with request code 1 and returns false at once; the user's answer arrives later in
        // the activity's onRequestPermissionsResult, so callers must try again from there.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is on, so network-only location counts as
        // enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showSettingsAlert(final Activity activity) {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle("GPS settings");
        adb.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        adb.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.show();
    }

    public static String getDeviceToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // FirebaseInstanceId.getToken returns null until a token exists; it is mapped to an empty
        // string so it can go straight into request parameters.
        return token == null ? "" : token;
    }

    public static String getUserAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one match; Geocoder can throw IOException without a network, which
            // the catch below turns into "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder line = new StringBuilder();
            // getMaxAddressLineIndex is inclusive and is -1 when there are no lines, so the loop
            // is skipped and "" is returned; lines "A" and "B" join as "A, B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (line.length() > 0) {
                    line.append(", ");
                }
                line.append(address.getAddressLine(i));
            }
            return line.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentDateTime() {
        // Locale.US keeps the digits ASCII whatever the device language; the pattern uses a
        // 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void showAlertNetwork(Context context) {
        showAlertDialogwitString(context, "No internet connection. Please check your network.");
    }

    public static void showAlertDialogwitString(Context context, String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(msg);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Opens the camera to take a photo into a new file of the app, and returns that file.
     */
    public static File takePhoto(Activity activity, int requestCode) {
        // The name comes from the current milliseconds, in the app's external pictures directory;
        // the file is not created here, since the camera writes it.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared as package name plus ".fileprovider",
        // otherwise getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
        // Grants the camera app write access to the content URI so it can save the image there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // Returned before the capture happens; the file stays missing or empty until the camera
        // reports success.
        return photo;
    }
}
