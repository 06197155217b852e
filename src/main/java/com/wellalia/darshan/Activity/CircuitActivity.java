/*
 * Shows the projects assigned to the current user within one state, which comes from the state_id
 * intent extra. onCreate reads the extra, init sets up the toolbar and finds the RecyclerView,
 * setAdapter binds an empty list, and getData checks connectivity before getSite posts the
 * request. The reply refills arrCircuit, the list shared with CircuitAdapter, and attaching the
 * adapter again makes the view redraw.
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
import com.wellalia.darshan.Adapter.CircuitAdapter;
import com.wellalia.darshan.Model.CircuitModel;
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

public class CircuitActivity extends AppCompatActivity {
    private Intent i;
    /**
     * Stays null if the launching intent has no state_id extra, and is put into the request as it
     * is.
     */
    private String state_id;
    private Toolbar toolbar;
    private TextView tvToolBar;
    /**
     * This is the same list object the adapter receives in setAdapter. The reply handler clears
     * and refills it in place, so replacing it with a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<CircuitModel> arrCircuit;
    private CircuitAdapter circuitAdapter;
    private RecyclerView rvCircuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circute);
        i = getIntent();
        if (i != null) {
            state_id = i.getStringExtra("state_id");

        }
        // init must run first because setAdapter uses the rvCircuit it finds. Both must run before
        // getData so the list and adapter exist when the reply arrives.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // Without a connection no request is sent; only the network alert appears over the empty
        // list.
        if (Common.isInternet(CircuitActivity.this)) {
            rvCircuit.setVisibility(View.VISIBLE);
            getSite();
        } else {
            Common.showAlertNetwork(CircuitActivity.this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvCircuit = (RecyclerView) findViewById(R.id.rv_circuit);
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

        tvToolBar.setText("Project List");

    }

    private void setAdapter() {
        arrCircuit = new ArrayList<>();
        circuitAdapter = new CircuitAdapter(CircuitActivity.this, arrCircuit);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvCircuit.setLayoutManager(mLayoutManager);
        rvCircuit.setItemAnimator(new DefaultItemAnimator());
        rvCircuit.setAdapter(circuitAdapter);
    }

    private void getSite() {
        Utilities.showLog("server_id" + PrefUtils.getDeviceToken(CircuitActivity.this));
        MyProgressDialog.showDialog(CircuitActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.SITE_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    String status = jsob.getString("status");
                    // The list is cleared before the status is checked, so it is emptied whatever
                    // the status turns out to be.
                    arrCircuit.clear();
                    if (status.equalsIgnoreCase("success")) {
                        CircuitModel circuitModel = null;

                        JSONArray jsonArray = jsob.getJSONArray("data");
                        // Each element of data becomes one CircuitModel holding its five string
                        // fields. A missing key throws JSONException, which ends the loop and
                        // keeps the rows added so far.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            circuitModel = new CircuitModel();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            circuitModel.setCircuit_id(jo.getString("circuit_id"));
                            circuitModel.setCircuit_name(jo.getString("circuit_name"));
                            circuitModel.setSanction_amount(jo.getString("sanction_amount"));
                            circuitModel.setSanction_date(jo.getString("sanction_date"));
                            circuitModel.setDuration(jo.getString("duration"));
                            arrCircuit.add(circuitModel);

                        }
                        // Setting the same adapter again makes the RecyclerView rebind every row
                        // from the refilled list.
                        rvCircuit.setAdapter(circuitAdapter);
                    } else if (status.equalsIgnoreCase("fail")) {
                        Toast.makeText(CircuitActivity.this, "" + jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(CircuitActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "userAsignedCircuit");
                params.put("state_id", state_id);
                params.put("user_id", PrefUtils.getUserID(CircuitActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(CircuitActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // One attempt with a 20000 ms timeout; on failure the dialog is hidden and
        // handleVolleyError reports the error.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
