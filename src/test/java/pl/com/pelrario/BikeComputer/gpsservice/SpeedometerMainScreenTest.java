package pl.com.pelrario.BikeComputer.gpsservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.TestSupport;
import pl.com.pelrario.BikeComputer.gauge.GaugeView;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerMainScreenTest {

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
        int[] defaultLayout = {0, 2, 3, 4, 6, 7, 10, 11, 8, 9, 0, 0, 0};
        assertEquals("speed", TestSupport.text(gauges.get(0), R.id.TextViewLabel));
        assertEquals("avg speed", TestSupport.text(gauges.get(1), R.id.TextViewLabel));
        for (int i = 0; i < 13; i++) {
            assertEquals(labels[defaultLayout[i]], TestSupport.text(gauges.get(i), R.id.TextViewLabel));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }
}
