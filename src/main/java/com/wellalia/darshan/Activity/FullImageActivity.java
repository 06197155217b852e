/*
 * Shows a set of site images full-screen in a swipeable slider that opens on a chosen image, using
 * the name, start position and image list passed in the launching intent. onCreate reads the
 * extras, init binds the views and toolbar, and then one slider page is built for each list entry.
 * After all pages exist, the slider is moved to the passed position and auto-cycling is stopped.
 * The intent is kept in a field because init reads the name from it again.
 */
package com.wellalia.darshan.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.wellalia.darshan.CustomView.CustomSliderView;
import com.wellalia.darshan.Model.SiteImageModel;
import com.wellalia.darshan.R;
import com.wellalia.darshan.Utilities.UrlUtils;

import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvToolBar, tvCircuitName;
    private String imagePath, name;
    /**
     * This empty list is replaced in onCreate by the list taken from the intent.
     */
    private ArrayList<SiteImageModel> arrImageList=new ArrayList<>();
    private int position;
    private SliderLayout imageSlider;
    private ImageView ivFullImage;
    private Intent i;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        i=getIntent();
        name=i.getStringExtra("name");
        // With no "position" extra this is 0, so the first image is shown.
        position=i.getIntExtra("position",0);
        // The caller must supply this extra as an ArrayList of SiteImageModel, because the cast is
        // unchecked and the loop below calls size() on it.
        arrImageList= (ArrayList<SiteImageModel>) i.getSerializableExtra("arrList");
        imagePath=i.getStringExtra("imagePath");
        // init must run before the loop, because it assigns imageSlider.
        init();


        for(int i=0;i<arrImageList.size();i++){
            CustomSliderView sliderView = new CustomSliderView(getApplicationContext());
            sliderView
                    .image(UrlUtils.BASE_IMAGE_API+arrImageList.get(i).getImage_path()+arrImageList.get(i).getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            imageSlider.setBackgroundColor(Color.TRANSPARENT);
            imageSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            imageSlider.addSlider(sliderView);
        }

        // This runs only after every page is added, so the index points at an existing page; for
        // example, position 2 opens on the third image.
        imageSlider.setCurrentPosition(position);
        // Auto-cycling is stopped so the slider stays on the chosen image until the user swipes.
        imageSlider.stopAutoCycle();


    }
    private void init(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolBar = (TextView) findViewById(R.id.tv_toolbar);
        tvCircuitName = (TextView) findViewById(R.id.tv_circuit_name);
        ivFullImage=(ImageView)findViewById(R.id.iv_full_image);
        imageSlider = (SliderLayout)findViewById(R.id.slider);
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
        // This reads from the intent field i, not from the loop counter of the same name in
        // onCreate.
        tvCircuitName.setText(i.getStringExtra("name"));
        tvToolBar.setText("Site Image");

    }
}
