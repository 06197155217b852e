/*
 * Main screen with a navigation drawer and a set of tiles chosen by user type. init shows
 * view_project and upload_photo to type "2"; every other type gets the summary, state-wise and
 * theme-wise tiles instead. Tile taps go through onClick, which opens the matching activity only
 * when Common.isInternet passes; offline upload is the reverse and opens only when it fails. The
 * drawer's logout item asks for confirmation, counting the entries stored in PrefUtils.getJson.
 * Confirming calls logOutUser, which posts the logout and, on success, clears preferences and
 * moves to LoginActivity. Back exits only when pressed twice within two seconds.
 */
package com.wellalia.darshan.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private RelativeLayout view_project,upload_photo;
    private NavigationView navigationView;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later; a second press inside
     * that window lets the activity close.
     */
    private boolean doubleBackToExitPressedOnce =false;
    private TextView tvUserEmail,tvSummary,tvStateWise,tvThemeWise;
    private RelativeLayout rlSummary,rl_state_wise,rl_theme_wise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        init();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Reached only from the OK button in alertDialogUser. Preferences are cleared only on a
     * "success" reply. A "fail" reply or network error leaves the stored session as it was.
     */
    private void logOutUser() {
        MyProgressDialog.showDialog(DashBoardActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtils.LOGOUT_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try{
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    if(jsob.getString("status").equalsIgnoreCase("success")){
                        Toast.makeText(DashBoardActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                        PrefUtils.clearPreference(DashBoardActivity.this);

                        Intent i=new Intent(DashBoardActivity.this,LoginActivity.class);
                        startActivity(i);
                        // finish removes the dashboard so it is not left under the login screen in
                        // the back stack.
                        finish();

                    }else if(jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(DashBoardActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.handleVolleyError(DashBoardActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("action","logout");
                params.put("user_id", PrefUtils.getUserID(DashBoardActivity.this));
                params.put("logid", PrefUtils.getUserLogID(DashBoardActivity.this));
                // The date-time is taken when Volley builds the request body, not when the user
                // confirmed the dialog.
                params.put("datetime", Common.getCurrentDateTime());
                params.put("server_id", PrefUtils.getDeviceToken(DashBoardActivity.this));

                return params;
            }
        };
        sr.setShouldCache(false);
        // 20-second timeout with no retry, so a logout that times out is not posted twice.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(sr);
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvSummary= (TextView) findViewById(R.id.tv_summary);
        tvStateWise= (TextView) findViewById(R.id.tv_state_wise);
        tvThemeWise= (TextView) findViewById(R.id.tv_theme);
        rl_state_wise= (RelativeLayout) findViewById(R.id.rl_state_wise);
        rlSummary= (RelativeLayout) findViewById(R.id.rl_summary);
        view_project= (RelativeLayout) findViewById(R.id.view_project);
         upload_photo= (RelativeLayout) findViewById(R.id.upload_photo);
        rl_theme_wise= (RelativeLayout) findViewById(R.id.rl_theme_wise);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menuNav = navigationView.getMenu();
        // The nav_local_img item is hidden for every user type.
        MenuItem nav_edit_pro = menuNav.findItem(R.id.nav_local_img);
        nav_edit_pro.setVisible(false);

        // Exactly one group of tiles is visible: type "2" sees view_project and upload_photo, all
        // other types see summary, state-wise and theme-wise.
        if (PrefUtils.getUSER_TYPE(DashBoardActivity.this).equalsIgnoreCase("2")){
            rlSummary.setVisibility(View.GONE);
            rl_state_wise.setVisibility(View.GONE);
            rl_theme_wise.setVisibility(View.GONE);

            view_project.setVisibility(View.VISIBLE);
            upload_photo.setVisibility(View.VISIBLE);
        }
        else{
            rlSummary.setVisibility(View.VISIBLE);
            rl_state_wise.setVisibility(View.VISIBLE);
            rl_theme_wise.setVisibility(View.VISIBLE);

            view_project.setVisibility(View.GONE);
            upload_photo.setVisibility(View.GONE);

        }

        navigationView.setNavigationItemSelectedListener(this);
        // Header view index 0 holds the email label filled from stored preferences.
        View headerView = navigationView.getHeaderView(0);
        tvUserEmail = (TextView) headerView.findViewById(R.id.tv_user_email);
        Utilities.showLog("emailid_name="+PrefUtils.getUserEmail(DashBoardActivity.this));
        tvUserEmail.setText(PrefUtils.getUserEmail(DashBoardActivity.this));

        // Both the text labels and their enclosing layouts get this listener, so onClick handles
        // two ids for each of the summary, state-wise and theme-wise tiles.
        tvSummary.setOnClickListener(this);
        tvStateWise.setOnClickListener(this);
        tvThemeWise.setOnClickListener(this);
        rlSummary.setOnClickListener(this);
        rl_state_wise.setOnClickListener(this);
        rl_theme_wise.setOnClickListener(this);
        view_project.setOnClickListener(this);
        upload_photo.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closing the drawer does not end the method. The same press still goes through the exit
        // check below, so it both closes the drawer and arms the flag (or exits if already armed).
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

        }
        else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler posts to the thread that created it, so the flag is reset on the main
            // thread two seconds after the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash_board, menu);
        // Returning false keeps the inflated options menu from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
        }

        // Returning false means no options item is consumed here, including action_settings.
        return false;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

       // About-us has no action; it only falls through to closing the drawer.
       if (id == R.id.nav_about_us) {
       }
        else if (id == R.id.nav_log_out) {
           if (Common.isInternet(DashBoardActivity.this)) {
               try {
                   // An empty stored string gives the plain prompt. Otherwise it is parsed as a
                   // JSON array: zero entries also give the plain prompt, and three entries give
                   // "You have 3 photo in offline mode…". If parsing fails, only a stack trace is
                   // printed and no dialog appears.
                   if (PrefUtils.getJson().length() == 0) {
                       alertDialogUser("Do you want to Logout from the App?");
                   } else {
                       JSONArray jsonArray = new JSONArray(PrefUtils.getJson());
                       if (jsonArray.length() == 0) {
                           alertDialogUser("Do you want to Logout from the App?");
                       } else {
                           Utilities.showLog("length" + PrefUtils.getJson().length() + "prefdata=" + PrefUtils.getJson());
                           alertDialogUser("You have " + jsonArray.length() + " photo in offline mode. \nIf you logout then data will  delete.\nDo you want to Logout from the App?");
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
           else {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
        }else if (id == R.id.nav_profile) {
           if (Common.isInternet(DashBoardActivity.this)){
               Intent in=new Intent(DashBoardActivity.this,EditProfileActivity.class);
               startActivity(in);
           }else
           {
               Common.showAlertNetwork(DashBoardActivity.this);
           }
       }  else if (id == R.id.nav_change_pasw) {

           if (Common.isInternet(DashBoardActivity.this)){
               Intent in=new Intent(DashBoardActivity.this,ChangePasswordActivity.class);
               startActivity(in);
           }else
           {
               Common.showAlertNetwork(DashBoardActivity.this);
           }

       }
        // The drawer is closed after every item, and true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * OK dismisses the dialog and starts the logout request. Cancel only dismisses it, so nothing
     * is sent or cleared.
     */
    private void alertDialogUser(String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(DashBoardActivity.this);
        adb.setMessage(msg);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logOutUser();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        adb.show();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_state_wise:

                if (Common.isInternet(DashBoardActivity.this)) {

                    // Users who see this tile (any type but "2") go to the state list. Type "2"
                    // skips it and opens circuits for its own stored state.
                    if (!PrefUtils.getUSER_TYPE(DashBoardActivity.this).equalsIgnoreCase("2")){

                        Intent i=new Intent(DashBoardActivity.this,StateWiseActivity.class);
                        startActivity(i);
                    }
                    else{
                        Intent i=new Intent(DashBoardActivity.this,CircuitActivity.class);
                        i.putExtra("state_id",PrefUtils.getStateId(DashBoardActivity.this));
                        startActivity(i);
                    }
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }

                break;
            // The summary and theme-wise cases open their screens for any user type, but only
            // while online.
            case R.id.rl_summary:
                if (Common.isInternet(DashBoardActivity.this)) {
                    Intent ii=new Intent(DashBoardActivity.this,SummaryActivity.class);
                    startActivity(ii);
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
                break;
            case R.id.rl_theme_wise:
                if (Common.isInternet(DashBoardActivity.this)) {
                    Intent ii=new Intent(DashBoardActivity.this,ThemeWiseActivity.class);
                    startActivity(ii);
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
                break;
            // Same routing as rl_state_wise, for taps that land on the label rather than its
            // layout.
            case R.id.tv_state_wise:

                if (Common.isInternet(DashBoardActivity.this)) {

                    if (!PrefUtils.getUSER_TYPE(DashBoardActivity.this).equalsIgnoreCase("2")){

                        Intent i=new Intent(DashBoardActivity.this,StateWiseActivity.class);
                        startActivity(i);
                    }
                else{
                    Intent i=new Intent(DashBoardActivity.this,CircuitActivity.class);
                        i.putExtra("state_id",PrefUtils.getStateId(DashBoardActivity.this));
                    startActivity(i);
                }
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
                break;
            case R.id.tv_summary:
                if (Common.isInternet(DashBoardActivity.this)) {
                    Intent ii=new Intent(DashBoardActivity.this,SummaryActivity.class);
                    startActivity(ii);
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
                break;
            case R.id.tv_theme:
                if (Common.isInternet(DashBoardActivity.this)) {
                    Intent ii=new Intent(DashBoardActivity.this,ThemeWiseActivity.class);
                    startActivity(ii);
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }
                break;

            // Opens the circuit list for the state id saved in preferences, passed under the extra
            // key "state_id".
            case R.id.view_project:
                if (Common.isInternet(DashBoardActivity.this)) {
                    Intent i=new Intent(DashBoardActivity.this,CircuitActivity.class);
                    i.putExtra("state_id",PrefUtils.getStateId(DashBoardActivity.this));
                    startActivity(i);
                }
                else
                {
                    Common.showAlertNetwork(DashBoardActivity.this);
                }

                break;

            case R.id.upload_photo:

                // Offline upload is only for user type "2" and only while there is no connection
                if (PrefUtils.getUSER_TYPE(DashBoardActivity.this).equalsIgnoreCase("2")){
                    if (Common.isInternet(DashBoardActivity.this)) {

                        Common.showAlertDialogwitString(DashBoardActivity.this, "You are online so please upload the photo online");

                    } else {
                        Intent in = new Intent(DashBoardActivity.this, UploadPictureOflineActivity.class);
                        startActivity(in);

                    }

                }else
                {
                 // Users of any type other than "2" only get this dialog; no screen is opened.
                 Common.showAlertDialogwitString(DashBoardActivity.this,"you are not authorized  user for this.");
                }

                break;
        }
    }
}
