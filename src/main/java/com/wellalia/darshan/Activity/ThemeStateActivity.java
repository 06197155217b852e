/*
 * Lists the states that belong to one theme. onCreate takes theme_id from the intent, sets up the
 * toolbar and an adapter over an empty list, and requests data when a connection exists. getState
 * posts action getThemeState; on success it renames the toolbar after the theme and builds one row
 * per state. Each row holds the theme id and name taken from the top level of the response, plus
 * that element's state id and name.
 */
package com.wellalia.darshan.Activity;

import android.content.Intent;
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
import com.wellalia.darshan.Adapter.ThemeStateAdapter;
import com.wellalia.darshan.Model.ThemeStateModel;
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

public class ThemeStateActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private RecyclerView rvState;
    private ThemeStateAdapter themeStateAdapter;
    /**
     * Shared with the adapter; the callback clears and refills this same object, so it must exist
     * before the response arrives.
     */
    private ArrayList<ThemeStateModel> arrState;
    private Intent i;
    /**
     * Taken from the theme_id extra; if absent it stays null and is passed into the request
     * parameters as is.
     */
    private String theme_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_state_);
        i = getIntent();
        if (i != null) {
            theme_id = i.getStringExtra("theme_id");
        }
        // init comes first because setAdapter uses the RecyclerView it finds.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // Offline, the alert is the only result; nothing is queued and the list stays empty.
        if (Common.isInternet(this)) {
            rvState.setVisibility(View.VISIBLE);
            getState();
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
                finish();
            }
        });
        // Placeholder title; a successful response replaces it with the theme name.
        tvToolBar.setText("State");
    }


    private void setAdapter() {
        arrState = new ArrayList<>();
        themeStateAdapter = new ThemeStateAdapter(this, arrState);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvState.setLayoutManager(mLayoutManager);
        rvState.setItemAnimator(new DefaultItemAnimator());
        rvState.setAdapter(themeStateAdapter);
    }

    /**
     * Both callbacks hide the progress dialog as their first step, so it closes whatever the
     * outcome.
     */
    private void getState() {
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
                            ThemeStateModel themeStateModel;
                            // Emptied before the status check, so every response starts from no
                            // rows.
                            arrState.clear();
                            if (jsob.getString("status").equalsIgnoreCase("success")) {
                                // For example, theme_name "Heritage" makes the toolbar read
                                // "Heritage State".
                                tvToolBar.setText(jsob.getString("theme_name") + " State");
                                JSONArray jsonArray = jsob.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    themeStateModel = new ThemeStateModel();
                                    // The theme fields come from the top-level object, not from
                                    // the element, so every row gets the same theme_id and
                                    // theme_name.
                                    themeStateModel.setTheme_id(jsob.getString("theme_id"));
                                    themeStateModel.setTheme_name(jsob.getString("theme_name"));
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // A missing state_id or state_name throws JSONException, which
                                    // ends parsing and keeps the rows added so far.
                                    themeStateModel.setState_id(jo.getString("state_id"));
                                    themeStateModel.setState_name(jo.getString("state_name"));
                                    arrState.add(themeStateModel);
                                }
                                // Re-attaching the same adapter rebinds the list so the new rows
                                // show.
                                rvState.setAdapter(themeStateAdapter);
                            } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                                Toast.makeText(ThemeStateActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Only a stack trace is printed; the user sees no message for a
                            // malformed response.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hideDialog();
                        Utilities.showLog(error.toString());
                        Utilities.handleVolleyError(ThemeStateActivity.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getThemeState");
                params.put("theme_id", theme_id);
                params.put("user_id", PrefUtils.getUserID(ThemeStateActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(ThemeStateActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // A 20000 ms timeout with 0 retries means one attempt that gives up after about 20
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
