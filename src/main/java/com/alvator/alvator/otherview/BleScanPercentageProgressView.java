/*
 * Draws a circular percentage ring: a background circle with a progress arc stroked over it,
 * starting at 12 o'clock and sweeping clockwise in proportion to the value. Sizes and colors come
 * from styled XML attributes, read once in the constructor. The measured size is always a square
 * of twice the radius. setPercentageValue stores the value, picks one of three progress colors by
 * threshold and invalidates, so the next onDraw repaints with the new sweep and color.
 */
package com.alvator.alvator.otherview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;
import com.alvator.alvator.util.PxConverter;

public class BleScanPercentageProgressView extends View {
    
    /**
     * Default outer radius in dp. It is converted to pixels when the radius attribute is absent.
     */
    private static final int DEFAULT_RADIUS = 60;
    
    /**
     * Outer radius
     */
    private int radius;
    /**
     * Last value passed to setPercentageValue, read as a percentage of a full turn; it is not
     * clamped to 0–100.
     */
    private int percentageValue;
    private Paint paintPercentageProgressBackground; 
    private Paint PaintPercentageProgress;
    
    /**
     * Battery energy percentage progress
     */
    private int progressPaintColor; 
    /**
     * Colors for the middle and low bands chosen in setPercentageValue; the high band uses
     * progressPaintColor.
     */
    private int progressPaintMedianColor; 
    private int progressPaintLowColor;  
    /**
     * Stroke width in pixels, shared by the background and progress paints. It is also used to
     * inset both shapes so the stroke stays inside the view.
     */
    private int percentageProgressWidth;

    
    public BleScanPercentageProgressView(Context context) {
        this(context, null);
    }
    
    public BleScanPercentageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleScanPercentageProgressView(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.BleScanPercentageProgressView);
        // Without the attribute the radius is 60 dp in pixels; onMeasure may still replace it with
        // half the exact size.
        radius = type.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_rhc_radius,
                PxConverter.dp2px(getContext(), DEFAULT_RADIUS));
        // The fallback 10 is taken as pixels, not dp.
        percentageProgressWidth = type.getDimensionPixelSize(R.styleable.BleScanPercentageProgressView_percentageProgressWidth,10);
        progressPaintColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressColor,Color.WHITE);
        progressPaintMedianColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressMedianColor,Color.WHITE);
        progressPaintLowColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressLowColor,Color.WHITE);
        int percentageProgressBackgroundColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressBackgroundColor,Color.WHITE);

        progressPaintMedianColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressMedianColor,Color.WHITE);
        progressPaintLowColor = type.getColor(R.styleable.BleScanPercentageProgressView_percentageProgressLowColor,Color.WHITE);

        // Every attribute has been copied into fields above, so the array can be returned to the
        // pool here.
        type.recycle();

        // Round caps give the arc rounded ends; its color is replaced on each setPercentageValue
        // call.
        PaintPercentageProgress = new Paint();
        PaintPercentageProgress.setStrokeCap(Paint.Cap.ROUND);
        PaintPercentageProgress.setColor(progressPaintColor);
        PaintPercentageProgress.setStyle(Paint.Style.STROKE);
        PaintPercentageProgress.setStrokeWidth(percentageProgressWidth);
        PaintPercentageProgress.setAntiAlias(true);
        PaintPercentageProgress.setDither(true);

        // Uses the same stroke width as the progress paint, so the arc lies exactly over the
        // background ring.
        paintPercentageProgressBackground = new Paint();
        paintPercentageProgressBackground.setColor(percentageProgressBackgroundColor);
        paintPercentageProgressBackground.setStyle(Paint.Style.STROKE);
        paintPercentageProgressBackground.setStrokeWidth(percentageProgressWidth);
        paintPercentageProgressBackground.setAntiAlias(true);
        paintPercentageProgressBackground.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact width or height sets the radius
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // When neither dimension is exact (wrap_content or unspecified), the radius from
        // attributes or from the last exact measure is kept. Example: an exact 200 x 300 px spec
        // gives radius 100 and a 200 x 200 view.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            radius = Math.min(widthSize, heightSize) / 2;
        } 
        
        setMeasuredDimension(radius * 2, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2; 
        int centerY = getHeight() / 2;
        int diameter = radius * 2;

        // The circle radius is pulled in by half the stroke plus 6 px, so the stroke's outer edge
        // sits 6 px inside the radius. With radius 100 and width 10, the circle radius is 89 and
        // the stroke covers 84 to 94.
        canvas.drawCircle(centerX, centerY, radius - percentageProgressWidth / 2 - 6, paintPercentageProgressBackground);
        // The arc's box uses the same inset, measured from the top-left corner out to the
        // diameter, so the arc has the same radius as the background circle. With diameter 200 and
        // width 10, the box spans 11..189.
        RectF percentageRectF = new RectF(percentageProgressWidth / 2+6, percentageProgressWidth / 2+6,
                diameter - percentageProgressWidth / 2 - 6, diameter - percentageProgressWidth / 2 - 6);
        // -90 degrees starts at the top. The sweep uses integer math, so 25 gives 90 degrees and
        // 33 gives 118.
        canvas.drawArc(percentageRectF, -90, percentageValue*360/100, false, PaintPercentageProgress);
    }


    public void setPercentageValue(int percentage) {
        this.percentageValue = percentage;
        // Bands: 90 and above use the main color, 51 to 89 the median color, and 50 or below,
        // including negatives, the low color. For example, 50 falls to low and 51 to median.
        if (this.percentageValue>=90){
            PaintPercentageProgress.setColor(progressPaintColor);
        }else if(this.percentageValue < 90 && this.percentageValue > 50){
            PaintPercentageProgress.setColor(progressPaintMedianColor);
        }else{
            PaintPercentageProgress.setColor(progressPaintLowColor);
        }
        // Only requests a redraw; the arc is recomputed from percentageValue in onDraw.
        invalidate();
    }
}
