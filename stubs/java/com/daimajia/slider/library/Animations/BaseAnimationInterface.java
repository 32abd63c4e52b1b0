// Stands in for AndroidImageSlider's com.daimajia.slider.library.Animations.BaseAnimationInterface (not served
// here): told when a slide is shown.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onCurrentItemShown(View view);
}
