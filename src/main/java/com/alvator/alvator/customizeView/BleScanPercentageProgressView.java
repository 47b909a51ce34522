/*
 * Draws a circular percentage ring: a full background circle and a progress arc that starts at the
 * top and sweeps clockwise by percentageValue * 360 / 100 degrees. Radius, stroke width and colors
 * come from XML attributes, and onMeasure makes the view a square of twice the radius.
 * setPercentageValue stores the value, picks one of three arc colors by threshold and requests a
 * redraw.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;
import com.alvator.alvator.util.PxConverter;

public class BleScanPercentageProgressView extends View {
    private static final int DEFAULT_RADIUS = 60;
    private int percentageValue; //百分比值

    private int radius;
    private int progressPaintColor;
    private int progressPaintMedianColor;
    private int progressPaintLowColor;
    private Paint PaintPercentageProgress;

    private int percentageProgressWidth;
    private Paint paintPercentageProgressBackground;



    public BleScanPercentageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleScanPercentageProgressView(Context context) {
        this(context, null);
    }

    public BleScanPercentageProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BleScanPercentageProgressView);
        // Default radius is 60 dp converted to pixels; onMeasure may replace it when a dimension
        // is exact.
        radius = a.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_radius, PxConverter.dp2px(getContext(), DEFAULT_RADIUS));
        // Stroke width in pixels, 10 when the attribute is absent; it also sets how far both
        // shapes are inset in onDraw.
        percentageProgressWidth = a.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_progressWidth, 10);


        progressPaintColor = a.getColor(R.styleable.BleScanPercentageProgressView_progressColor, 0xFFFFFFFF);
        progressPaintMedianColor = a.getColor(R.styleable.BleScanPercentageProgressView_progressMedianColor, 0xFFFFFFFF);
        progressPaintLowColor = a.getColor(R.styleable.BleScanPercentageProgressView_progressLowColor, 0xFFFFFFFF);


        int backgroundProgressColor = a.getColor(R.styleable.BleScanPercentageProgressView_backgroundProgressColor, 0xFFFFFFFF);
        progressPaintMedianColor = a.getColor(R.styleable.BleScanPercentageProgressView_progressMedianColor, 0xFFFFFFFF);
        progressPaintLowColor = a.getColor(R.styleable.BleScanPercentageProgressView_progressLowColor, 0xFFFFFFFF);


        a.recycle();


        PaintPercentageProgress = new Paint();
        // Round caps give the arc rounded ends; the background is a closed circle, so it has no
        // ends to cap.
        PaintPercentageProgress.setStrokeCap(Paint.Cap.ROUND);
        PaintPercentageProgress.setColor(progressPaintColor);
        PaintPercentageProgress.setStyle(Paint.Style.STROKE);
        PaintPercentageProgress.setStrokeWidth(percentageProgressWidth);
        PaintPercentageProgress.setAntiAlias(true);
        PaintPercentageProgress.setDither(true);

        paintPercentageProgressBackground = new Paint();
        paintPercentageProgressBackground.setColor(backgroundProgressColor);
        paintPercentageProgressBackground.setStyle(Paint.Style.STROKE);
        paintPercentageProgressBackground.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgressBackground.setAntiAlias(true);
        paintPercentageProgressBackground.setDither(true);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 目标的比例为宽度和垂直方向的比例值的和（宽：高）
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact dimension the ring fits the smaller side: 200 x 150 gives radius 75 and a
        // 150 x 150 view. Otherwise the attribute radius decides the size, whatever the spec
        // allows.
        if (measureWidthMode == MeasureSpec.EXACTLY || measureHeightMode == MeasureSpec.EXACTLY) {
            radius = Math.min(measureWidth, measureHeight) / 2;
        }
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        int diameter = radius * 2;
        //绘制背景
        canvas.drawCircle(x, y, radius - (percentageProgressWidth / 2) - 6, paintPercentageProgressBackground);

        // Inset by half the stroke plus 6 px so the stroke stays inside the view, matching the
        // background circle: radius 75 and stroke 10 give circle radius 64 and an 11..139 box, so
        // the arc and the circle share one path.
        RectF rectFProgress = new RectF(percentageProgressWidth / 2 + 6, percentageProgressWidth / 2 + 6, diameter - percentageProgressWidth / 2 - 6, diameter - percentageProgressWidth / 2 - 6);

        //绘制进度
        canvas.drawArc(rectFProgress, -90, (percentageValue * 360) / 100, false, PaintPercentageProgress);
    }

    /**
     * Thresholds: 90 and above use the main color, 51 to 89 the median color, and 50 or less,
     * negatives included, the low color. The value is not clamped; integer division in onDraw
     * turns 37 into 133 degrees, and anything over 100 draws the full ring.
     */
    public void setPercentageValue(int percentageValue) {
        this.percentageValue = percentageValue;
        if (percentageValue >= 90) {
            PaintPercentageProgress.setColor(progressPaintColor);
        } else if (percentageValue < 90 && percentageValue > 50) {
            PaintPercentageProgress.setColor(progressPaintMedianColor);
        } else {
            PaintPercentageProgress.setColor(progressPaintLowColor);
        }
        invalidate();//重绘
    }


}
