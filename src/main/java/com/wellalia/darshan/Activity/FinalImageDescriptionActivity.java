/*
 * Shows one component's details from the server: its title, physical and financial progress, and a
 * horizontal strip of images. The component id comes from the launching intent. The response sets
 * siteName and siteDescription, which onClick forwards to the description screen or the upload
 * screen. The upload link is hidden unless the stored user type is "2". If a link is tapped before
 * a success response, the forwarded name and description are null.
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
import com.wellalia.darshan.Adapter.SiteImageAdapter;
import com.wellalia.darshan.Model.SiteImageModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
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
import org.jsoup.Jsoup;

public class FinalImageDescriptionActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private TextView tvDetailInfo;
    private RecyclerView rvSiteImage;
    private TextView tvFinancialInfo, tvPhysicalInfo, tvLocationPicture, tvCircuitName;
    private String siteName, siteDescription;
    private ArrayList<SiteImageModel> arrSiteImageList;
    private SiteImageAdapter siteImageAdapter;
    private Intent intent;
    /**
     * Read from the "circuitDestinationComponent_id" extra; it is null if the extra is absent. It
     * is sent as "component_id" and forwarded to the upload screen as "coponenetID".
     */
    private String CoponenetID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_description);
        intent = getIntent();
        if (intent != null) {
            CoponenetID = intent.getStringExtra("circuitDestinationComponent_id");

        }
        init();
        // Any user type other than "2" gets the upload link both disabled and removed from layout.
        if (!PrefUtils.getUSER_TYPE(this).equalsIgnoreCase("2")) {
            tvLocationPicture.setEnabled(false);
            tvLocationPicture.setVisibility(View.GONE);
        }
        // setAdapter must run before getDescription, because the response handler clears and fills
        // arrSiteImageList.
        setAdapter();
        getDescription(CoponenetID);
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvSiteImage = (RecyclerView) findViewById(R.id.rv_site_image);
        tvFinancialInfo = (TextView) findViewById(R.id.tv_financial_p);
        tvPhysicalInfo = (TextView) findViewById(R.id.tv_physical_p);
        tvDetailInfo = (TextView) findViewById(R.id.tv_detail_info);
        tvLocationPicture = (TextView) findViewById(R.id.tv_upload);
        tvCircuitName = (TextView) findViewById(R.id.tv_circuit_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalImageDescriptionActivity.this.onBackPressed();
                FinalImageDescriptionActivity.this.finish();

            }
        });
        tvToolBar.setText("Component Description");
        tvDetailInfo.setOnClickListener(this);
        tvLocationPicture.setOnClickListener(this);

    }

    /**
     * The adapter is built over the shared list, but it is attached to the RecyclerView only after
     * a successful response. Items are laid out horizontally and not reversed.
     */
    private void setAdapter() {
        arrSiteImageList = new ArrayList<>();
        siteImageAdapter = new SiteImageAdapter(this, arrSiteImageList);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvSiteImage.setLayoutManager(verticalLayoutmanager);
        rvSiteImage.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Parses the HTML with Jsoup and returns its combined text with tags removed and whitespace
     * normalised. For example, "<p>Old <b>fort</b></p>" becomes "Old fort".
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    private void getDescription(final String circuitComponentid) {
        Utilities.showLog("circuitComponentid=" + circuitComponentid);
        MyProgressDialog.showDialog(this);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtils.SITE_DESCRIPTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject ja = new JSONObject(response);
                    // Cleared before the status check, so a "fail" response also empties the list.
                    arrSiteImageList.clear();
                    if (ja.getString("status").equalsIgnoreCase("success")) {

                        // The description is kept as plain text for passing to the description
                        // screen.
                        siteDescription = html2text(ja.getString("description"));
                        siteName = ja.getString("component_title");

                        tvCircuitName.setText(ja.getString("component_title"));
                        tvPhysicalInfo.setText("PHYSICAL PROGRESS:" + ja.getString("physical_progress"));
                        tvFinancialInfo.setText("FINANCIAL PROGRESS:" + ja.getString("financial_progress"));
                        JSONArray jar = ja.getJSONArray("images");
                        for (int i = 0; i < jar.length(); i++) {
                            SiteImageModel siteImageModel = new SiteImageModel();
                            JSONObject job = jar.getJSONObject(i);
                            // Every image gets the component title from the outer object as its
                            // name, not a per-image value.
                            siteImageModel.setName(ja.getString("component_title"));

                            siteImageModel.setImage(job.getString("image"));
                            siteImageModel.setImage_path(job.getString("image_path"));
                            arrSiteImageList.add(siteImageModel);
                        }
                        // Attaching the adapter after the loop lets the RecyclerView bind the
                        // whole filled list at once.
                        rvSiteImage.setAdapter(siteImageAdapter);
                    } else if (ja.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(FinalImageDescriptionActivity.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.handleVolleyError(FinalImageDescriptionActivity.this, error);
                Utilities.showLog(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "getComponentDetail");
                params.put("user_id", PrefUtils.getUserID(FinalImageDescriptionActivity.this));
                params.put("component_id", CoponenetID);
                params.put("server_id", PrefUtils.getDeviceToken(FinalImageDescriptionActivity.this));
                return params;
            }
        };
        sr.setShouldCache(false);
        // 20-second timeout with no retries, matching the other requests.
        sr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(sr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.tv_detail_info:
                Utilities.showLog("coponent_name=" + siteName);
                Intent intent = new Intent(this, ShowDescriptionActivity.class);
                // Both extras are null if the text is tapped before a success response has set
                // them.
                intent.putExtra("description", siteDescription);
                intent.putExtra("site_name", siteName);
                startActivity(intent);

                break;

            case R.id.tv_upload:

                Intent in = new Intent(this, UploadImagesOnLine.class);
                in.putExtra("site_name", siteName);
                in.putExtra("coponenetID", CoponenetID);
                startActivity(in);
                break;

        }
    }
}
