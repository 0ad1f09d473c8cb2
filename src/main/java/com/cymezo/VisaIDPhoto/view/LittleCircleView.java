/*
 * Draws a row of gradient-filled circles, one per SpecColor passed to setLists, each with a thin
 * outline in a fixed colour. With a null or empty list, only the image view itself is drawn.
 */
package com.cymezo.VisaIDPhoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cymezo.VisaIDPhoto.util.ScreenUtil;

import java.util.List;

public class LittleCircleView extends AppCompatImageView {
	private static final int DEFAULT_RADIUS_DP = 7;
	private static final int DEFAULT_SPACE = 7;
	private Paint paint, circlePaint;
	private ScreenUtil densityTool;
	private List<SpecColor> lists;
	private int roundColor = Color.parseColor("#d3d7da");

	public LittleCircleView(Context context) {
		super(context);
		init(context);
	}

	public LittleCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LittleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		densityTool = new ScreenUtil(context);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(roundColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(lists == null || lists.size() == 0)return;
		// Each circle spans 2*rd, so 7 dp gives 14 dp circles.
		float rd = densityTool.dpToPx(DEFAULT_RADIUS_DP);//获取半径与直径
		float space = densityTool.dpToPx(DEFAULT_SPACE);//获取间隔
		for (int i = 0; i < lists.size(); i++) {
			SpecColor sc = lists.get(i);
			// The colour fields hold decimal integers. Integer.valueOf parses them, toHexString
			// converts them to hex, and '#' is added for parseColor, which needs 6 or 8 hex
			// digits; e.g. 16711680 becomes "#ff0000".
			String start_color = "#" + Integer.toHexString(Integer.valueOf(sc.getStart_color()));
			String end_color = "#" + Integer.toHexString(Integer.valueOf(sc.getEnc_color()));
			int start = Color.parseColor(start_color);
			int end = Color.parseColor(end_color);
			// A vertical gradient from the top (start colour) down to y=2*rd (end colour),
			// matching the circle's height.
			Shader shader = new LinearGradient((int) (rd*0.5 + rd * i + space * i), 0, (int) (rd*0.5 + rd * i + space * i), rd * 2, start, end, Shader.TileMode.MIRROR);//选择渐变模式,Mirror表示首尾渐变
			paint.setShader(shader);
			// Circle i is centred at rd + 2*rd*i + space*i. With rd and space both 7 dp, the
			// centres fall at 7, 28 and 49 dp, with 7 dp gaps between circles. The outline is
			// drawn over the fill.
			canvas.drawCircle(rd + rd * 2 * i + space * i, rd, rd, paint);
			canvas.drawCircle(rd + rd * 2 * i + space * i, rd, rd, circlePaint);
		}
	}

	/**
	 * Keeps the caller's list reference and triggers a redraw.
	 */
	public void setLists(List<SpecColor> lists) {
		this.lists = lists;
		invalidate();
	}
}
