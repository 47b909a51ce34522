/*
 * Stand-in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker), which no registry serves:
 * a vertical wheel that draws its items with the selected one in the middle and its neighbours
 * above and below; dragging or flinging it changes the selected item.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    /** Items shown at once: the selected one and two neighbours on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List data = new ArrayList();
    /** Scroll distance in pixels from item 0 to the item in the middle. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * 2;
    }

    public void setData(List data) {
        this.data = data;
        setSelectedItemPosition(getCurrentItemPosition());
    }

    public List getData() {
        return data;
    }

    /** Selects position, clamped to the data. */
    public void setSelectedItemPosition(int position) {
        offset = Math.max(0, Math.min(position, data.size() - 1)) * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return Math.max(0, Math.min(Math.round(offset / itemHeight), data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int current = getCurrentItemPosition();
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == current ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the bottom sheet (or a scrolling parent) from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(offset + lastY - event.getY(),
                        (data.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A fling travels as far as its speed carries it in 0.15 s.
                velocityTracker.computeCurrentVelocity(1000);
                offset -= velocityTracker.getYVelocity() * 0.15f;
                // fall through: settle on the nearest item
            case MotionEvent.ACTION_CANCEL:
                setSelectedItemPosition(Math.round(offset / itemHeight));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
