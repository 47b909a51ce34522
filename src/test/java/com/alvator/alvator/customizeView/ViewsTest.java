/*
 * Checks that the custom drawing views render when built from nothing but an activity context.
 * draw() measures and lays out each view to an exact size and draws it onto a plain Canvas. The
 * Robolectric canvas shadow then gives back the arcs, circles and round rects it recorded, so
 * colours and geometry can be compared. setUp builds a fresh AppCompatActivity before each test to
 * serve as that context.
 */
package com.alvator.alvator.customizeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.deviceActivity.veiw.UpgradeCircularProgressView;
import com.alvator.alvator.otherview.UpgradeProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The drawn views, made in code as a screen would; the canvas records what they draw. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Opaque colour set on the views so the recorded paint can be matched exactly.
     */
    private static final int FRONT = 0xFF9955FF;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Uses EXACTLY specs so the view takes the given size whatever its own measuring would choose,
     * and calls layout so the drawing code sees those bounds.
     */
    private static ShadowLegacyCanvas draw(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // The returned shadow lists every draw call in order, so index 0 is the first shape drawn.
        return Shadow.extract(canvas);
    }

    @Test
    public void viewsMadeWithOnlyAContextAreDrawn() {
        BatteryVoltageScrollerView scroller = new BatteryVoltageScrollerView(activity);
        scroller.setFrontColor(FRONT);
        scroller.setPercent(50);
        // The scroller's first arc is drawn with the front colour set just above.
        assertEquals(FRONT, draw(scroller, 100, 300).getDrawnArc(0).paint.getColor());
        BatteryVoltageViewHorizontal horizontal = new BatteryVoltageViewHorizontal(activity);
        horizontal.setBackColor(FRONT);
        assertEquals(FRONT, draw(horizontal, 380, 50).getDrawnRoundRect(0).paint.getColor());
        UpgradeCircularProgressView upgrade = new UpgradeCircularProgressView(activity);
        // Neither upgrade view is given a colour, so the first circle each draws carries its
        // default grey track paint.
        assertEquals(0xFFE0E0E0, draw(upgrade, 200, 200).getDrawnCircle(0).paint.getColor());
        assertEquals(0xFFE0E0E0, draw(new UpgradeProgressView(activity), 200, 200).getDrawnCircle(0).paint.getColor());

        BleScanPercentageProgressView ring = new BleScanPercentageProgressView(activity);
        ring.setPercentageValue(95);
        // Measuring unspecified lets the ring pick its own size; a width above zero shows it has a
        // default size without layout parameters.
        ring.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertTrue(ring.getMeasuredWidth() > 0);
        assertTrue(draw(ring, 200, 200).getArcPaintHistoryCount() > 0);
        com.alvator.alvator.otherview.BleScanPercentageProgressView other = new com.alvator.alvator.otherview.BleScanPercentageProgressView(activity);
        other.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertTrue(other.getMeasuredWidth() > 0);
    }

    @Test
    public void barsFollowThePercentage() {
        BatteryVoltageViewHorizontal horizontal = new BatteryVoltageViewHorizontal(activity);
        horizontal.setPercent(25);
        ShadowLegacyCanvas bar = draw(horizontal, 400, 100);
        // The front rect runs from borderSize to a quarter of the way to 50 px short of the edge.
        float left = bar.getDrawnRoundRect(1).left;
        // With a width of 400 the end point is 350; at 25 percent the right edge lies a quarter of
        // the span from left to 350.
        assertEquals(left + (350 - left) / 4, bar.getDrawnRoundRect(1).right, 0.01);

        UpgradeCircularProgressView upgrade = new UpgradeCircularProgressView(activity);
        upgrade.setPercent(100);
        // A full 100 percent gives a sweep of the whole circle, 360 degrees.
        assertEquals(360f, draw(upgrade, 200, 200).getDrawnArc(0).sweepAngle, 0.01);
    }
}
