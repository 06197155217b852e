/*
 * Displays a site's name and description, taken from the "site_name" and "description" intent
 * extras, under a toolbar titled Description. The toolbar's navigation icon goes back and closes
 * the screen.
 */
package com.wellalia.darshan.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.wellalia.darshan.R;

public class ShowDescriptionActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar,tvCircuitName,tvDescription;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_description);
        // The intent is stored before init runs, because init reads both extras from it.
        intent=getIntent();
        init();
    }
    private void init(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        tvDescription=(TextView)findViewById(R.id.tv_description);
        tvCircuitName=(TextView)findViewById(R.id.tv_circuit_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed already closes this activity, and the finish() call after it just
                // confirms that.
                onBackPressed();
                finish();
            }
        });
        tvToolBar.setText("Description");
        tvCircuitName.setText(intent.getStringExtra("site_name"));
        tvDescription.setText(intent.getStringExtra("description"));
    }
}
