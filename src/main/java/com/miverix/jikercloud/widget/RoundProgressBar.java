package com.miverix.jikercloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miverix.jikeryun.R;

/**
 * 圆环进度条：底环roundColor，进度弧roundProgressColor（style为FILL时画扇形），中间显示百分比
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor, roundProgressColor, textColor, max, style, progress;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = getWidth() / 2f, r = c - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(c, c, r, paint);
		paint.setColor(roundProgressColor);
		oval.set(c - r, c - r, c + r, c + r);
		if (style == 1)
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawArc(oval, -90, 360f * progress / max, style == 1, paint);
		if (textIsDisplayable) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(progress * 100 / max + "%", c, c + textSize / 3, paint);
		}
	}

	/** 设置进度（0到max），任何线程都可以调 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
