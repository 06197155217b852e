/*
 * Lists the theme circuits for one theme and state pair. onCreate takes state_id and theme_id from
 * the intent, then sets up the toolbar, the list and its adapter, and sends the request only when
 * a connection is present. getProject posts action getThemeCircuit with both ids, the stored user
 * id and the device token. The success callback rebuilds the shared list with each circuit's id,
 * name, sanction amount, sanction date and duration, then re-attaches the adapter to show them;
 * other outcomes show a toast, a logged parse error, or the shared Volley error handling.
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
import com.wellalia.darshan.Adapter.ThemeProjectAdapter;
import com.wellalia.darshan.Model.ThemeProjectModel;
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

public class ThemeProjectActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private RecyclerView rvThemeProject;
    private ThemeProjectAdapter themeProjectAdapter;
    /**
     * The same list object is passed to the adapter and refilled by the response callback, so
     * setAdapter must create it before getProject runs.
     */
    private ArrayList<ThemeProjectModel> arrthemeProject;
    private Intent i;
    /**
     * Both come from the intent extras of the same names; an absent extra stays null and is handed
     * to getParams unchanged.
     */
    private String state_id, theme_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_project);

        i = getIntent();
        if (i != null) {
            state_id = i.getStringExtra("state_id");
            theme_id = i.getStringExtra("theme_id");
        }
        // init must run first because setAdapter configures the RecyclerView that init looks up.
        init();
        setAdapter();
        getData();
    }

    private void getData() {
        // Without a connection, only an alert appears and the list remains empty.
        if (Common.isInternet(this)) {
            rvThemeProject.setVisibility(View.VISIBLE);
            getProject();
        } else {
            Common.showAlertNetwork(this);
        }
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvThemeProject = (RecyclerView) findViewById(R.id.rv_theme_project);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling followed by finish closes this screen from the toolbar arrow.
                onBackPressed();
                finish();
            }
        });
        tvToolBar.setText("Theme Project List");
    }

    private void setAdapter() {
        arrthemeProject = new ArrayList<>();
        themeProjectAdapter = new ThemeProjectAdapter(this, arrthemeProject);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvThemeProject.setLayoutManager(mLayoutManager);
        rvThemeProject.setItemAnimator(new DefaultItemAnimator());
        rvThemeProject.setAdapter(themeProjectAdapter);
    }

    /**
     * The progress dialog opened here is dismissed as the first step of both callbacks, so no
     * outcome leaves it on screen.
     */
    private void getProject() {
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
                            ThemeProjectModel themeProjectModel;
                            // The list is cleared before the status test, so each response
                            // replaces the earlier rows rather than adding to them.
                            arrthemeProject.clear();
                            if (jsob.getString("status").equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jsob.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    themeProjectModel = new ThemeProjectModel();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // All five keys are read as strings, including amount, date
                                    // and duration, so no number or date parsing happens here; a
                                    // missing key throws JSONException and aborts the loop.
                                    themeProjectModel.setCircuit_id(jo.getString("circuit_id"));
                                    themeProjectModel.setCircuit_name(jo.getString("circuit_name"));
                                    themeProjectModel.setSanction_amount(jo.getString("sanction_amount"));
                                    themeProjectModel.setSanction_date(jo.getString("sanction_date"));
                                    themeProjectModel.setDuration(jo.getString("duration"));
                                    arrthemeProject.add(themeProjectModel);
                                }
                                // Setting the same adapter again forces a full rebind from the
                                // refilled list.
                                rvThemeProject.setAdapter(themeProjectAdapter);
                            } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                                Toast.makeText(ThemeProjectActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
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
                        Utilities.handleVolleyError(ThemeProjectActivity.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getThemeCircuit");
                params.put("user_id", PrefUtils.getUserID(ThemeProjectActivity.this));
                params.put("theme_id", theme_id);
                params.put("state_id", state_id);
                params.put("server_id", PrefUtils.getDeviceToken(ThemeProjectActivity.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // One attempt only: 20000 ms timeout and 0 retries, so the backoff multiplier never
        // applies.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
