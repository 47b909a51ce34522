package com.alvator.alvator.customizeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.deviceActivity.veiw.UpgradeCircularProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawn views, made in code as a screen would and drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private static final int FRONT = 0xFF9955FF;
    private static final int BLUE = 0xFF1E88E5;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static Bitmap draw(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void viewsMadeWithOnlyAContextAreDrawn() {
        BatteryVoltageScrollerView scroller = new BatteryVoltageScrollerView(activity);
        scroller.setFrontColor(FRONT);
        scroller.setPercent(50);
        assertEquals(FRONT, draw(scroller, 100, 300).getPixel(50, 290));
        BatteryVoltageViewHorizontal horizontal = new BatteryVoltageViewHorizontal(activity);
        horizontal.setBackColor(FRONT);
        assertEquals(FRONT, draw(horizontal, 380, 50).getPixel(370, 25));
        UpgradeCircularProgressView upgrade = new UpgradeCircularProgressView(activity);
        assertEquals(0xFFE0E0E0, draw(upgrade, 200, 200).getPixel(100, 100));

        BleScanPercentageProgressView ring = new BleScanPercentageProgressView(activity);
        ring.setPercentageValue(95);
        ring.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertTrue(ring.getMeasuredWidth() > 0);
        draw(ring, 200, 200);
    }

    @Test
    public void barsFollowThePercentage() {
        BatteryVoltageViewHorizontal horizontal = new BatteryVoltageViewHorizontal(activity);
        horizontal.setFrontColor(FRONT);
        horizontal.setPercent(25);
        Bitmap bar = draw(horizontal, 400, 100);
        assertEquals(FRONT, bar.getPixel(80, 60));
        assertNotEquals(FRONT, bar.getPixel(300, 60));

        UpgradeCircularProgressView upgrade = new UpgradeCircularProgressView(activity);
        upgrade.setPercent(100);
        // The bottom of the ring, half way round from 12 o'clock.
        assertEquals(BLUE, draw(upgrade, 200, 200).getPixel(100, 172));
    }
}
