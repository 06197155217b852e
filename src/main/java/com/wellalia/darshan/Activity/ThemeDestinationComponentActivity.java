/*
 * Lists the components of one circuit and destination pair. onCreate reads both ids from the
 * launching intent, init wires the toolbar and views, setAdapter attaches an adapter over an empty
 * list, and getData sends the request only when a connection is present. getComponent posts a form
 * request with action getComponent to the site list URL. On success the callback clears and
 * refills the list it shares with the adapter, sets the circuit and destination label, and
 * re-attaches the adapter so the rows appear; every failure path hides the progress dialog first.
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
import com.wellalia.darshan.Adapter.ThemeDestinantionComponentAdapter;
import com.wellalia.darshan.Model.ThemeDestinantionComponentModel;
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

public class ThemeDestinationComponentActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar, tvCircuitDestinantion;
    private RecyclerView rvThemeComponent;
    private ThemeDestinantionComponentAdapter themeDestinantionComponentAdapter;
    /**
     * The response handler clears and refills this same list object, so setAdapter must create it
     * before any response can arrive.
     */
    private ArrayList<ThemeDestinantionComponentModel> arrthemeDestinationCompnent;
    private Intent i;
    /**
     * Read once from the extras circuit_id and destination_id; an absent extra leaves the field
     * null, and getParams copies whatever value is held when the body is built.
     */
    private String circuit_id, destinantion_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_destination_component);

        i = getIntent();
        if (i != null) {
            circuit_id = i.getStringExtra("circuit_id");
            destinantion_id = i.getStringExtra("destination_id");
        }
        // Order matters: init finds the RecyclerView that setAdapter configures, and setAdapter
        // creates the list and adapter that the response callback writes into.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // When offline, only the network alert is shown, no request is queued, and the list stays
        // empty with no later retry from this screen.
        if (Common.isInternet(this)) {
            rvThemeComponent.setVisibility(View.VISIBLE);
            getComponent();
        } else {
            Common.showAlertNetwork(this);
        }
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvThemeComponent = (RecyclerView) findViewById(R.id.rv_theme_component);
        tvCircuitDestinantion = (TextView) findViewById(R.id.tv_circuit_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Runs the normal back handling and then finish, so this screen closes.
                finish();
            }
        });
        tvToolBar.setText("Theme Component List");
    }

    private void setAdapter() {
        arrthemeDestinationCompnent = new ArrayList<>();
        themeDestinantionComponentAdapter = new ThemeDestinantionComponentAdapter(this, arrthemeDestinationCompnent);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvThemeComponent.setLayoutManager(mLayoutManager);
        rvThemeComponent.setItemAnimator(new DefaultItemAnimator());
        rvThemeComponent.setAdapter(themeDestinantionComponentAdapter);
    }

    /**
     * Shows a progress dialog and queues one POST; each callback hides the dialog first, so it
     * closes on success, on fail status, on a parse error and on a network error alike.
     */
    private void getComponent() {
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
                            ThemeDestinantionComponentModel themeDestinantionComponentModel;
                            // The list is emptied before the status is checked, so rows from an
                            // earlier response are never appended to.
                            arrthemeDestinationCompnent.clear();
                            if (jsob.getString("status").equalsIgnoreCase("success")) {
                                // Two-line header: circuit_name "A" and destination_name "B" give
                                // "A", then "(B)" on the next line.
                                tvCircuitDestinantion.setText(jsob.getString("circuit_name") + "\n(" + jsob.getString("destination_name") + ")");
                                JSONArray jsonArray = jsob.getJSONArray("data");
                                // Each data element must carry component_id and component_title; a
                                // missing key throws JSONException, which stops the loop and keeps
                                // the rows added so far.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    themeDestinantionComponentModel = new ThemeDestinantionComponentModel();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    themeDestinantionComponentModel.setComponent_id(jo.getString("component_id"));
                                    themeDestinantionComponentModel.setComponent_title(jo.getString("component_title"));
                                    arrthemeDestinationCompnent.add(themeDestinantionComponentModel);
                                }
                                // Re-attaching the same adapter makes the RecyclerView rebind from
                                // the refilled list, which is how the new rows are shown.
                                rvThemeComponent.setAdapter(themeDestinantionComponentAdapter);
                            } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                                Toast.makeText(ThemeDestinationComponentActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyProgressDialog.hideDialog();
                        Utilities.showLog(error.toString());
                        Utilities.handleVolleyError(ThemeDestinationComponentActivity.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getComponent");
                params.put("user_id", PrefUtils.getUserID(ThemeDestinationComponentActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(ThemeDestinationComponentActivity.this));
                params.put("circuit_id", circuit_id);
                params.put("destination_id", destinantion_id);
                return params;
            }
        };
        request.setShouldCache(false);
        // A 20000 ms timeout with 0 retries gives a single attempt that fails after about 20
        // seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
