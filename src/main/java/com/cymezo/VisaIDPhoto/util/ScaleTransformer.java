/*
 * Shrinks ViewPager pages as they move away from the centre, scaling between 0.85 and 1 and
 * nudging side pages slightly toward the middle.
 */
package com.cymezo.VisaIDPhoto.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // Linear in distance: position 0.5 gives (1 - 0.5) * 0.15 + 0.85 = 0.925, and the page
            // is shifted 1.85 pixels left.
            float scaleFactor = (MAX_SCALE - Math.abs(position))* (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
            page.setScaleX(scaleFactor);
            if(position > 0){
                page.setTranslationX(-scaleFactor * 2);
            }else if(position < 0){
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
