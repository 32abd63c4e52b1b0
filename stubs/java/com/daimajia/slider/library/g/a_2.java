// Stands in for the decompiled name of AndroidImageSlider's BaseSliderView: i = getView, f = getContext,
// j = image(res), b = bindEventAndShow.
package com.daimajia.slider.library.g;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public abstract class a_2 extends BaseSliderView {

    protected a_2(Context context) {
        super(context);
    }

    /** getView */
    public abstract View i();

    @Override
    public View getView() {
        return i();
    }

    /** getContext */
    public Context f() {
        return getContext();
    }

    /** image(res) */
    public a_2 j(int resId) {
        image(resId);
        return this;
    }

    /** bindEventAndShow */
    protected void b(View v, ImageView targetImageView) {
        bindEventAndShow(v, targetImageView);
    }
}
