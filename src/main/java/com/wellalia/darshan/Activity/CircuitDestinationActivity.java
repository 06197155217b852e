/*
 * Lists the destinations of one circuit, chosen by the circuit_id intent extra, and shows the
 * circuit's name above the list. It follows the same flow as CircuitActivity: onCreate reads the
 * extras, init sets up the toolbar and views, setAdapter binds an empty list to the RecyclerView,
 * and getData checks connectivity before getSite posts the request. The reply refills
 * arrCircuitDestination in place and attaches the adapter again so the view redraws.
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
import com.wellalia.darshan.Adapter.CircuitDestinantionAdapter;
import com.wellalia.darshan.Model.CircuitDestinationModel;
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

public class CircuitDestinationActivity extends AppCompatActivity {
    private Intent i;
    /**
     * circuit_id stays null if the intent has no such extra, and is sent with the request as it
     * is.
     */
    private String circuit_id, circuit_name;
    private Toolbar toolbar;
    private TextView tvToolBar;
    /**
     * The adapter holds this same list from setAdapter onwards, so the reply handler clears and
     * refills it rather than replacing it.
     */
    private ArrayList<CircuitDestinationModel> arrCircuitDestination;
    private CircuitDestinantionAdapter circuitDestinantionAdapter;
    private RecyclerView rvCircuit;
    /**
     * Filled from the top-level circuit_name of a success reply, not from the intent.
     */
    private TextView tvCircuitDestinantion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circute_destination);
        i = getIntent();
        if (i != null) {
            circuit_id = i.getStringExtra("circuit_id");
            circuit_name = i.getStringExtra("circuit_name");
        }
        // init must come first because setAdapter uses rvCircuit from it, and both must run before
        // getData so the list exists when the reply arrives.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        if (Common.isInternet(CircuitDestinationActivity.this)) {
            rvCircuit.setVisibility(View.VISIBLE);
            getSite();
        } else {
            Common.showAlertNetwork(CircuitDestinationActivity.this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvCircuit = (RecyclerView) findViewById(R.id.rv_circuit);
        tvCircuitDestinantion = (TextView) findViewById(R.id.tv_circuit_name);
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

        tvToolBar.setText("Destination List");

    }

    private void setAdapter() {
        arrCircuitDestination = new ArrayList<>();
        circuitDestinantionAdapter = new CircuitDestinantionAdapter(CircuitDestinationActivity.this, arrCircuitDestination);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvCircuit.setLayoutManager(mLayoutManager);
        rvCircuit.setItemAnimator(new DefaultItemAnimator());
        rvCircuit.setAdapter(circuitDestinantionAdapter);
    }

    private void getSite() {
        MyProgressDialog.showDialog(CircuitDestinationActivity.this);
        // Posts to the same URL constant as CircuitActivity; only the action value and the
        // parameters differ.
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.SITE_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    String status = jsob.getString("status");
                    // Cleared before the status check, so the list is emptied whatever the status
                    // is.
                    arrCircuitDestination.clear();
                    if (status.equalsIgnoreCase("success")) {
                        CircuitDestinationModel circuitDestinationModel = null;
                        // A missing top-level circuit_name throws JSONException here, before any
                        // row is built, and the catch only logs it.
                        tvCircuitDestinantion.setText(jsob.getString("circuit_name"));


                        JSONArray jsonArray = jsob.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            circuitDestinationModel = new CircuitDestinationModel();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // The id comes from the top level of the reply, not from each element,
                            // so every row gets the same circuit_id. With an empty data array it
                            // is never read.
                            circuitDestinationModel.setCircuit_id(jsob.getString("circuit_id"));
                            // The destination id and name come from each element of data.
                            circuitDestinationModel.setDestination_id(jo.getString("destination_id"));
                            circuitDestinationModel.setDestination_name(jo.getString("destination_name"));
                            arrCircuitDestination.add(circuitDestinationModel);
                        }
                        // Setting the same adapter again makes the RecyclerView rebind all rows
                        // from the refilled list.
                        rvCircuit.setAdapter(circuitDestinantionAdapter);
                    } else if (status.equalsIgnoreCase("fail")) {
                        Toast.makeText(CircuitDestinationActivity.this, "" + jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(CircuitDestinationActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "getDestination");
                params.put("user_id", PrefUtils.getUserID(CircuitDestinationActivity.this));
                params.put("circuit_id", circuit_id);
                params.put("server_id", PrefUtils.getDeviceToken(CircuitDestinationActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // Caching is off and the policy allows one attempt with a 20000 ms timeout before the
        // error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
