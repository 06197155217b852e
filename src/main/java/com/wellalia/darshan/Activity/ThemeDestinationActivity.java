/*
 * Shows the destinations of one circuit, whose ID arrives in the "circuit_id" intent extra.
 * onCreate reads the extras and builds the toolbar and an empty list with its adapter. Then, if a
 * connection is available, it posts the circuit ID to UrlUtils.SITE_LIST_URL. On a "success"
 * response the header text and the list are filled from the response and the adapter is
 * reattached; a "fail" status shows the server message.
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
import com.wellalia.darshan.Adapter.ThemeDestinantionAdapter;
import com.wellalia.darshan.Model.ThemeDestinationModel;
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

public class ThemeDestinationActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar, tvthemeDestinantion;
    private RecyclerView rvThemeCircuit;
    private Intent intent;
    /**
     * circuit_id is sent with the request and stays null if the extra is missing.
     */
    private String circuit_id, circuit_name;
    private ArrayList<ThemeDestinationModel> arrThemeDestination;
    private ThemeDestinantionAdapter themeDestinantionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_destination);
        intent = getIntent();
        if (intent != null) {
            circuit_id = intent.getStringExtra("circuit_id");
            circuit_name = intent.getStringExtra("circuit_name");
        }
        // init must run before setAdapter, which uses rvThemeCircuit, and before the response
        // handler writes to tvthemeDestinantion.
        init();
        setAdapter();
        getData();
    }

    /**
     * Without a connection only the network alert shows, no request is made, and the list stays
     * empty.
     */
    private void getData() {
        if (Common.isInternet(ThemeDestinationActivity.this)) {
            rvThemeCircuit.setVisibility(View.VISIBLE);
            getDestination();
        } else {
            Common.showAlertNetwork(ThemeDestinationActivity.this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvThemeCircuit = (RecyclerView) findViewById(R.id.rv_theme_destination);
        tvthemeDestinantion = (TextView) findViewById(R.id.tv_circuit_name);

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
        tvToolBar.setText("Theme Destination List");
    }

    /**
     * Creates the list that the response handler refills; attaching it empty gives the view a
     * layout before data arrives.
     */
    private void setAdapter() {
        arrThemeDestination = new ArrayList<>();
        themeDestinantionAdapter = new ThemeDestinantionAdapter(ThemeDestinationActivity.this, arrThemeDestination);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvThemeCircuit.setLayoutManager(mLayoutManager);
        rvThemeCircuit.setItemAnimator(new DefaultItemAnimator());
        rvThemeCircuit.setAdapter(themeDestinantionAdapter);
    }
    private void getDestination() {
        MyProgressDialog.showDialog(ThemeDestinationActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.SITE_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // Cleared before the status check, so a "fail" response also empties the
                    // previous rows.
                    arrThemeDestination.clear();
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        // The header shows the circuit name from the response, not the
                        // "circuit_name" extra.
                        tvthemeDestinantion.setText(jsob.getString("circuit_name"));
                        JSONArray jsonArray = jsob.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ThemeDestinationModel themeDestinationModel = new ThemeDestinationModel();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // Every model gets the top-level "circuit_id" of the response rather
                            // than a value from its item, so all rows carry the same circuit.
                            themeDestinationModel.setCircuit_id(jsob.getString("circuit_id"));
                            // A missing "destination_id" or "destination_name" throws
                            // JSONException, which is only printed and leaves the list partly
                            // filled without reattaching the adapter.
                            themeDestinationModel.setDestination_id(jo.getString("destination_id"));
                            themeDestinationModel.setDestination_name(jo.getString("destination_name"));
                            arrThemeDestination.add(themeDestinationModel);
                        }
                        // Reattaching the adapter makes the list rebind with the new rows.
                        rvThemeCircuit.setAdapter(themeDestinantionAdapter);
                    } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(ThemeDestinationActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.showLog(error.toString());
                // After logging, errors are passed to handleVolleyError.
                Utilities.handleVolleyError(ThemeDestinationActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "getDestination");
                params.put("user_id", PrefUtils.getUserID(ThemeDestinationActivity.this));
                // Sends the ID read from the intent in onCreate.
                params.put("circuit_id", circuit_id);
                params.put("server_id", PrefUtils.getDeviceToken(ThemeDestinationActivity.this));

                return params;
            }
        };
        request.setShouldCache(false);
        // 20-second timeout and no retries, so a slow request fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
