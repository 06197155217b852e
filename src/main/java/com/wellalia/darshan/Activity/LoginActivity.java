/*
 * Signs a user in by posting their login id and password together with a device token, GPS
 * coordinates, a resolved address and the current time, and offers a forgot-password email dialog.
 * onCreate creates the GPS tracker when Common reports location permission, and init binds the
 * views and makes sure a device token is cached in PrefUtils. Both login controls pass the same
 * permission and GPS check before submitLoginDetail validates the fields and connectivity and
 * posts the request. On a success response, the returned ids, email, user type and state are saved
 * to PrefUtils, login status is set, and DashBoardActivity replaces this screen.
 */
package com.wellalia.darshan.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.GPSTracker;
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This holds the cached token and stays null if no token could be obtained on this launch.
     */
    private String deviceToken;
    private EditText edUserId,edUserPsw;
    private CheckBox cbCheckBox;
    private RelativeLayout rlLogon;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * getLocation creates this on each call, and the coordinates sent with a login are read from
     * the latest instance.
     */
    private GPSTracker gpsTracker;
    private TextView tvLogin,tvForgotId,tvForgotpsw,tvSubmitEamil;
    /**
     * This field is rebound to the new dialog's field each time the popup opens.
     */
    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Without permission, no tracker is created here, and init still runs so the form is
        // usable.
        if (Common.getLocationPermission(LoginActivity.this)){
            getLocation();
        }
        init();
    }

    /**
     * On Android 6.0 and later, missing permissions are requested with code 1, which
     * onRequestPermissionsResult handles; on older versions, permissions granted at install are
     * assumed and only the location setting is checked.
     */
    private void getLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (Common.isLocationEnabled(LoginActivity.this)) {
                    getLocation();
                } else {
                    Common.showSettingsAlert(this);
                }
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            }
        } else {
            if (Common.isLocationEnabled(LoginActivity.this)) {
                getLocation();
            } else {
                Common.showSettingsAlert(this);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is fine location because it comes first
                // in the requested array.
                if (grantResults.length>0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Common.isLocationEnabled(LoginActivity.this)) {
                        getLocation();
                    } else {
                        Common.showSettingsAlert(this);
                    }
                }
                break;
            default:
                break;
        }

    }
    /**
     * This returns false and shows the tracker's settings prompt when no location can be obtained,
     * and callers then skip the login.
     */
    private boolean getLocation() {
        boolean getGPS = true;
        gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            getGPS = true;
        } else {
            getGPS = false;
            gpsTracker.showSettingsAlert();
        }
        return getGPS;
    }

    private void init(){

        edUserId=(EditText)findViewById(R.id.ed_user_name);
        edUserPsw=(EditText)findViewById(R.id.ed_user_psw);
        tvLogin=(TextView)findViewById(R.id.tv_login);
        tvForgotId=(TextView)findViewById(R.id.tv_forgot_id);
        tvForgotpsw=(TextView)findViewById(R.id.tv_forgot_psw);
        cbCheckBox=(CheckBox)findViewById(R.id.cb_show_psw);
        rlLogon=(RelativeLayout)findViewById(R.id.rl_login);
        rlLogon.setOnClickListener(this);
        tvForgotpsw.setOnClickListener(this);

        // The flag lets later launches reuse the stored token instead of fetching it again.
        if (PrefUtils.getDeviceTokenGoted()) {
            deviceToken = PrefUtils.getDeviceToken(this);
        } else {
            saveDeviceToken();
        }
        tvLogin.setOnClickListener(this);
        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked masks the password with dots; checked shows it as plain text.
                if (!isChecked) {
                    edUserPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {

                    edUserPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * The token is stored only when it is non-empty, and the flag is set only after a non-empty
     * value is read back. If it is empty, the flag stays false and the fetch is tried again on the
     * next onCreate.
     */
    private void saveDeviceToken() {
        String device_token = Common.getDeviceToken();
        if (device_token.length() > 0) {
            PrefUtils.setDeviceToken(this, device_token);
            if (PrefUtils.getDeviceToken(this).length() > 0) {
                deviceToken = PrefUtils.getDeviceToken(this);
                PrefUtils.setDeviceTokenGoted(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The login text and the login layout run the same path.
        switch (v.getId()){
            case R.id.tv_login:
                // The login is posted only when permission is granted and a location is available;
                // otherwise the click ends after the prompts those calls show.
                if (Common.getLocationPermission(LoginActivity.this)) {
                    if (getLocation()) {
                        submitLoginDetail();
                    }
                }
                break;
            case R.id.rl_login:
                if (Common.getLocationPermission(LoginActivity.this)) {
                    if (getLocation()) {
                        submitLoginDetail();
                    }
                }
                break;
            case R.id.tv_forgot_psw:
                emailPopup();
                break;

        }
    }

    private void emailPopup(){
        final Dialog dialog= new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(R.layout.email_popup);

        etEmail=(EditText)dialog.findViewById(R.id.et_email);
        tvSubmitEamil=(TextView)dialog.findViewById(R.id.tv_submit_email);
        tvSubmitEamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is rejected, and the address format is not checked here.
                if (etEmail.getText().toString().length()==0){
                    Toast.makeText(LoginActivity.this,"Please Enter Registered Email Id.",Toast.LENGTH_SHORT).show();

                }else {
                    // The dialog is passed along so that it is dismissed only when the server
                    // reports success.
                    forgotEmail(etEmail.getText().toString(),dialog);
                }
            }
        });
        dialog.show();
        // Touching outside the dialog no longer closes it, so it ends through a successful submit
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * The checks run in order: login id, then password, then connectivity, and only the first
     * failure is reported.
     */
    private void submitLoginDetail() {
        if (edUserId.getText().toString().length()==0){
            Toast.makeText(LoginActivity.this,"Please Enter Registered Email Id/Login Id.",Toast.LENGTH_SHORT).show();
        }else if (edUserPsw.getText().toString().length()==0){
            Toast.makeText(LoginActivity.this,"Please enter the password.",Toast.LENGTH_SHORT).show();
        }else if (Common.isInternet(this)) {

            // The token is fetched again from Common rather than taken from the field, and the
            // coordinates come from the tracker built by the getLocation call just before.
            submitLoginDetail( edUserId.getText().toString(),edUserPsw.getText().toString(),Common.getDeviceToken(),gpsTracker.getLongitude(),gpsTracker.getLatitude(),Common.getUserAddress(LoginActivity.this,gpsTracker.getLatitude(),gpsTracker.getLongitude()),Common.getCurrentDateTime());
        } else {
            Common.showAlertNetwork(this);
        }
    }
    /**
     * Longitude comes before latitude here, matching the argument order at the call site.
     */
    private void submitLoginDetail( final String userName,final String password, final String deviceToken,final double logitude,final double latitude,final String userAddress,final String userDateTime) {

        Utilities.showLog("userName="+userName + "\n DeviceToken=" + deviceToken + "\n logitude=" + logitude + "\nlatitude=" + latitude + "\n userAddress=" + userAddress + "\n userDateTime=" + userDateTime);
        // The progress dialog is hidden again in both the success and the error listener.
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.LOGIN_ID_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);

                    JSONObject ja = new JSONObject(response);
                    // The status is compared ignoring case, so "Success" also counts as a success.
                    if (ja.getString("status").equalsIgnoreCase("success")) {
                        // Each getString throws JSONException if its key is missing, which skips
                        // the remaining saves, the login flag and the navigation.
                        PrefUtils.setUserLogID(LoginActivity.this,ja.getString("logid"));
                        JSONObject job = ja.getJSONObject("data");
                        Utilities.showLog("Login Detail" + job.getString("admin_id") + job.getString("email"));
                        PrefUtils.setUserID(LoginActivity.this, job.getString("admin_id"));
                        PrefUtils.setUserEmail(LoginActivity.this, job.getString("email"));
                        PrefUtils.setUSER_TYPE(LoginActivity.this,job.getString("user_type"));
                        PrefUtils.setStateId(LoginActivity.this,job.getString("state_id"));
                        PrefUtils.setUserLoginStatus(true);
                        Toast.makeText(LoginActivity.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(LoginActivity.this,DashBoardActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.showLog(error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("username", edUserId.getText().toString());
                params.put("password", edUserPsw.getText().toString());
                params.put("deviceToken", deviceToken);
                // These fixed values select the user table and the login action on the shared
                // endpoint.
                params.put("table", "tbl_user");
                params.put("action", "login");
                params.put("longitude", String.valueOf(logitude));
                params.put("latitude",  String.valueOf(latitude));
                params.put("location", userAddress);
                params.put("datetime", userDateTime);
                params.put("server_id", PrefUtils.getDeviceToken(LoginActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // The request has a 20-second timeout and zero retries, so a slow login is not posted
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * The dialog stays open on a failure or network error, so the user can correct the email and
     * submit again.
     */
    private void forgotEmail( final String userEmail,final Dialog dialog) {

        Utilities.showLog("userName="+userEmail);
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.FORGOT_PASSWORD, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);

                    JSONObject ja = new JSONObject(response);
                    // On success, the dialog is closed before the server's message is shown.
                    if (ja.getString("status").equalsIgnoreCase("success")) {
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, ja.getString("message"), Toast.LENGTH_SHORT).show();



                    } else {
                        Toast.makeText(LoginActivity.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.showLog(error.toString());
                // Here the error is also passed to Utilities.handleVolleyError, unlike the login
                // request's error listener.
                Utilities.handleVolleyError(LoginActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("action", "login");
                params.put("email", userEmail);
                return params;
            }
        };
        request.setShouldCache(false);
        // The same 20-second timeout with no retries applies, so a reset email is not requested
        // twice by one tap.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
