/*
 * An EditText used as a search box. While unfocused and empty, onDraw shifts the canvas so the
 * left icon and hint sit centred. Once focused, it shows a left icon plus a delete icon, which
 * afterTextChanged provides only while there is text. Enter hides the keyboard and calls
 * OnSearchClickListener, and a tap on the delete icon area clears the text and calls
 * OnForkClickListener. The view acts as its own focus, key and text listener.
 */
package com.cymezo.VisaIDPhoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cymezo.VisaIDPhoto.R;

public class SearchEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    private Drawable drawableLeft;//搜索的点击图标
    private Drawable drawableDel;//删除的点击图标
    private Drawable[] drawables;//四周的图片数组
    private boolean isIconLeft = false;//图标是否靠左
    private boolean pressSearch = false;//是否点击搜索了
    private OnSearchClickListener listener;//搜索回调接口
    private OnForkClickListener onForkClickListener;//删除点击回调接口
    private int eventX, eventY;//当前点击事件位置
    private Rect rect;//用于描述x形图标范围与位置的矩形

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    public interface OnForkClickListener {
        void onForkClick();
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    public void setOnForkClickListener(OnForkClickListener onForkClickListener) {
        this.onForkClickListener = onForkClickListener;
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchEditText(Context context) {
        this(context, null);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Left mode reapplies the compound drawables on every draw, so a change to drawableDel
        // appears on the next redraw.
        if (isIconLeft) {//如果图标靠左
            if (length() < 1) {//长度小于1，表示没输入文字
                drawableDel = null;//不显示删除的点击图
            }
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableDel, null);
            setCompoundDrawablePadding(30);//图片边距改为30
            super.onDraw(canvas);//执行super，表示绘制完毕
        } else {//如果图标居中
            // The drawables set in XML are read once and cached; drawables[0] becomes the left
            // icon used in both modes. This branch calls getHint().toString(), so a hint must be
            // set.
            if (drawables == null) {//获取自己设置的图标
                drawables = this.getCompoundDrawables();
            }
            if (drawableLeft == null) {
                drawableLeft = drawables[0];//获取自己设置的左边drawable
            }
            //获取提示文字的宽度
            float textWidth = getPaint().measureText(getHint().toString());
            int drawablePadding = getCompoundDrawablePadding();//获取图标间隔
            if (drawableLeft != null) {
                //计算提示文字，图标和间隔的宽度总和
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                //移动画布，使提示文字和图标居中
                canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            }
            super.onDraw(canvas);//执行super，表示绘制完毕
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon follows focus only while no search has been pressed and the box is empty; after
        // a search, or with text present, it keeps its current side.
        if (!pressSearch && TextUtils.isEmpty(getText().toString())) {
            this.isIconLeft = hasFocus;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key other than Enter clears pressSearch; Enter searches once, on key-down.
        pressSearch = keyCode == KeyEvent.KEYCODE_ENTER;
        // Returning false below leaves every key, Enter included, to the default handling.
        if (pressSearch && listener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            //隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            listener.onSearchClick(v);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release (ACTION_UP) while the delete icon is set is hit-tested, and the event
        // always continues to super.
        if (drawableDel != null &&
                event.getAction() == MotionEvent.ACTION_UP) {//如果删除图标显示，并且点击
            eventX = (int) event.getRawX();//获取点击事件的x位置
            eventY = (int) event.getRawY();//获取点击事件的y位置
            if (rect == null) {
                rect = new Rect();//初始化rect
            }
            getGlobalVisibleRect(rect);//获取控件的可见区域
            // Raw coordinates and getGlobalVisibleRect are both in screen space. The hit area runs
            // from the icon width plus 50 px left of the right edge to 20 px past it, and extends
            // 20 px above and below.
            rect.left = rect.right - drawableDel.getIntrinsicWidth() - 50;//调整rect实现点击范围控制
            rect.right = rect.right + 20;
            rect.top = rect.top - 20;
            rect.bottom = rect.bottom + 20;
            if (rect.contains(eventX, eventY)) {//如果点击事件在rect矩形范围
                // Without an OnForkClickListener, the tap does not clear the text.
                if (null != onForkClickListener) {
                    setText("");//清空文本
                    onForkClickListener.onForkClick();//回调监听器
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is the only place drawableDel is set to the icon; it appears through onDraw's left
        // mode, which also drops it when the text is empty.
        if (length() < 1) {
            drawableDel = null;
        } else {
            drawableDel = this.getResources().getDrawable(R.mipmap.delete_icon);
        }
    }
}
