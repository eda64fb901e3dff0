/*
 * Runs RollingView under Robolectric with native graphics, so drawing yields real pixels; checks
 * that clock positions give angles, that the view measures to its bitmap, and that the bitmap is
 * drawn rotated by the angle.
 */
package pl.com.pelrario.widgets.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RollingViewTest {

    @Test
    public void positionsGiveAnglesAndTheBitmapIsDrawnTurnedByThem() {
        RollingView view = new RollingView(RuntimeEnvironment.getApplication());
        // On a 12-hour dial, 13 acts as 1: 360 / 12 × 1 = 30 degrees.
        view.setHour(13);
        assertEquals(30f, view.getAngle(), 1e-4f);
        // The last position set wins: 15 minutes is 360 / 60 × 15 = 90 degrees.
        view.setMinute(15);
        assertEquals(90f, view.getAngle(), 1e-4f);
        // 3 of 12 divisions is a quarter turn, again 90 degrees.
        view.setPosition(3, 12);
        assertEquals(90f, view.getAngle(), 1e-4f);

        // left half red; turned 90 degrees clockwise it becomes the top half
        Bitmap hand = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 20; y++) {
                hand.setPixel(x, y, Color.RED);
            }
        }
        view.setRotableBitmap(hand);
        // Unspecified specs leave the size to the bitmap, 20 pixels.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(20, view.getMeasuredWidth());
        Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // (15, 3) lies in the top half, which must be red; (15, 17) in the bottom half stays
        // transparent.
        assertEquals(Color.RED, screen.getPixel(15, 3));
        assertEquals(0, screen.getPixel(15, 17));
    }

    @Test
    public void withoutABitmapItMeasuresNothingAndASetOneIsLaidOut() {
        RollingView view = new RollingView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With no bitmap the view is 0 × 0 even under exact 100-pixel specs.
        assertEquals(0, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());

        // Laying out clears the pending layout request, so a request seen afterwards can only come
        // from setRotableBitmap.
        view.layout(0, 0, 0, 0);
        view.setRotableBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(view.isLayoutRequested());
    }
}
