// Stands in for AndroidImageSlider's com.daimajia.slider.library.SliderTypes.BaseSliderView (not served here):
// one slide. getView builds the slide's view; bindEventAndShow puts the slide's image into the target.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    private final Context context;
    private Bundle bundle;
    private int imageRes;
    private String description;
    private ScaleType scaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView image(int resId) {
        imageRes = resId;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    /**
     * Only a resource image is set, and at once. The library loads the image through Picasso and
     * wires the slide's click listener, which this stub does not do.
     */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        int descriptionId = context.getResources().getIdentifier("description", "id", context.getPackageName());
        View text = descriptionId == 0 ? null : v.findViewById(descriptionId);
        if (text instanceof TextView) {
            ((TextView) text).setText(description);
        }
        if (targetImageView == null) {
            return;
        }
        switch (scaleType) {
            case CenterCrop:
                targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case CenterInside:
                targetImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                targetImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        if (imageRes != 0) {
            targetImageView.setImageResource(imageRes);
        }
    }
}
