/*
 * Slide for the daimajia slider library that inflates the app's own text layout, makes its
 * description strip transparent, and hands the view and its image to the base class's
 * bindEventAndShow.
 */
package com.fenbevex.gogym.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbevex.gogym.R;

public class TextSliderView extends com.daimajia.slider.library.SliderTypes.BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.description_layout);
        // Replaces whatever background the layout gives the description bar.
        layout.setBackgroundColor(Color.TRANSPARENT);
        bindEventAndShow(v, target);
        return v;
    }
}
