/*
 * Shows the list of themes, with no input from the launching intent. onCreate sets up the toolbar
 * and an adapter over an empty list, then requests data only when a connection is present. getSite
 * posts action getTheme with the stored user id and device token. On success it rebuilds the list
 * with each theme's id and title and re-attaches the adapter; a fail status shows the server
 * message, and network errors go to the shared Volley error handling.
 */
package com.wellalia.darshan.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellalia.darshan.Adapter.ThemeAdapter;
import com.wellalia.darshan.Model.ThemeWiseModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeWiseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private RecyclerView rvState;
    private ThemeAdapter themeAdapter;
    /**
     * The adapter receives this same object; the response callback clears and refills it, so it
     * must be created in setAdapter before the request is sent.
     */
    private ArrayList<ThemeWiseModel> arrTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_wise);
        // Order matters: init looks up the RecyclerView, setAdapter configures it and creates the
        // list, and only then may getData start the request.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // Without a connection, only an alert is shown; no request is made and the list stays
        // empty.
        if (Common.isInternet(this)) {
            rvState.setVisibility(View.VISIBLE);
            getSite();
            // Runs right after the request is queued, before any response, and logs the stored
            // user id.
            Utilities.showLog("userid=" + PrefUtils.getUserID(this));
        } else {
            Common.showAlertNetwork(this);
        }
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvState = (RecyclerView) findViewById(R.id.rv_state);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Back handling followed by finish closes this screen from the toolbar arrow.
                finish();
            }
        });
        tvToolBar.setText("Theme");
    }

    private void setAdapter() {
        arrTheme = new ArrayList<>();
        themeAdapter = new ThemeAdapter(this, arrTheme);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvState.setLayoutManager(mLayoutManager);
        rvState.setItemAnimator(new DefaultItemAnimator());
        rvState.setAdapter(themeAdapter);
    }

    /**
     * Despite its name, this posts action getTheme; the dialog it opens is hidden first in both
     * callbacks.
     */
    private void getSite() {
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtils.SITE_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyProgressDialog.hideDialog();
                        try {
                            Utilities.showLog(response);
                            JSONObject jsob = new JSONObject(response);
                            ThemeWiseModel themeWiseModel;
                            // Cleared before the status check, so a response replaces the earlier
                            // rows instead of adding to them.
                            arrTheme.clear();
                            if (jsob.getString("status").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jsob.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    themeWiseModel = new ThemeWiseModel();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // Each data element must have theme_id and theme_title; if
                                    // either is missing, JSONException ends the loop with partial
                                    // rows kept.
                                    themeWiseModel.setTheme_id(jo.getString("theme_id"));
                                    themeWiseModel.setTheme_title(jo.getString("theme_title"));
                                    arrTheme.add(themeWiseModel);
                                }
                                // Logs the row count, for example "3" for a data array of three
                                // themes.
                                Utilities.showLog(String.valueOf(arrTheme.size()));
                                // Re-attaching the same adapter rebinds the RecyclerView from the
                                // refilled list.
                                rvState.setAdapter(themeAdapter);
                            } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                                Toast.makeText(ThemeWiseActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; no message reaches the user.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hideDialog();
                        Utilities.showLog(error.toString());
                        Utilities.handleVolleyError(ThemeWiseActivity.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getTheme");
                params.put("user_id", PrefUtils.getUserID(ThemeWiseActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(ThemeWiseActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // One attempt with a 20000 ms timeout; with 0 retries the backoff multiplier never takes
        // effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
