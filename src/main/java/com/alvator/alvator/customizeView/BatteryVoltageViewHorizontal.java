/*
 * Reads colors and a starting percent from XML, sizes itself with the same padded 380 x 50
 * defaults as the other bar, and on each draw paints a full-size back-colored rounded track and
 * then the front-colored bar over it. onDraw refreshes width, height and radius from the laid-out
 * size, so the values set in the constructors are replaced before use. Each draw also allocates a
 * cleared bitmap half the view wide, draws it at the origin with the separate paint and recycles
 * it. The setters clamp or store their input, update the matching paint and request a redraw.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Horizontal bar: a back-colored rounded rect over the full view, with a front-colored rounded
 * rect inset inside it, as wide as percent.
 */
public class BatteryVoltageViewHorizontal extends View {

    private int frontColor;//前景色
    private int backColor;//背景色
    private Paint paintFront;//前景画笔
    private Paint paintBack;//后景画笔
    private float percent = 50;//电瓶电量百分比

    private Paint paint;

    private Xfermode xfermode;
    private int mBoxPadding = 30;
    private int mBoxSize = 30;

    private Bitmap progressBitmap;
    private int height, width;
    private float radius, percentWidth;
    private RectF rectBackground = new RectF();
    private RectF rectProgress = new RectF();
    private float borderSize = 20;


    private final List<Point> rectPoints = Collections.synchronizedList(new ArrayList<Point>());


    public BatteryVoltageViewHorizontal(Context context) {
        this(context, null);
        radius = height / 2;
        percentWidth = width - height;

    }

    public BatteryVoltageViewHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryVoltageViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // height and width are still 0 here because no measure pass has run yet; onDraw recomputes
        // both values.
        radius = height / 2;
        percentWidth = width - height;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryVoltageViewHorizontal);
        frontColor = a.getColor(R.styleable.BatteryVoltageViewHorizontal_frontColor, 0xFF9955FF);
        backColor = a.getColor(R.styleable.BatteryVoltageViewHorizontal_backColor, 0xFFD3D3D3);
        // The field default of 50 is overwritten here, so without the attribute the bar starts at
        // 0.
        percent = a.getInteger(R.styleable.BatteryVoltageViewHorizontal_percent, 0);
        if (percent < 0)
            percent = 0;
        if (percent > 100)
            percent = 100;

        paintFront = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);//实例化画笔
        paintFront.setColor(frontColor);                              //设置前景色
        paintFront.setStyle(Paint.Style.FILL);                          //设置画笔模式为填充
        paintFront.setStrokeCap(Paint.Cap.ROUND);
        paintFront.setAntiAlias(true);                                  //设置抗锯齿为true，能让画质更加圆滑
        paintFront.setDither(true);

        paintBack = new Paint();                                        //实例化画笔
        paintBack.setColor(backColor);                                    //设置背景色
        paintBack.setStyle(Paint.Style.FILL);                           //设置画笔模式为填充
        paintBack.setAntiAlias(true);                                   //设置抗锯齿为true，能让画质更加圆滑
        paintBack.setDither(true);


        // Separate paint, used in onDraw only for drawing the offscreen bitmap.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStrokeMiter(0);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xFFF3841A);
        paint.setStrokeWidth(borderSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);              // 圆形笔刷
        paint.setFilterBitmap(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // A transparent background leaves the corners outside the rounded track see-through.
        setBackgroundColor(Color.TRANSPARENT);
        a.recycle();

    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of the padded default and the limit, and
     * any other mode the padded default; e.g. no limit with 10 px padding on each side gives 400 x
     * 70.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 获取宽的模式和尺寸
        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeSpec = MeasureSpec.getSize(widthMeasureSpec);

        // 根据宽的模式得到具体的值
        if (widthModeSpec == MeasureSpec.EXACTLY) {
            //确切的值
            width = widthSizeSpec;
        } else {
            //期望值
            int exceptedValue = 380; //预期值

            int viewDefaultWidth = getPaddingLeft() + exceptedValue + getPaddingRight(); //预期宽度值

            if (widthModeSpec == MeasureSpec.AT_MOST) {
                width = Math.min(viewDefaultWidth, widthSizeSpec);
            } else {
                width = viewDefaultWidth;
            }
        }


        // 获取高的模式和尺寸
        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeSpec = MeasureSpec.getSize(heightMeasureSpec);


        // 根据高的模式得到具体的值
        if (heightModeSpec == MeasureSpec.EXACTLY) {
            //确切的值
            height = heightSizeSpec;
        } else {
            //期望值
            int exceptedValue = 50; //预期值

            int viewDefaultHeight = getPaddingTop() + exceptedValue + getPaddingBottom(); //预期高度值

            if (heightModeSpec == MeasureSpec.AT_MOST) {
                height = Math.min(viewDefaultHeight, heightSizeSpec);
            } else {
                height = viewDefaultHeight;
            }
        }
        //保存测量宽度和测量高度
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();

        height = getHeight();
        // height is an int, so this halves with integer division before widening: a 51 px view
        // gets radius 25.
        radius = height / 2;

        percentWidth = width - height;

        rectBackground.set(0, 0, width, height);
        canvas.drawRoundRect(rectBackground, radius, radius, paintBack);

        // Inset borderSize at the left and top, and down to the full height. Its right edge moves
        // with percent, up to 50 px short of the right edge at 100.
        RectF rectf = new RectF(
                borderSize,
                borderSize,
                borderSize + (getWidth() - 50 - borderSize) * percent / 100,
                height);

        int left = width * 10 / 100;

        rectProgress.set(left - radius, 0, left, height);

        // Drawn after the track with the same corner radius; on a 380 px view the right edge is 20
        // + 310 * 50 / 100 = 175 at percent 50, and 20 (an empty rect) at 0.
        canvas.drawRoundRect(rectf, radius, radius, paintFront);


        // Half the view width, raised to 1 px because createBitmap rejects a zero width.
        int bitmapWidth = (int) ((50 * getWidth()) * 1.0f / 100);
        if (bitmapWidth == 0) {
            bitmapWidth = 1;
        }
        progressBitmap = Bitmap.createBitmap(bitmapWidth, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas needProgressCanvas = new Canvas(progressBitmap);
        needProgressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Style and color are set and then put straight back, so the bitmap is drawn with the
        // constructor settings, apart from the xfermode, which is cleared.
        Paint.Style styleOld = paint.getStyle();
        int colorOld = paint.getColor();
        paint.setColor(0xFFF8041A);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        paint.setStyle(styleOld);
        paint.setColor(colorOld);
        canvas.drawBitmap(progressBitmap, 0, 0, paint);
        // The bitmap is created on each draw, so its pixels are freed right after drawing.
        progressBitmap.recycle();


    }


    /**
     * 设置百分比，取值0-100
     *
     * @param percent
     */
    public void setPercent(float percent) {

        // Clamps to 0..100 like the constructor, so 130 becomes 100 and -5 becomes 0.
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
        // The paint is updated as well as the field, since onDraw reads only the paint.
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
