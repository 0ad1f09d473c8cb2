/*
 * Lays out RecyclerView items in one horizontal row centered in the content area, driven by a
 * single float scrollOffset rather than by child positions. Position pos sits scaledOffset(pos) -
 * scrollOffset pixels from the centered start point, with neighbours itemInterval apart.
 * Subclasses supply the interval, extra setup and a per-item transform. onLayoutChildren measures
 * the first item to fix the child size, start point and interval, then fillLayout recycles
 * children whose offsets leave the bounds and adds missing ones around getCenterPosition().
 * scrollHorizontallyBy keeps scrollOffset within getMinOffset to getMaxOffset and shifts attached
 * children, and the scroll-bar methods report the same offset.
 */
package com.cymezo.VisaIDPhoto.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public abstract class CustomLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Size of the item at position 0, measured once. Every item is laid out at this size, whatever
     * its own measurement.
     */
    protected int decoratedChildWidth;
    protected int decoratedChildHeight;
    /**
     * Left and top that center a child of the measured size in the content area. An offset of 0
     * places an item exactly there.
     */
    protected int startX;
    protected int startY;
    /**
     * In reverse layout this runs from 0 to (count-1)*itemInterval; otherwise it runs from
     * -(count-1)*itemInterval to 0.
     */
    protected float scrollOffset;
    private boolean reverseLayout;
    private boolean scrollEnabled = true;
    protected Context context;
    /**
     * fillLayout considers positions from center-3 up to center+2, since stopPos is exclusive.
     */
    private static int visibleCount = 6;
    protected float itemInterval;

    public CustomLayoutManager(Context context) {
        this(context,true);
    }

    public CustomLayoutManager(Context context,boolean reverseLayout) {
        this.context = context;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A zero getItemCount() resets scrollOffset, so the next layout starts from the first item.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }

        // Runs on the first layout and again after onAdapterChanged removes all views. The
        // measured view is scrapped so fillLayout can reuse it.
        if (getChildCount() == 0) {
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            decoratedChildWidth = getDecoratedMeasuredWidth(view);
            decoratedChildHeight = getDecoratedMeasuredHeight(view);
            // Example: content width 1080 and child width 300 give startX 390.
            startX = (getContentWidth() - decoratedChildWidth) / 2;
            startY = (getContentHeight() - decoratedChildHeight) / 2;
            itemInterval = computeItemInterval();
            prepareLayout();
            detachAndScrapView(view,recycler);
        }

        // Every child is scrapped, so fillLayout re-adds and lays out each visible item from
        // scrollOffset. Clamping first pulls an out-of-range scrollToPosition target back into
        // range.
        detachAndScrapAttachedViews(recycler);
        clampOffset();
        fillLayout(recycler, state);
    }

    private float scaledOffset(int pos) {
        // Example with itemInterval 400: position 2 maps to 800 in reverse layout and to -800
        // otherwise.
        return reverseLayout ? pos * itemInterval : pos * -itemInterval;
    }

    @Override
    public View findViewByPosition(int position) {
        View view = null;
        int childCount = getChildCount();
        if (childCount == 0)
            return view;

        // The fast path assumes children hold consecutive ascending positions starting at child 0.
        // It checks the view it picks and falls back to the superclass search on a mismatch.
        int firstPosition = getPosition(getChildAt(0));
        int offsetPos = position - firstPosition;
        if (offsetPos < 0 || offsetPos >= childCount) {
            view = super.findViewByPosition(position);
        } else {
            view = getChildAt(offsetPos);
            int pos = getPosition(view);
            if (pos != position) {
                view = super.findViewByPosition(position);
            }
        }

        return view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Removing the views and resetting the offset makes the next onLayoutChildren remeasure
        // the items for the new adapter.
        removeAllViews();
        scrollOffset = 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void scrollToPosition(int position) {
        Log.d("position","position="+position);
        // Not clamped here; clampOffset runs during layout. For example, position 3 with interval
        // 352 gives an offset of 1056 in reverse layout and -1056 otherwise.
        scrollOffset = scaledOffset(position);
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Moves exactly one itemInterval toward the target, however far away it is. A target equal
        // to the center does nothing. Higher positions lie at lower offsets unless in reverse layout.
        int distance = (int) (reverseLayout ? itemInterval : -itemInterval);
        Log.d("manager","interval="+itemInterval+"---mDecoratedChildWidth="+decoratedChildWidth);
        if (position > getCenterPosition()) {
            Log.d("manager","右滑");
            recyclerView.smoothScrollBy(distance,0);
        } else if (position < getCenterPosition()) {
            Log.d("manager","左滑");
            recyclerView.smoothScrollBy(-distance,0);
        }
    }

    public PointF computeScrollVector(int targetPosition) {
        PointF pointF = null;
        if (getChildCount() == 0)
            return pointF;

        final int firstChildPos = getPosition(getChildAt(0));
        // In reverse layout a target below the first child's position gives -1 and any other
        // target gives 1. Otherwise the signs are swapped. The x component is divided by
        // getScale().
        final int direction = targetPosition < firstChildPos == reverseLayout ? -1 : 1;
        pointF = new PointF(direction / getScale(),0);
        return pointF;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        int childCount = getChildCount();
        if (childCount == 0)
            return 0;
        int result =0;
        if(!scrollEnabled){
             // With scrolling disabled, the three scroll-bar methods work in item units: range
             // itemCount, extent 1, and offset the center position (mirrored outside reverse
             // layout). Otherwise they work in pixels of offset, and outside reverse layout
             // getMaxOffset() is 0, so the offset is -scrollOffset.
             result = reverseLayout ?  getCenterPosition() : getItemCount() - getCenterPosition()-1;
        }else {
             result = reverseLayout ? (int) (scrollOffset) : (int) (getMaxOffset() - scrollOffset);
        }

        return result;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        int childCount = getChildCount();
        if(childCount == 0)
            return 0;
        int result =0;
        if(!scrollEnabled){
            result =  1;
        }else {
            // Outside reverse layout getMaxOffset() is 0, so both extent and range come out as 0
            // here.
            result =  (int) (getMaxOffset() / getItemCount());

        }

        return result;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        int childCount = getChildCount();
        if(childCount == 0)
            return 0;
        int result =0;
        if(!scrollEnabled){
            result = getItemCount();
        }else {
            result = (int) (getMaxOffset());
        }

        return result;
    }

    @Override
    public int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getChildCount() == 0 || delta == 0)
            return 0;
        // Converts pixels to offset units. With the default scale of 1.0 the two are equal.
        float willScroll = delta / getScale();
        float targetOffset = scrollOffset + willScroll;

        float consume = delta;
        // Example: reverse layout, offset 100, delta -300 gives target -200 below the minimum of
        // 0, so consume is -100 and the offset lands exactly on 0. Past the top, offset 1500 with
        // max 1600 and delta 300 consumes 100. Outside reverse layout, a scroll below the minimum
        // consumes nothing.
        if (targetOffset < getMinOffset()) {
            if (reverseLayout)
                consume = (int) (-scrollOffset * getScale());
            else
                consume = 0;

        } else if (targetOffset > getMaxOffset()) {
            consume = (int) ((getMaxOffset() - scrollOffset) * getScale());
        }

        float realDelta = consume / getScale();
        // Only the consumed distance is applied, and that same amount is returned, so RecyclerView
        // sees a short return when an edge is hit.
        scrollOffset += realDelta;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child moves relative to where it currently is, not to where its position would
            // put it, and transformItem is reapplied through layoutItem.
            float targetDelta = getViewOffset(child) - realDelta;
            layoutItem(child,targetDelta);
        }
        fillLayout(recycler, state);
        return (int) consume;
    }

    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing is removed or added during the pre-layout pass.
        if (state.isPreLayout())
            return;
        int pos = 0;

        // Walks backwards, so removing a child does not skip the one after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            pos = getPosition(child);
            float offset = scaledOffset(pos) - scrollOffset;

            if (isOffscreen(offset)) {
                removeAndRecycleView(child, recycler);
            }
        }

        // Example: center 10 gives startPos 7 and stopPos 13, so positions 7 to 12 are considered.
        int startPos = getCenterPosition() - visibleCount / 2;
        int stopPos = getCenterPosition() + visibleCount / 2;
        if (startPos < 0)
            startPos = 0;
        // stopPos is exclusive, so clamping it to getItemCount() keeps the last position reachable.
        if (stopPos > getItemCount())
            stopPos = getItemCount();

        for (pos = startPos; pos < stopPos; pos++) {
            float offset = scaledOffset(pos) - scrollOffset;

            if (isOffscreen(offset))
                continue;
            // Children already attached keep their placement. Only newly obtained views are
            // measured, reset and laid out here.
            View view = findViewByPosition(pos);
            if (view == null) {
                view = recycler.getViewForPosition(pos);
                measureChildWithMargins(view, 0, 0);
                addView(view);

                // Clears rotation and alpha a recycled view may still carry. Scale is left for
                // transformItem to set.
                resetViewTransform(view);
                layoutItem(view, scaledOffset(pos) - scrollOffset);

            }
        }

    }

    private boolean isOffscreen(float offset) {
        // An item is offscreen when its left edge would pass the content's right edge, or its
        // right edge would fall left of the content's left edge.
        return  (offset > getUpperBound() || offset < getLowerBound());
    }

    private void clampOffset() {
        if (scrollOffset < getMinOffset())
            scrollOffset = getMinOffset();
        if (scrollOffset > getMaxOffset())
            scrollOffset = getMaxOffset();
    }

    private void resetViewTransform(View v) {
        v.setRotation(0);
        v.setRotationY(0);
        v.setRotationX(0);
        v.setAlpha(1.0f);
    }

    /**
     * These two bounds span exactly positions 0 to count-1 at the centered spot, with the sign set
     * by the layout direction.
     */
    private float getMaxOffset() {
        return (reverseLayout ? (getItemCount() - 1) * itemInterval
                : 0);
    }

    private float getMinOffset() {
        return (reverseLayout ? 0 : -(getItemCount() - 1)
                * itemInterval);
    }

    private void layoutItem(View child, float offset) {

        // toPixelOffset and getVerticalOffset are subclass hooks. By default they truncate the
        // offset to an int and add no vertical shift.
        int pos = toPixelOffset(offset);
        int vpos = getVerticalOffset(offset);
        int left = startX + pos;
        int top = startY + vpos;
        int right = left + decoratedChildWidth;
        int bottom = top + decoratedChildHeight;
        layoutDecorated(child, left, top, right, bottom);
        transformItem(child, offset);
    }

    /**
     * 对item的位置做转换，并返回item在布局中的像素位置
     *
     * @return 像素位置
     */
    protected int toPixelOffset(float offset) {
        return (int) offset;
    }

    /**
     * 返回item在垂直方向初始化的偏移量
     *
     * @return 像素位置
     */
    protected int getVerticalOffset(float offset) {
        return 0;
    }

    protected int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    protected int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    protected float getUpperBound() {
        return getContentWidth() - startX;
    }

    protected float getLowerBound() {
        return -decoratedChildWidth - getPaddingLeft() - startX;
    }

    protected float getViewOffset(View child) {
        return (float)child.getLeft() - startX;
    }


    /**
     * 对item进行变换
     *
     * @param view
     *            item view
     * @param offset
     *            item 对应最终偏移量
     */
    protected abstract void transformItem(View view, float offset);

    /**
     * 计算 item之间的间隔
     */
    protected abstract float computeItemInterval();

    /**
     * 初始化布局信息，一般包括 缩放比例，item布局间隔等
     */
    protected abstract void prepareLayout();


    public int getCenterPosition(){
        // Uses the absolute value so that both the positive offsets of reverse layout and the
        // negative offsets of the other direction map to positions. Example: offset 1000 with
        // interval 400 gives 2.5, which rounds to 3.
        return  Math.round(Math.abs(scrollOffset)/itemInterval);
    }

    protected float getScale() {
        return 1.0f;
    }

    /**
     * Pixel distance from the current offset to the centered item's exact offset. Example: reverse
     * layout, interval 400, offset 1000 gives center 3 and 1200 - 1000 = 200, and scrolling by 200
     * lands on item 3.
     */
    public int  getAlignOffset(){
        float itemIntervalScale = itemInterval * getCenterPosition();
        return (int) (((reverseLayout ? itemIntervalScale : -itemIntervalScale)-scrollOffset)* getScale());

    }


    /**
     * Within this class the flag is read only by the three computeHorizontalScroll methods.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }


    public boolean isScrollEnabled() {
        return scrollEnabled;
    }
}
