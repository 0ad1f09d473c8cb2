/*
 * Lays out tag views left to right and wraps to a new row when the next tag won't fit, with the
 * same gap between tags and between rows. reloadData rebuilds one TextView per string and wires
 * each click to the listener with that string's index. onMeasure and onLayout then walk the
 * children in the same order with an equivalent wrapping test, so the measured height matches the
 * rows that get placed. setLists must be called before reloadData, otherwise the layout is only
 * cleared.
 */
package com.cymezo.VisaIDPhoto.view.Tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.util.ScreenUtil;

import java.util.List;

/**
 * 标签流式布局：一行放不下就换行。持有 setLists 给的列表本身，列表改动后调用 reloadData 刷新。
 */
public class FlowTagLayout extends ViewGroup {
    private static final int SPACE_DP = 8;
    private int space;
    private List<String> lists;
    private OnTagClickListener onTagClickListener;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp gap is turned into pixels once, at construction.
        space = new ScreenUtil(context).dpToPx(SPACE_DP);
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void reloadData() {
        // Old tags are removed before the null check, so a null list leaves the layout empty.
        removeAllViews();
        if (lists == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < lists.size(); i++) {
            // Each click handler captures its own index. The listener field is read at click time,
            // so setOnTagClickListener works whether it is called before or after reloadData.
            final int position = i;
            TextView tagView = (TextView) inflater.inflate(R.layout.item_flow_tag, this, false);
            tagView.setText(lists.get(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(FlowTagLayout.this, position);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width puts every tag on one row, since nothing ever exceeds the limit.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first tag in a row never wraps, so a tag wider than the limit gets a row of its
            // own. With a limit of 300, a gap of 16 and tags 120, 120 and 100 wide, the second tag
            // makes the row 256 wide. The third would make it 372, so it starts a new row, and the
            // height becomes h + 16 + h.
            if (lineWidth > 0 && lineWidth + space + w > maxWidth) {
                height += lineHeight + space;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? space : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The gap is added only between rows, so the last row adds its height and the padding but
        // no gap.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width is kept as given. Otherwise the widest row plus padding is used, which
        // resolveSize caps at an AT_MOST size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, hence r - l rather than r.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // left above the left padding means a tag already sits in this row. Because left
            // already includes the trailing gap, this test matches the one in onMeasure.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            // The gap is added after every tag, including the last one in a row. That is harmless,
            // because the next row resets left to the padding.
            left += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
