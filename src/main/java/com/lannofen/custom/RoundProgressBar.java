/*
 * Ring progress view configured from XML attributes. The constructor reads colors, sizes, max and
 * style once, and setProgress clamps the value and redraws. onDraw paints an optional background
 * circle, then an arc from the top proportional to progress/max, then the whole-number progress in
 * the centre. In FILL style the arc becomes a filled pie sector.
 */
package com.lannofen.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannofen.activity.R;

/*
 * 圆环进度条：显示评分，可选显示底圈
 */
public class RoundProgressBar extends View {

	/** style 属性的取值 */
	private static final int STROKE = 0, FILL = 1;
	/**
	 * One Paint is shared by the circle, arc and text, so onDraw sets style and color again before
	 * each part.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isDisplayRandIn, textIsDisplayable;
	private int roundInColor, roundProgressColor, textColor, max, style;
	private float roundWidth, textSize, progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		isDisplayRandIn = a.getBoolean(R.styleable.RoundProgressBar_IsDisplayRandIn, false);
		roundInColor = a.getColor(R.styleable.RoundProgressBar_roundInColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// When the attribute is absent, the defaults 5 and 15 are used as raw pixels; dimensions
		// given in XML are converted to pixels.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/** 设置进度（0 到 max）并重绘 */
	public void setProgress(float progress) {
		// Clamped to 0..max; with max 100, a value of 130 is stored as 100.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	/** 是否显示底圈 */
	public void setIsDisplayRandIn(boolean isDisplayRandIn) {
		this.isDisplayRandIn = isDisplayRandIn;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is inset by half the stroke so the stroke stays inside the view; a 200×100
		// view with stroke 10 gives r = 50 - 5 = 45.
		float r = Math.min(cx, cy) - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		if (isDisplayRandIn) {
			paint.setColor(roundInColor);
			canvas.drawCircle(cx, cy, r, paint);
		}
		paint.setColor(roundProgressColor);
		if (style == FILL)
			paint.setStyle(Paint.Style.FILL);
		// Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 of max 100
		// sweeps 90 degrees. useCenter is true only in FILL style, which turns the arc into a pie.
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360 * progress / max,
				style == FILL, paint);
		if (textIsDisplayable) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// The shown text truncates progress to an integer; the baseline drops by a third of
			// the text size to roughly centre the glyphs vertically.
			canvas.drawText(String.valueOf((int) progress), cx, cy + textSize / 3, paint);
		}
	}
}
