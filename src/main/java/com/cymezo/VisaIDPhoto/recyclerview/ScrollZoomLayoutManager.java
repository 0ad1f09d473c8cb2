/*
 * Enlarges each carousel card by its distance from the center. Cards a full card width or more
 * away keep scale 1.0, and the scale rises linearly to about 1.36 for the card exactly centered.
 * Items are spaced about 1.18 card widths plus extraSpace apart, truncated to whole pixels.
 */
package com.cymezo.VisaIDPhoto.recyclerview;

import android.content.Context;
import android.view.View;

public class ScrollZoomLayoutManager extends CustomLayoutManager {

    public static final float ZOOM_FACTOR = 1.3636364f;
    private int extraSpace = 0;

    public ScrollZoomLayoutManager(Context context, int extraSpace){
        super(context);
        this.extraSpace = extraSpace;
    }

    public ScrollZoomLayoutManager(Context context,int extraSpace, boolean reverseLayout){
        super(context,reverseLayout);
        this.extraSpace = extraSpace;
    }


    @Override
    protected float computeItemInterval() {
        return (int) (decoratedChildWidth * 1.1818182f + extraSpace);
    }


    @Override
    protected void prepareLayout() {
    }

    @Override
    protected void transformItem(View view, float offset) {
        // offset + startX is the card's left coordinate, and computeScale measures its distance
        // from the centered left, which equals startX.
        float scale =  computeScale((int)offset+startX);
        view.setScaleX(scale);
        view.setScaleY(scale);

    }
    /**
     * 计算缩放比例
     */
    private float computeScale(int itemViewOffsetX) {
        // Example: card width 300, 100px off center: (300 - 100) * (0.3636 / 300) + 1 gives about
        // 1.24. At 300px or more the scale is exactly 1.0.
        int itemViewCenterX = Math.abs(itemViewOffsetX - (getContentWidth() - decoratedChildWidth) / 2);
        float scale = (decoratedChildWidth - itemViewCenterX) > 0 ? decoratedChildWidth - itemViewCenterX : 0.0f;
        return scale * (0.36363637f / decoratedChildWidth) + 1.0f;
    }

}
