/*
 * Loads the states assigned to the logged-in user and lists them in a vertical RecyclerView.
 * onCreate builds the views and attaches an adapter over an empty list. Then, only if a connection
 * is available, it posts a Volley request to UrlUtils.GET_STATE. The response handler refills that
 * list from the "data" array and reattaches the adapter so the rows appear; a "fail" status shows
 * the server message instead.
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
import com.wellalia.darshan.Adapter.StateAdapter;
import com.wellalia.darshan.Model.StateModel;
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

public class StateWiseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ArrayList<StateModel> arrState;
    private StateAdapter stateAdapter;
    private RecyclerView rvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_wise);
        // Order matters: init finds rvState, setAdapter needs it, and getData's response fills the
        // list that setAdapter created.
        init();
        setAdapter();
        getData();
    }

    /**
     * Without a connection only the network alert is shown, no request is made, and the list stays
     * empty.
     */
    private void getData() {
        if (Common.isInternet(StateWiseActivity.this)) {
            rvState.setVisibility(View.VISIBLE);
            getSite();
            Utilities.showLog("userid=" + PrefUtils.getUserID(StateWiseActivity.this));
        } else {
            Common.showAlertNetwork(StateWiseActivity.this);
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
        tvToolBar.setText("State");
    }

    /**
     * Attaching an empty adapter gives the list a layout before the response arrives; arrState
     * must exist before getSite's handler clears it.
     */
    private void setAdapter() {
        arrState = new ArrayList<>();
        stateAdapter = new StateAdapter(StateWiseActivity.this, arrState);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvState.setLayoutManager(mLayoutManager);
        rvState.setItemAnimator(new DefaultItemAnimator());
        rvState.setAdapter(stateAdapter);
    }

    /**
     * The user ID and device token come from PrefUtils and are read when Volley builds the request
     * body.
     */
    private void getSite() {
        MyProgressDialog.showDialog(StateWiseActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.GET_STATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // Cleared before the status check, so a "fail" response also discards earlier
                    // rows.
                    arrState.clear();
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsob.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StateModel stateModel = new StateModel();
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // Each item needs both "state_id" and "state_name". A missing key
                            // throws JSONException, which is only printed and leaves the list
                            // partly filled without reattaching the adapter.
                            stateModel.setState_id(jo.getString("state_id"));
                            stateModel.setState_name(jo.getString("state_name"));
                            arrState.add(stateModel);
                        }
                        Utilities.showLog(String.valueOf(arrState.size()));
                        // Reattaching the adapter makes the list rebind with the new rows.
                        rvState.setAdapter(stateAdapter);
                    } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(StateWiseActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                Utilities.handleVolleyError(StateWiseActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "userAsignedState");
                params.put("user_id", PrefUtils.getUserID(StateWiseActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(StateWiseActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // 20-second timeout with no retries, so a slow request fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
