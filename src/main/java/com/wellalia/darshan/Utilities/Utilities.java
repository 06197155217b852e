/*
 * Shared helpers: debug logging under one tag, and a toast that turns a Volley failure into a
 * short message chosen by its error class.
 */
package com.wellalia.darshan.Utilities;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class Utilities {

    private static final String TAG = "Darshan";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void handleVolleyError(Context context, VolleyError error) {
        String msg;
        // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it must be
        // tested first to get the connection message. A null error matches no branch and gets the
        // generic text.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            msg = "Connection timed out or no connection";
        } else if (error instanceof AuthFailureError) {
            msg = "Authentication failed";
        } else if (error instanceof ServerError) {
            msg = "Server error";
        } else if (error instanceof NetworkError) {
            msg = "Network error";
        } else if (error instanceof ParseError) {
            msg = "Parse error";
        } else {
            msg = "Something went wrong";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
