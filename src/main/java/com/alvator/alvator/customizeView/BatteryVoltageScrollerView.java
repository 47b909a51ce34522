/*
 * Draws a vertical capsule gauge: a back-colored track with a round top, a front-colored round
 * bottom, and a front-colored fill that rises from the bottom cap by percent of the straight span.
 * Colors and the starting percent come from XML attributes, and the setters update the stored
 * value or paint and request a redraw. onMeasure keeps the height at least twice the width when a
 * dimension is exact, leaving room for both end caps.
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

public class BatteryVoltageScrollerView extends View {

    private int frontColor;//前景色
    private int backColor;//背景色
    private Paint paintFront;//前景画笔
    private Paint paintBack;//后景画笔
    private float percent;//电瓶电量百分比

    public BatteryVoltageScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryVoltageScrollerView(Context context) {
        this(context, null);
    }

    public BatteryVoltageScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryVoltageScrollerView);
        frontColor = a.getColor(R.styleable.BatteryVoltageScrollerView_frontColor, 0xFF9955FF);
        backColor = a.getColor(R.styleable.BatteryVoltageScrollerView_backColor, 0xFFD3D3D3);
        // Read as a whole number and clamped to 0..100, the same range setPercent enforces.
        percent = a.getInteger(R.styleable.BatteryVoltageScrollerView_percent, 0);
        if (percent < 0)
            percent = 0;
        if (percent > 100)
            percent = 100;

        paintFront = new Paint();                                       //实例化画笔
        paintFront.setColor(frontColor);                              //设置前景色
        paintFront.setStyle(Paint.Style.FILL);                          //设置画笔模式为填充
        paintFront.setAntiAlias(true);                                  //设置抗锯齿为true，能让画质更加圆滑
        paintFront.setDither(true);

        paintBack = new Paint();                                        //实例化画笔
        paintBack.setColor(backColor);                                    //设置背景色
        paintBack.setStyle(Paint.Style.FILL);                           //设置画笔模式为填充
        paintBack.setAntiAlias(true);                                   //设置抗锯齿为true，能让画质更加圆滑
        paintBack.setDither(true);

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度至少为宽度的两倍
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: an exact 40 px width with a 60 px height is raised to 80; when neither
        // dimension is exact the spec sizes are kept as they are.
        if (measureWidthMode == MeasureSpec.EXACTLY || measureHeightMode == MeasureSpec.EXACTLY) {
            int targetH = measureWidth * 2;
            if (measureHeight < targetH)
                measureHeight = targetH;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float heightAll = getHeight();
        float heightBack = width / 2;
        // extra is how far the bottom oval sits below the top one, i.e. the straight span the fill
        // can climb; a 40 x 100 view gives 60.
        float extra = heightAll - width;

        RectF arcFront = new RectF(0, extra, width, heightAll);//创建下部半个圆形
        RectF arcBack = new RectF(0, 0, width, width);//创建上部半个圆形
        // The fill's rounded top is a full-width oval shifted up by percent of extra: at 50 on a
        // 40 x 100 view it spans y 30..70, and at 100 it covers the top cap exactly.
        RectF arcBatteryFront = new RectF(0, extra - (extra * percent) / 100, width, heightAll - (percent * extra) / 100);

        RectF rectBack = new RectF(0, heightBack, width, heightAll - heightBack);
        // The fill rectangle runs from the oval's centre line down to one pixel past the bottom
        // cap's centre, so no gap shows where the shapes meet.
        RectF rectBatteryFront = new RectF(0, heightAll - heightBack - (extra * percent) / 100, width, heightAll - heightBack + 1);

        //绘制下半部分
        canvas.drawArc(arcFront, 0, 180, false, paintFront);//绘制前景圆弧
        //绘制中间部分
        canvas.drawRect(rectBack, paintBack);
        // A sweep of 360 degrees fills the whole oval, not just the upper half; the track is drawn
        // before the fill so the fill lands on top.
        canvas.drawArc(arcBack, 180, 360, false, paintBack);

        //绘制电池颜色
        canvas.drawRect(rectBatteryFront, paintFront);
        canvas.drawArc(arcBatteryFront, 180, 360, false, paintFront);

    }

    /**
     * 设置百分比，取值0-100
     *
     * @param percent
     */
    public void setPercent(float percent) {

        if (percent < 0)
            percent = 0;
        if (percent > 100)
            percent = 100;

        this.percent = percent;
        invalidate();//重绘
    }

    //设置背景色，色值为Color.rgb(21,122,255)，或者0xffffff
    public void setBackColor(int color) {
        this.backColor = color;
        paintBack.setColor(color);
        invalidate();//重绘
    }

    //设置前景色，色值为Color.rgb(21,122,255)，或者0xffffff
    public void setFrontColor(int color) {
        this.frontColor = color;
        paintFront.setColor(color);
        invalidate();//重绘
    }


}
