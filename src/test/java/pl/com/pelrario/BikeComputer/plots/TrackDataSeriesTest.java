/*
 * Checks TrackDataSeries against a stored track of four fixes, 10 s and 50 m apart at 5 m/s: by
 * default it plots speed over total time in km/h, and in distance and altitude mode the altitude
 * follows the miles setting. The units preference is set before the series is built.
 */
package pl.com.pelrario.BikeComputer.plots;

import static org.junit.Assert.assertEquals;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.pelrario.BikeComputer.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TrackDataSeriesTest {

    private int track;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        track = TestSupport.storeTrack(4, T0);
    }

    @Test
    public void timeAndSpeedModeInMetricUnits() {
        TrackDataSeries series = new TrackDataSeries(app(), track, "Data");
        // the first fix seeds the trip; each later one is a point timed from the start
        assertEquals(3, series.size());
        // Point 1 is fix 2, taken 20 s after the first fix; 5 m/s is 18 km/h.
        assertEquals(20000L, series.getX(1));
        assertEquals(18.0, series.getY(1).doubleValue(), 1e-4);
        assertEquals("total time", series.getDomainLabel());
        assertEquals("speed [km/h]", series.getValueLabel());
    }

    @Test
    public void distanceAndAltitudeModeInMiles() {
        prefs().edit().putInt("units", 1).commit();
        TrackDataSeries series = new TrackDataSeries(app(), track, "Data");
        series.mode(TrackDataSeries.Domain.DISTANCE, TrackDataSeries.Value.ALTITUDE);
        // a point carries the distance up to the fix before it
        assertEquals(50.0, series.getX(1).doubleValue(), 0.5);
        // Point 1 is fix 2 at 102 m, given in feet; its distance, about 50 m, is the one reached
        // at fix 1.
        assertEquals(102 * 3.2808398950131235, series.getY(1).doubleValue(), 1e-6);
        assertEquals("distance", series.getDomainLabel());
        assertEquals("altitude [ft]", series.getValueLabel());
    }
}
