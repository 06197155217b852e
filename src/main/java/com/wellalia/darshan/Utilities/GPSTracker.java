/*
 * Reads, once at construction, the newest last-known fix among the GPS and network providers and
 * keeps its latitude and longitude for the getters. canGetLocation reports whether location is
 * switched on, as Common judges it. It stays false when neither location permission is held,
 * because the read then stops before any provider is asked. With no fix from either provider both
 * coordinates stay 0.0, so callers should check canGetLocation before trusting them.
 */
package com.wellalia.darshan.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

/**
 * The newest last-known fix of the GPS and network providers, when permission is held and one of
 * them is on.
 */
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        // The read stops only when both fine and coarse permission are missing; either one alone
        // lets it go on.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        canGetLocation = Common.isLocationEnabled(mContext);
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = lm.getLastKnownLocation(provider);
            // A strictly newer time wins, so on equal times the GPS fix, which is read first, is
            // kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            latitude = best.getLatitude();
            longitude = best.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        // The context passed to the constructor must be an Activity here, or the cast throws
        // ClassCastException.
        Common.showSettingsAlert((Activity) mContext);
    }
}
