/*
 * Lists images saved for later upload in a two-column grid, built from the JSON array text that
 * PrefUtils.getJson() returns, and lets the user delete or upload each one. The adapter reports a
 * tap through a "local_image_action" broadcast that carries a position and an isDeleted flag. The
 * receiver confirms with a dialog, then either deletes the stored entry or encodes the file and
 * posts it with Volley. After a delete or a successful upload, the entry at that position is
 * removed from the stored array and setData rebuilds the list, with the grid's scroll state saved
 * and restored around the rebuild. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.wellalia.darshan.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wellalia.darshan.Adapter.LocalImageAdapter;
import com.wellalia.darshan.Model.SynkDataModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.AppController;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.MyProgressDialog;
import com.wellalia.darshan.Utilities.PrefUtils;
import com.wellalia.darshan.Utilities.UrlUtils;
import com.wellalia.darshan.Utilities.Utilities;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowLocalImages extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private RecyclerView rvLocalImageList;
    /**
     * setData fills this list in the stored array's order, so a grid position is also an index
     * into the stored JSON array; deleteJsonObject relies on that.
     */
    private ArrayList<SynkDataModel> arrImageList = new ArrayList<>();
    private LocalImageAdapter localImageAdapter;
    private Intent intent;
    private GridLayoutManager gridLayoutManager;
    /**
     * Both are read from the launching intent and sent with every upload; they stay null when the
     * extras are absent.
     */
    private String componentId, progressId;
    /**
     * Holds the grid's scroll state across a rebuild so the user is not thrown back to the top.
     */
    private Parcelable listPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_local_images);
        // Registered before any view setup so tap broadcasts reach this activity for its whole
        // life; onDestroy pairs it with unregisterReceiver.
        registerReceiver(localImageAction, new IntentFilter("local_image_action"));
        intent = getIntent();
        if (intent != null) {
            progressId = intent.getStringExtra("progress_id");
            // The extra key is spelled "componenet_id" and must match the key the sender uses.
            componentId = intent.getStringExtra("componenet_id");
        }
        // init must run first because setData uses rvLocalImageList and localImageAdapter, which
        // init creates.
        init();
        setData();
    }

    /**
     * Rebuilds arrImageList from the stored JSON text and attaches the adapter again so the grid
     * rebinds. Both an empty string and an empty array such as "[]" end in the "No offline images"
     * toast; "[]" has length 2, so it passes the first check and is caught by the second. Each
     * entry must hold all seven keys: a missing key throws JSONException, which is only printed,
     * leaving the list partly filled and the adapter not reattached.
     */
    private void setData() {
        if (PrefUtils.getJson().length() == 0) {
            // The adapter is still attached on the empty path so the grid shows no stale cells.
            rvLocalImageList.setAdapter(localImageAdapter);
            Toast.makeText(ShowLocalImages.this, "No offline images", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(PrefUtils.getJson());
                if (jsonArray.length() == 0) {
                    rvLocalImageList.setAdapter(localImageAdapter);
                    Toast.makeText(ShowLocalImages.this, "No offline images", Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared first so repeated calls never duplicate entries.
                    arrImageList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SynkDataModel synkDataModel = new SynkDataModel();
                        synkDataModel.setDateTime(jsonObject.getString("dateTime"));
                        // The size is read as a double and later sent with a "KB" suffix.
                        synkDataModel.setImageSize(jsonObject.getDouble("imageSize"));
                        synkDataModel.setLatitude(jsonObject.getDouble("latitude"));
                        synkDataModel.setLongitude(jsonObject.getDouble("longitude"));
                        synkDataModel.setPath(jsonObject.getString("path"));
                        synkDataModel.setUserAddress(jsonObject.getString("userAddress"));
                        synkDataModel.setUserID(jsonObject.getString("userID"));
                        arrImageList.add(synkDataModel);
                    }

                    rvLocalImageList.setAdapter(localImageAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        rvLocalImageList = (RecyclerView) findViewById(R.id.rv_image_list);

        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        rvLocalImageList.setHasFixedSize(true);
        rvLocalImageList.setLayoutManager(gridLayoutManager);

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
        tvToolBar.setText("Offline Images");
        // Created before setData attaches it; the adapter is given arrImageList, which setData
        // refills.
        localImageAdapter = new LocalImageAdapter(this, arrImageList);
    }

    /**
     * Handles taps from the list. A true "isDeleted" extra means delete and anything else means
     * upload; a missing "position" defaults to 0, the first image.
     */
    BroadcastReceiver localImageAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int position = intent.getIntExtra("position", 0);
            if (intent.getBooleanExtra("isDeleted", false)) {
                AlertDialog.Builder adb = new AlertDialog.Builder(ShowLocalImages.this);
                adb.setMessage("Do you want to delete the image?");
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is removed from storage first, so the rebuild below reads the
                        // shortened array.
                        deleteJsonObject(position);
                        // Saves the scroll state before setData resets the adapter, and restores
                        // it afterwards.
                        listPosition = rvLocalImageList.getLayoutManager().onSaveInstanceState();
                        arrImageList.clear();
                        setData();
                        rvLocalImageList.getLayoutManager().onRestoreInstanceState(listPosition);
                    }
                });

                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.show();
            } else {
                // An upload needs a connection; without one, only the network alert is shown and
                // nothing is encoded.
                if (Common.isInternet(context)) {
                    String picturePath = arrImageList.get(position).getPath();
                    // decodeFile returns null when the file is gone or cannot be decoded, which
                    // stops the upload with a toast.
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (bitmap == null) {
                        Toast.makeText(ShowLocalImages.this, "Image not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect; the whole image
                    // is re-encoded, and Base64.DEFAULT inserts line breaks into the text.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    // Encoding happens before the dialog, so the work is done even if the user
                    // then cancels.
                    final String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    AlertDialog.Builder adb = new AlertDialog.Builder(ShowLocalImages.this);
                    adb.setMessage("Do you want to upload the image?");
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The record's fields are read by position when OK is pressed, so they
                            // come from the list as it stands at that moment.
                            setLoadImages(arrImageList.get(position).getLatitude(),
                                    arrImageList.get(position).getLongitude(),
                                    arrImageList.get(position).getDateTime(),
                                    arrImageList.get(position).getImageSize(),
                                    arrImageList.get(position).getUserAddress(),
                                    arrImageList.get(position).getUserID(), componentId, position, encoded);
                        }
                    });

                    adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // The dialog can only be closed through its buttons.
                    adb.setCancelable(false);
                    adb.show();
                } else {
                    Common.showAlertNetwork(ShowLocalImages.this);
                }
            }
        }
    };

    /**
     * Removes the entry at position from the stored JSON text and writes the result back. On API
     * 19 and later JSONArray.remove is used, and the stored text is parsed again to log the new
     * length. Earlier versions rebuild the array through remove(int, JSONArray). A parse failure
     * is printed and leaves the stored text unchanged.
     */
    private void deleteJsonObject(int position) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(PrefUtils.getJson());
            Utilities.showLog(String.valueOf(jsonArray.length()));
            // JSONArray.remove is only available from API 19
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                jsonArray.remove(position);
                PrefUtils.setJson(jsonArray.toString());
                JSONArray jsonArray1 = new JSONArray(PrefUtils.getJson());
                Utilities.showLog(String.valueOf(jsonArray1.length()));
            } else {
                jsonArray = remove(position, jsonArray);
                PrefUtils.setJson(jsonArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns a new array holding every JSON object of from except the one at idx. Example:
     * [{a},{b},{c}] with idx 1 gives [{a},{c}]. An idx outside the list throws
     * IndexOutOfBoundsException from List.remove.
     */
    public static JSONArray remove(int idx, JSONArray from) {
        List<JSONObject> objs = asList(from);
        objs.remove(idx);
        JSONArray ja = new JSONArray();
        for (JSONObject obj : objs) {
            ja.put(obj);
        }
        return ja;
    }

    /**
     * Copies the JSON objects of ja into a list, in order. optJSONObject returns null for entries
     * that are not objects, so those entries are dropped rather than kept as nulls.
     */
    public static List<JSONObject> asList(JSONArray ja) {
        int len = ja.length();
        ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(localImageAction);
    }

    /**
     * Posts one image and its metadata to UrlUtils.UPLOAD_IMAGES, showing a progress dialog until
     * a response or error arrives. On status "success" the server message is shown, and the local
     * record at position is deleted and the grid rebuilt, as with a manual delete. On "fail" only
     * the message is shown and the record stays for a later try. Any other status, an unparsable
     * response or a network error leaves the record in place.
     */
    private void setLoadImages(final double latitude, final double longitude, final String dateTime, final double imageSize, final String userAddress, final String userID, String coponenet_id, final int position, final String encodedImagestring) {
        Utilities.showLog("latitude=" + latitude);
        Utilities.showLog("longitude=" + longitude);
        Utilities.showLog("dateTime=" + dateTime);
        Utilities.showLog("imageSize=" + imageSize + "KB");
        Utilities.showLog("userAdrres=" + userAddress);
        Utilities.showLog("componenet=" + componentId);
        Utilities.showLog("userID=" + userID);
        Utilities.showLog("progressId=" + progressId);
        Utilities.showLog("image=" + encodedImagestring);
        MyProgressDialog.showDialog(ShowLocalImages.this);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.UPLOAD_IMAGES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyProgressDialog.hideDialog();
                try {
                    Utilities.showLog(response);
                    JSONObject ja = new JSONObject(response);
                    if (ja.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(ShowLocalImages.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                        deleteJsonObject(position);
                        listPosition = rvLocalImageList.getLayoutManager().onSaveInstanceState();
                        arrImageList.clear();
                        setData();
                        rvLocalImageList.getLayoutManager().onRestoreInstanceState(listPosition);
                    } else if (ja.getString("status").equalsIgnoreCase("fail")) {
                        Toast.makeText(ShowLocalImages.this, ja.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyProgressDialog.hideDialog();
                // The error is only logged; the user sees no message and the record stays.
                Utilities.showLog(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // Uses the componentId field read from the intent.
                params.put("component_id", componentId);
                params.put("user_id", userID);
                params.put("image_body", encodedImagestring);
                params.put("longitude", String.valueOf(longitude));
                params.put("latitude", String.valueOf(latitude));
                params.put("location", userAddress);
                // Example: an imageSize of 245.5 is sent as "245.5KB".
                params.put("image_size", imageSize + "KB");
                params.put("date_time", dateTime);
                params.put("action", "saveComponentImage");
                params.put("PhysicalProgresStage_id", progressId);
                params.put("server_id", PrefUtils.getDeviceToken(ShowLocalImages.this));
                return params;
            }
        };
        request.setShouldCache(false);
        // 20-second timeout and zero retries, so a slow upload fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);


    }


}
