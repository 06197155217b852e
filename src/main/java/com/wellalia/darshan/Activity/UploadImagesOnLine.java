/*
 * Lets a user photograph one component and upload it against a chosen progress stage. onCreate
 * reads the site name and component id from the Intent and, when online, fetches the stage list
 * into arrProgress, which backs the spinner. Opening the camera stores the target file in
 * photoFile. onActivityResult sets photoTaken only when the camera wrote a non-empty file, and the
 * upload button needs both that flag and a selected stage. The upload sends the image as Base64
 * text with GPS coordinates, a reverse-geocoded address, file size and time.
 */
package com.wellalia.darshan.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellalia.darshan.Adapter.SpinnerAdapter;
import com.wellalia.darshan.Model.ProgressModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.GPSTracker;
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a camera photo of one component, for the progress stage chosen from the server's list.
 * Photos saved offline are reached from here, for the same component and stage.
 */
public class UploadImagesOnLine extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to the camera; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int TAKE_PHOTO = 1;
    private Toolbar toolbar;
    private TextView tvToolBar, tvCircuitName, tvTakePhoto, tvUploadPhoto, tvOfflinePhotos;
    private Spinner spProgress;
    private ImageView ivPhoto;
    /**
     * The same list instance is shared with spinnerAdapter, so it is cleared and refilled in
     * place, never replaced, and the adapter is notified afterwards.
     */
    private ArrayList<ProgressModel> arrProgress = new ArrayList<>();
    private SpinnerAdapter spinnerAdapter;
    private String siteName, componentId;
    /**
     * photoFile is set as soon as the camera opens; photoTaken is what tells whether the file
     * actually holds a captured image.
     */
    private File photoFile;
    private boolean photoTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_images_on_line);
        Intent intent = getIntent();
        siteName = intent.getStringExtra("site_name");
        // The extra is read with this exact key; the value is sent as component_id and passed on
        // to ShowLocalImages as componenet_id.
        componentId = intent.getStringExtra("coponenetID");
        init();
        if (Common.isInternet(this)) {
            getProgressStage();
        } else {
            Common.showAlertNetwork(this);
        }
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        tvCircuitName = (TextView) findViewById(R.id.tv_circuit_name);
        spProgress = (Spinner) findViewById(R.id.sp_progress);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        tvUploadPhoto = (TextView) findViewById(R.id.tv_upload_photo);
        tvOfflinePhotos = (TextView) findViewById(R.id.tv_offline_photos);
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
        tvToolBar.setText("Upload Photo");
        tvCircuitName.setText(siteName);
        // The adapter is built over arrProgress while it is still empty; the stages appear only
        // after the network reply.
        spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_items, arrProgress);
        spProgress.setAdapter(spinnerAdapter);
        tvTakePhoto.setOnClickListener(this);
        tvUploadPhoto.setOnClickListener(this);
        tvOfflinePhotos.setOnClickListener(this);
    }

    private String getProgressId() {
        int position = spProgress.getSelectedItemPosition();
        // Guards the spinner position. With nothing selected, getSelectedItemPosition gives
        // INVALID_POSITION (-1), and any out-of-range index also yields null, e.g. position 2 with
        // 2 stages returns null.
        return position < 0 || position >= arrProgress.size() ? null : arrProgress.get(position).getProgress_id();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                // Cleared before launching, so a cancelled capture cannot leave an earlier photo
                // flagged as ready.
                photoTaken = false;
                photoFile = Common.takePhoto(this, TAKE_PHOTO);
                break;
            case R.id.tv_upload_photo:
                // The checks run in this order: photo, then stage, then network; only the last
                // branch sends anything.
                if (!photoTaken) {
                    Toast.makeText(this, "Please take a photo first", Toast.LENGTH_SHORT).show();
                } else if (getProgressId() == null) {
                    Toast.makeText(this, "Please select the progress stage", Toast.LENGTH_SHORT).show();
                } else if (Common.isInternet(this)) {
                    uploadImage();
                } else {
                    Common.showAlertNetwork(this);
                }
                break;
            case R.id.tv_offline_photos:
                Intent in = new Intent(this, ShowLocalImages.class);
                in.putExtra("componenet_id", componentId);
                // This can put null when no stage is loaded or selected; ShowLocalImages receives
                // whatever getProgressId returned.
                in.putExtra("progress_id", getProgressId());
                startActivity(in);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a matching code, RESULT_OK and a non-empty file; File.length() is 0 for a missing
        // file, so a cancelled capture keeps photoTaken false.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            photoTaken = true;
            ivPhoto.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
        }
    }

    private void getProgressStage() {
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.BASE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject jsob = new JSONObject(response);
                    // Cleared before the status check, so a fail reply empties the spinner rather
                    // than keeping the old stages.
                    arrProgress.clear();
                    if (jsob.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsob.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            ProgressModel progressModel = new ProgressModel();
                            progressModel.setProgress_id(jo.getString("progress_id"));
                            progressModel.setProgress_title(jo.getString("progress_title"));
                            progressModel.setProgress_value(jo.getString("progress_value"));
                            arrProgress.add(progressModel);
                        }
                    } else if (jsob.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(UploadImagesOnLine.this, jsob.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success and the fail branch so the spinner shows the
                    // cleared or refilled list; a JSONException partway through the loop skips it,
                    // leaving the list partly filled but unannounced to the adapter.
                    spinnerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.handleVolleyError(UploadImagesOnLine.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("action", "getProgressStage");
                params.put("component_id", componentId);
                params.put("user_id", PrefUtils.getUserID(UploadImagesOnLine.this));
                params.put("server_id", PrefUtils.getDeviceToken(UploadImagesOnLine.this));
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    private void uploadImage() {
        // Decodes the JPEG file and re-encodes it as PNG (the quality argument has no effect for
        // PNG), so the bytes sent differ from the file on disk; Base64.DEFAULT also inserts line
        // breaks into the encoded text.
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        final String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        // A GPSTracker is built for each upload; its coordinates feed both the reverse-geocoded
        // address here and the latitude and longitude parameters.
        final GPSTracker gpsTracker = new GPSTracker(this);
        final String userAddress = Common.getUserAddress(this, gpsTracker.getLatitude(), gpsTracker.getLongitude());
        // Size in kilobytes of the JPEG on disk, not of the PNG being sent, e.g. 153600 bytes
        // gives 150.0.
        final double imageSize = photoFile.length() / 1024.0;
        // Captured now, so changing the spinner while the request is pending does not change the
        // stage that is sent.
        final String progressId = getProgressId();
        MyProgressDialog.showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.UPLOAD_IMAGES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject ja = new JSONObject(response);
                    if (ja.getString("status").equalsIgnoreCase("success")) {
                        // Only success resets the photo, so after a fail the same photo can be
                        // sent again.
                        photoTaken = false;
                        ivPhoto.setImageResource(R.drawable.image_loading_holder);
                    }
                    // The server message is toasted for success and fail alike.
                    Toast.makeText(UploadImagesOnLine.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                Utilities.handleVolleyError(UploadImagesOnLine.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every value except the user id and device token comes from the finals captured
                // in uploadImage; those two are read from PrefUtils when Volley builds the body.
                HashMap<String, String> params = new HashMap<>();
                params.put("component_id", componentId);
                params.put("user_id", PrefUtils.getUserID(UploadImagesOnLine.this));
                params.put("image_body", encoded);
                params.put("longitude", String.valueOf(gpsTracker.getLongitude()));
                params.put("latitude", String.valueOf(gpsTracker.getLatitude()));
                params.put("location", userAddress);
                // Appends the unit to the number's text, e.g. 150.0 becomes "150.0KB".
                params.put("image_size", String.valueOf(imageSize + "KB"));
                params.put("date_time", Common.getCurrentDateTime());
                params.put("action", "saveComponentImage");
                params.put("PhysicalProgresStage_id", progressId);
                params.put("server_id", PrefUtils.getDeviceToken(UploadImagesOnLine.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // Zero retries: after the 20 s timeout the error is reported once rather than the image
        // being posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }
}
