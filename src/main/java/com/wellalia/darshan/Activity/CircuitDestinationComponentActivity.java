/*
 * Lists the components of one circuit destination. The circuit and destination ids come from the
 * launching Intent. onCreate must call init, setAdapter and getData in that order: init finds
 * rvCircuit, setAdapter builds the list the adapter reads, and getData sends the request whose
 * callback refills that list. The list is loaded by a Volley POST with action "getComponent"; a
 * "success" reply sets the circuit/destination header and one row per component, and a "fail"
 * reply shows the server message in a toast.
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
import com.wellalia.darshan.Adapter.CircuitDestinantionComponentAdapter;
import com.wellalia.darshan.Model.CircuitDestinantionComponentModel;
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

public class CircuitDestinationComponentActivity extends AppCompatActivity {

    private RecyclerView rvCircuit;
    /**
     * Both ids are read from the Intent extras "circuit_id" and "destination_id". They stay null
     * if the Intent is null or lacks those extras, and are sent unchanged as request parameters.
     */
    private String circuit_id,destinantion_id;
    /**
     * The adapter is given this same list instance in setAdapter. The response handler clears and
     * refills it in place, so assigning a new list here would detach it from the adapter.
     */
    private ArrayList<CircuitDestinantionComponentModel> arrCircuitDestinationCompnent;
    private CircuitDestinantionComponentAdapter circuitDestinantionComponentAdapter;
    private TextView tvToolBar,tvCircuitDestinantion;
    private Toolbar toolbar;
    private Intent i;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circute_destination_coponent);
        i=getIntent();
        if (i!=null){
            circuit_id=i.getStringExtra("circuit_id");
            destinantion_id=i.getStringExtra("destination_id");
        }
        // init must come first because setAdapter uses rvCircuit. setAdapter must run before
        // getData so the list exists when the response callback touches it.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // Without a connection only the network alert is shown. No request is sent and the list
        // stays empty.
        if (Common.isInternet(CircuitDestinationComponentActivity.this)) {
             rvCircuit.setVisibility(View.VISIBLE);
           getSite();
        } else {
            Common.showAlertNetwork(CircuitDestinationComponentActivity.this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvCircuit = (RecyclerView) findViewById(R.id.rv_circuit);
        tvCircuitDestinantion= (TextView) findViewById(R.id.tv_circuit_name);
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
        tvToolBar.setText("Component List");

    }

    private void setAdapter() {
        arrCircuitDestinationCompnent = new ArrayList<>();
        circuitDestinantionComponentAdapter = new CircuitDestinantionComponentAdapter(CircuitDestinationComponentActivity.this, arrCircuitDestinationCompnent);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvCircuit.setLayoutManager(mLayoutManager);
        rvCircuit.setItemAnimator(new DefaultItemAnimator());
        rvCircuit.setAdapter(circuitDestinantionComponentAdapter);
    }

    private void getSite() {

        Utilities.showLog("server_id"+PrefUtils.getDeviceToken(CircuitDestinationComponentActivity.this));
        // The dialog shown here is hidden at the start of both the success and the error listener,
        // so every Volley outcome closes it.
        MyProgressDialog.showDialog(CircuitDestinationComponentActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                UrlUtils.SITE_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {

                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // The list is cleared before the status is read, so rows from any earlier load
                    // are dropped whatever the reply says.
                    arrCircuitDestinationCompnent.clear();
                    // Status is compared case-insensitively. Any value other than "success" or
                    // "fail" is ignored without feedback.
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        // The header shows the circuit name, then the destination name in
                        // parentheses on the next line, e.g. "North Loop\n(Lake)".
                        tvCircuitDestinantion.setText(jsob.getString("circuit_name")+"\n("+jsob.getString("destination_name")+")");
                        JSONArray jsonArray = jsob.getJSONArray("data");
                        // Each element of "data" becomes one model holding its component_id and
                        // component_title. If a key is missing, JSONException ends the loop,
                        // keeping only the rows added before it.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CircuitDestinantionComponentModel circuitDestinantionComponentModel = new CircuitDestinantionComponentModel();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            circuitDestinantionComponentModel.setComponent_id(jo.getString("component_id"));
                            circuitDestinantionComponentModel.setComponent_title(jo.getString("component_title"));
                            arrCircuitDestinationCompnent.add(circuitDestinantionComponentModel);

                        }
                        // Setting the same adapter again makes the RecyclerView rebind from the
                        // refilled list.
                        rvCircuit.setAdapter(circuitDestinantionComponentAdapter);
                    } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(CircuitDestinationComponentActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(CircuitDestinationComponentActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // These fields form the POST body; user_id and server_id are read from PrefUtils
                // each time the body is built.
                params.put("action","getComponent");
                params.put("user_id",PrefUtils.getUserID(CircuitDestinationComponentActivity.this) );
                params.put("circuit_id",circuit_id );
                params.put("destination_id",destinantion_id );
                params.put("server_id",PrefUtils.getDeviceToken(CircuitDestinationComponentActivity.this) );
                return params;
            }
        };
        sr.setShouldCache(false);
        // The 20-second timeout with zero retries means a timed-out POST is not resent.
        sr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(sr);
    }
}
