/*
 * Keeps one app-wide, non-cancelable "Please wait..." dialog in a static field. Showing a new one
 * first dismisses the old one, and hiding clears the field even when nothing is showing.
 */
package com.wellalia.darshan.Utilities;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showDialog(Context context) {
        hideDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
