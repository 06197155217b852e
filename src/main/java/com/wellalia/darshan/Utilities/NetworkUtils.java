/*
 * Checks whether the device currently has an active network that is connected.
 */
package com.wellalia.darshan.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null result means there is no default network, so this returns false before
        // isConnected is ever called.
        return ni != null && ni.isConnected();
    }

}
