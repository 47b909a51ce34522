/*
 * Draws an upgrade progress indicator: a stroked arc from 12 o'clock sweeping clockwise by percent
 * of a full turn, with a filled disc in its center. The border width is fixed at 30 px and the
 * colors come from resources. setPercent stores the value and triggers a redraw only when it
 * changes.
 */
package com.alvator.alvator.otherview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

public class UpgradeProgressView extends View {

	/**
	 * The size of the progress
	 */
	private float percent;
	
	/**
	 * Width of the progress bar
	 */
	private int borderWidth;

	/**
	 * Half the view size. It stays 0 until onMeasure receives an exact width or height, so until
	 * then the view measures 0 x 0.
	 */
	private int radius;

	/**
	 * paintRound fills the center disc with the default fill style; paintPer strokes the progress
	 * arc.
	 */
	private Paint paintRound, paintPer; 
	
	private RectF rectF;

	public UpgradeProgressView(Context context) {
		this(context, null);
	}
	
	public UpgradeProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UpgradeProgressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		borderWidth = 30;

		paintRound = new Paint();
		paintRound.setColor(getResources().getColor(R.color.upgrade_color_r));
		paintRound.setAntiAlias(true); 
		paintRound.setDither(true); 

		paintPer = new Paint(); 
		paintPer.setColor(getResources().getColor(R.color.main_toolbar));
		paintPer.setStyle(Paint.Style.STROKE); 
		paintPer.setStrokeWidth(borderWidth);
		paintPer.setAntiAlias(true); 
		paintPer.setDither(true);
		paintPer.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
			radius = Math.min(widthSize, heightSize) / 2;
		} 
		setMeasuredDimension(radius * 2, radius * 2);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2; 
		int centerY = getHeight() / 2;
		int diameter = radius * 2;
		
		// Values above 100 are clamped and written back to the field, so a later setPercent(100)
		// counts as no change.
		if(percent > 100){
			percent = 100;
		}

		// The arc box is inset by the border width plus 5 px. With radius 100 the box spans
		// 35..165, so the 30 px stroke covers 50 to 80 px from the center.
		rectF = new RectF(borderWidth + 5, borderWidth + 5, diameter - borderWidth - 5,
				diameter - borderWidth - 5);

		// Float math keeps fractions, so 12.5 sweeps 45 degrees.
		canvas.drawArc(rectF, -90, 360 * percent / 100, false, paintPer);

		// Drawn after the arc, so it lands on top. Its radius is the radius minus twice the
		// border, which is 40 px for radius 100, leaving a 10 px gap inside the arc.
		canvas.drawCircle(centerX, centerY, radius - borderWidth * 2, paintRound);

	}

	public void setPercent(float percent) {
		// Skips invalidate when the value is unchanged, avoiding redundant redraws.
		if (percent != this.percent) {
			this.percent = percent;
			invalidate();
		}
	}
}
