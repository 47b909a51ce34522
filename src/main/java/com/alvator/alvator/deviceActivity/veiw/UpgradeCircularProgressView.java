/*
 * Custom square view that draws a round-capped stroke arc for a percent value, running clockwise
 * from the top, with a filled circle inside it. onMeasure sets the size to twice a radius taken
 * from the smaller exact measure spec. onDraw derives the arc bounds and the inner circle from
 * that radius. setPercent stores the value and requests a redraw.
 */
package com.alvator.alvator.deviceActivity.veiw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

/**
 * 圆形进度条
 */

public class UpgradeCircularProgressView extends View {

    private Paint paintPer;
    private int borderWidth;
    private float percent;
    private Paint paintRound;

    private RectF rectF;
    private int radius;

    public UpgradeCircularProgressView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    public UpgradeCircularProgressView(Context context) {
        this(context, null);
    }

    public UpgradeCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        borderWidth = 18;
        paintRound = new Paint();
        paintRound.setColor(getResources().getColor(R.color.upgrade_color_r));
        paintRound.setAntiAlias(true); // 设置是否抗锯齿
        paintRound.setDither(true); // 设置是否使用抖动

        paintPer = new Paint();
        paintPer.setColor(getResources().getColor(R.color.main_toolbar));
        paintPer.setStyle(Paint.Style.STROKE);
        paintPer.setStrokeWidth(borderWidth);
        paintPer.setAntiAlias(true); // 设置是否抗锯齿
        paintPer.setDither(true); // 设置是否使用抖动
        paintPer.setStrokeCap(Paint.Cap.ROUND);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The radius changes only when at least one dimension is EXACTLY; otherwise the previous
        // radius is kept, which is 0 on the first pass and gives a 0 by 0 view. When only one side
        // is exact, the other side's size still counts in the min.
        if (specWidthMode == MeasureSpec.EXACTLY || specHeightMode == MeasureSpec.EXACTLY) {
            radius = Math.min(specWidthSize, specHeightSize) / 2;
        }
        setMeasuredDimension(radius * 2, radius * 2);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        int width = radius * 2;
        int height = radius * 2;

        // Only the upper bound is clamped, and it is written back into the field, so a full circle
        // is the most ever drawn.
        if (percent > 100) {
            percent = 100f;
        }


        // The arc is inset by borderWidth + 10 on each side of the 2·radius square; for example,
        // radius 100 gives bounds 28 to 172.
        rectF = new RectF(borderWidth + 10, borderWidth + 10,
                width - borderWidth - 10, height - borderWidth - 10);
        // The arc starts at -90 degrees (the top) and sweeps 3.6 degrees per percent, so 25 draws
        // a 90-degree quarter arc.
        canvas.drawArc(rectF, -90f, 360 * percent / 100, false, paintPer);

        // The inner circle's radius is the radius minus three stroke widths, for example 100 - 54
        // = 46. It is centred on the actual view size, not on the radius square.
        canvas.drawCircle(centerX, centerY, radius - borderWidth * 3, paintRound);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
