// Stands in for AndroidImageSlider's com.daimajia.slider.library.Animations.DescriptionAnimation (not served here):
// the description strip of the slide just shown slides up into place.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onCurrentItemShown(View view) {
        int id = view.getResources().getIdentifier("description_layout", "id", view.getContext().getPackageName());
        View strip = id == 0 ? null : view.findViewById(id);
        if (strip != null) {
            strip.setTranslationY(strip.getHeight());
            strip.animate().translationY(0).setDuration(400).start();
        }
    }
}
