/*
 * Shows a summary screen for the signed-in user. onCreate checks connectivity, then posts a
 * getSummary action to the shared Volley queue with the stored user id and device token. Each
 * returned title/value pair becomes one line of a single TextView. A progress dialog is shown
 * before the request and hidden in both the success and the error listener. With no network, only
 * an alert appears and the text view keeps whatever the layout set.
 */
package com.wellalia.darshan.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

/**
 * Figures of the user's projects, one "title: value" line each, as the server computes them.
 */
public class SummaryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar, tvSummaryFigures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        init();
        // There is no retry path once the alert is shown; opening the screen again runs onCreate
        // and checks again.
        if (Common.isInternet(this)) {
            getSummary();
        } else {
            Common.showAlertNetwork(this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        tvSummaryFigures = (TextView) findViewById(R.id.tv_summary_figures);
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
        tvToolBar.setText("Summary");
    }

    private void getSummary() {
        // The dialog is shown before queuing, and both listeners below hide it first, so every way
        // the request can end closes it.
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.BASE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // The status is compared ignoring case; a status that is neither success nor
                    // fail changes nothing on screen and shows no message.
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsob.getJSONArray("data");
                        StringBuilder figures = new StringBuilder();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // Each element becomes one line, e.g. {title: Projects, value: 4} then
                            // {title: Sanctioned, value: 12} builds "Projects: 4\nSanctioned:
                            // 12\n".
                            figures.append(jo.getString("title")).append(": ").append(jo.getString("value")).append("\n");
                        }
                        // trim drops the final newline, so the last line has no trailing break; an
                        // empty data array yields an empty text.
                        tvSummaryFigures.setText(figures.toString().trim());
                    } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(SummaryActivity.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.handleVolleyError(SummaryActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getSummary");
                // Volley calls getParams when it builds the body, so both PrefUtils values are
                // read then, not when the request object is created.
                params.put("user_id", PrefUtils.getUserID(SummaryActivity.this));
                params.put("server_id", PrefUtils.getDeviceToken(SummaryActivity.this));
                return params;
            }
        };
        // Caching is turned off explicitly, so each opening of the screen fetches fresh figures.
        request.setShouldCache(false);
        // 20000 ms timeout with zero retries: a slow server gives one error callback after about
        // 20 s instead of a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
