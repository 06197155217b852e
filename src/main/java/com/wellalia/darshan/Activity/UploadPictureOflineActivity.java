/*
 * Captures a photo while offline. It appends the photo's path, time, size, coordinates, address
 * and user id as one JSON object to the array string held by PrefUtils. The camera flow matches
 * the online screen: photoFile is set when the camera opens, and photoTaken only after a non-empty
 * result comes back. A receiver for the "network_on" broadcast lives from onCreate to onDestroy
 * and tells the user to upload online instead.
 */
package com.wellalia.darshan.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.Common;
import com.wellalia.darshan.Utilities.GPSTracker;
import com.wellalia.darshan.Utilities.PrefUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a photo with no connection and keeps it, with its time, place and size, in PrefUtils'
 * offline list for ShowLocalImages to upload later.
 */
public class UploadPictureOflineActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int TAKE_PHOTO = 1;
    private Toolbar toolbar;
    private TextView tvToolBar, tvTakePhoto, tvSavePhoto;
    private ImageView ivPhoto;
    private File photoFile;
    private boolean photoTaken;

    /**
     * It only shows a dialog; it does not stop the user from saving offline.
     */
    private BroadcastReceiver networkOn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Common.showAlertDialogwitString(UploadPictureOflineActivity.this, "You are online so please upload the photo online");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture_ofline);
        // Paired with unregisterReceiver in onDestroy; the pair must stay balanced, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(networkOn, new IntentFilter("network_on"));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        tvSavePhoto = (TextView) findViewById(R.id.tv_save_photo);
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
        tvToolBar.setText("Offline Photo");
        tvTakePhoto.setOnClickListener(this);
        tvSavePhoto.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkOn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                photoTaken = false;
                photoFile = Common.takePhoto(this, TAKE_PHOTO);
                break;
            case R.id.tv_save_photo:
                // Saving needs a completed capture; the flag is cleared when a new capture starts
                // and after each successful save.
                if (photoTaken) {
                    savePhoto();
                } else {
                    Toast.makeText(this, "Please take a photo first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            photoTaken = true;
            ivPhoto.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
        }
    }

    private void savePhoto() {
        try {
            // An empty stored string starts a new array; otherwise the stored array is parsed and
            // the new entry appended, so earlier photos are kept. A stored string that is not a
            // JSON array throws, and nothing is saved.
            JSONArray jsonArray = PrefUtils.getJson().length() == 0 ? new JSONArray() : new JSONArray(PrefUtils.getJson());
            GPSTracker gpsTracker = new GPSTracker(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dateTime", Common.getCurrentDateTime());
            // Stored in kilobytes as a double, e.g. 51200 bytes gives 50.0.
            jsonObject.put("imageSize", photoFile.length() / 1024.0);
            jsonObject.put("latitude", gpsTracker.getLatitude());
            jsonObject.put("longitude", gpsTracker.getLongitude());
            jsonObject.put("path", photoFile.getPath());
            // Reverse geocoding can fail without a network, in which case Common.getUserAddress
            // stores an empty string.
            jsonObject.put("userAddress", Common.getUserAddress(this, gpsTracker.getLatitude(), gpsTracker.getLongitude()));
            jsonObject.put("userID", PrefUtils.getUserID(this));
            jsonArray.put(jsonObject);
            // The whole array is rewritten on each save; the image stays where the camera wrote
            // it, and only its path is recorded.
            PrefUtils.setJson(jsonArray.toString());
            // Reset only after the write, so a JSONException leaves the photo ready to save again.
            photoTaken = false;
            ivPhoto.setImageResource(R.drawable.image_loading_holder);
            Toast.makeText(this, "Photo saved offline", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
