/*
 * Gives the slider library a slide view built from the app's own layout. The ImageView found in it
 * is handed to the base class to show the slide's image.
 */
package com.wellalia.darshan.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.wellalia.darshan.R;

/** Slider slide that shows only an image, using the app's slider_image layout. */
public class CustomSliderView extends BaseSliderView {

    public CustomSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_image, null);
        ImageView target = (ImageView) v.findViewById(R.id.iv_slider_image);
        // bindEventAndShow needs both the inflated root and its ImageView; the returned root is
        // what the slider displays.
        bindEventAndShow(v, target);
        return v;
    }
}
