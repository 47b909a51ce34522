/*
 * Draws a horizontal progress bar: a dark rounded background over the measured size, then a red
 * rounded bar inset by borderSize and cut off at the share of the width that mProgress gives.
 * onMeasure stores mWidth and mHeight, which dispatchDraw uses for the background, and setProgress
 * stores a new value and asks for a redraw. Each draw builds an offscreen bitmap as wide as the
 * progress share, paints the inset bar into it, draws it onto the view at the origin and recycles
 * it, so any part of the bar past the bitmap's right edge never shows.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AminProgressBar extends View {

    private static final int MODE_TYPE_ROUND = 1;  //圆形
    private static final int MODE_TYPE_SQUARE = 2; //方形

    private int MODE = MODE_TYPE_ROUND; //默认

    /**
     * Inset in pixels of the bar from the left, top and right edges; it is also subtracted from
     * the height to give the bar's bottom edge.
     */
    private float borderSize = 20;
    private int mHeight, mWidth;
    private int mBoxPadding = 30;
    private float itemHeight;
    private int mBoxSize = 30;
    /**
     * Divisor that maps mProgress to a share of the view width in dispatchDraw.
     */
    private int MAX_PROGRESS = 100;
    private Bitmap progressBitmap;

    private Xfermode xfermode;
    private final List<Point> rectPoints = Collections.synchronizedList(new ArrayList<Point>());

    // 绘制底部的画笔
    private Paint paintBack;

    private RectF rect;

    /**
     * Starts at 50, so the bar shows half filled until setProgress is called.
     */
    private int mProgress = 50;

    private Paint paint;


    /**
     * The shorter constructors chain into this one, so initCanvas runs once per instance whichever
     * constructor is used.
     */
    public AminProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvas();
    }

    public AminProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AminProgressBar(Context context) {
        this(context, null);
    }

    private void initCanvas() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        paintBack = new Paint();                                        //实例化画笔
        paintBack.setColor(0xFF333333);                                    //设置灰色
        paintBack.setStyle(Paint.Style.FILL);                           //设置画笔模式为填充
        paintBack.setAntiAlias(true);                                   //设置抗锯齿为true，能让画质更加圆滑
        paintBack.setDither(true);


    }

    /**
     * For each dimension, EXACTLY takes the spec size, AT_MOST takes the smaller of the padded
     * default (380 wide, 50 high) and the limit, and any other mode takes the padded default; for
     * example AT_MOST 300 wide with no padding gives min(380, 300) = 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 获取宽的模式和尺寸
        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeSpec = MeasureSpec.getSize(widthMeasureSpec);

        // 根据宽的模式得到具体的值
        if (widthModeSpec == MeasureSpec.EXACTLY) {
            //确切的值
            mWidth = widthSizeSpec;
        } else {
            //期望值
            int exceptedValue = 380; //预期值

            int viewDefaultWidth = getPaddingLeft() + exceptedValue + getPaddingRight(); //预期宽度值

            if (widthModeSpec == MeasureSpec.AT_MOST) {
                mWidth = Math.min(viewDefaultWidth, widthSizeSpec);
            } else {
                mWidth = viewDefaultWidth;
            }
        }


        // 获取高的模式和尺寸
        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeSpec = MeasureSpec.getSize(heightMeasureSpec);


        // 根据高的模式得到具体的值
        if (heightModeSpec == MeasureSpec.EXACTLY) {
            //确切的值
            mHeight = heightSizeSpec;
        } else {
            //期望值
            int exceptedValue = 50; //预期值

            int viewDefaultHeight = getPaddingTop() + exceptedValue + getPaddingBottom(); //预期高度值

            if (heightModeSpec == MeasureSpec.AT_MOST) {
                mHeight = Math.min(viewDefaultHeight, heightSizeSpec);
            } else {
                mHeight = viewDefaultHeight;
            }
        }
        //保存测量宽度和测量高度
        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Progress share of the view width, e.g. 50 of 100 on a 380 px view gives 190; the bar
        // drawn below is clipped to this bitmap width.
        int width = (int) ((mProgress * getWidth()) * 1.0f / MAX_PROGRESS);
        // createBitmap rejects a zero width, so progress 0 still gets a 1 px bitmap; a negative
        // progress gives a negative width, which it also rejects.
        if (width == 0) {
            width = 1;
        }
        progressBitmap = Bitmap.createBitmap(width, getHeight(), Bitmap.Config.ARGB_8888);
        Canvas needProgressCanvas = new Canvas(progressBitmap);
        needProgressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Style and color are saved so the shared paint can be put back before it draws the
        // bitmap.
        Paint.Style styleOld = paint.getStyle();
        int colorOld = paint.getColor();
        paint.setColor(0xFFF8041A);
        paint.setStyle(Paint.Style.FILL);

        // Corner radius is half the bar's height budget, e.g. (50 - 20) / 2 = 15 on a 50 px view.
        int progressRoundRect = (int) ((getHeight() - borderSize) / 2);
        int MeasureHeight = (int) (getHeight() - borderSize);
        RectF rectf = new RectF();
        rectf.set(0,
                0,
                mWidth,
                mHeight);

        //绘制圆角背景
        canvas.drawRoundRect(rectf, getHeight() / 2, getHeight() / 2, paintBack);
        RectF bgRectf = new RectF(borderSize,
                borderSize,
                (getWidth() - borderSize),
                MeasureHeight);
        needProgressCanvas.drawRoundRect(bgRectf, progressRoundRect, progressRoundRect, paint);

        paint.setXfermode(null);
        paint.setStyle(styleOld);
        paint.setColor(colorOld);
        canvas.drawBitmap(progressBitmap, 0, 0, paint);
        // The bitmap is rebuilt on every draw, so its pixels are freed right after use.
        progressBitmap.recycle();

    }


    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Stored without a range check, then a redraw is requested.
        this.mProgress = progress;
        invalidate();//重绘
    }

    /**
     * 设置模式
     *
     * @param MODE
     */
    public void setMODE(int MODE) {
        this.MODE = MODE;

    }

}
