/*
 * Checks the main screen on its own: starting it starts GpsService, lays out 13 gauges labelled by
 * the default layout, and shows the ad view; under native graphics it checks that each gauge's
 * label, value and unit fit whole on one line. gauges collects gauge views depth-first and is also
 * used by RideJobsTest, whose gauge indexes rely on that order.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.TestSupport;
import pl.com.pelrario.BikeComputer.gauge.GaugeView;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerMainScreenTest {

    /**
     * A GaugeView is taken as it is and not searched further; any other view group is walked child
     * by child, so the list follows layout order.
     */
    static List<GaugeView> gauges(View view) {
        List<GaugeView> found = new ArrayList<>();
        if (view instanceof GaugeView) {
            found.add((GaugeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(gauges(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void startStartsServiceAndShowsDefaultGaugesAndAd() {
        SpeedometerMainScreen activity = Robolectric.buildActivity(SpeedometerMainScreen.class)
                .create().start().resume().get();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(GpsService.class.getName(), started.getComponent().getClassName());

        List<GaugeView> gauges = gauges(activity.findViewById(R.id.SpeedomerMainLayout));
        assertEquals(13, gauges.size());
        String[] labels = activity.getResources().getStringArray(R.array.labels);
        // Entry i is the data type of gauge i and indexes the labels array.
        int[] defaultLayout = {0, 2, 3, 4, 6, 7, 10, 11, 8, 9, 0, 0, 0};
        assertEquals("speed", TestSupport.text(gauges.get(0), R.id.TextViewLabel));
        assertEquals("avg speed", TestSupport.text(gauges.get(1), R.id.TextViewLabel));
        for (int i = 0; i < 13; i++) {
            assertEquals(labels[defaultLayout[i]], TestSupport.text(gauges.get(i), R.id.TextViewLabel));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyGaugeShowsItsLabelWholeValueAndUnitOnTheDefaultScreen() {
        // Native graphics mode gives real text measurement, so the widths, line counts and layout
        // heights below mean something.
        SpeedometerMainScreen activity = Robolectric.buildActivity(SpeedometerMainScreen.class).setup().get();
        List<GaugeView> gauges = gauges(activity.findViewById(R.id.SpeedomerMainLayout));
        for (GaugeView gauge : gauges) {
            // A long value and a unit on every gauge, the widest text this check puts on them.
            gauge.setValueText("19.2538654");
            gauge.setUnit("km/h");
        }
        // Runs the layout pass the new texts request before anything is measured.
        TestSupport.idle();
        for (GaugeView gauge : gauges) {
            for (int id : new int[] {R.id.TextViewLabel, R.id.TextViewValue, R.id.unit}) {
                TextView text = (TextView) gauge.findViewById(id);
                Rect shown = new Rect();
                // Each text view must be wholly visible, fit on one line, and be exactly as tall
                // as its text layout.
                assertTrue(text.getLocalVisibleRect(shown));
                assertEquals(new Rect(0, 0, text.getWidth(), text.getHeight()), shown);
                assertEquals(1, text.getLineCount());
                assertEquals(text.getLayout().getHeight(), text.getHeight());
            }
        }
    }
}
