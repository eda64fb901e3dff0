/*
 * Checks how ShadowRace matches rider fixes to ghost track points: which point a fix is matched
 * to, how the time lost is counted from the first match, and that a point too far away or ridden
 * in another direction gives the one-hour no-match result. Track points take latitude, longitude
 * and bearing in microdegrees and a time in milliseconds.
 */
package pl.com.pelrario.BikeComputer.shadowRace;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowRaceTest {

    /**
     * A fix at the given latitude on the 21st meridian.
     */
    private static Location at(double latitude, long time) {
        return at(latitude, 21.0, time);
    }

    private static Location at(double latitude, double longitude, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /** Ghost points 450 microdegrees apart, 10 s apart. */
    private static ShadowRace race() {
        // Ghost points at latitudes 52.000000, 52.000450 and 52.000900 degrees, timed 1000, 11000
        // and 21000 ms.
        ShadowRace race = new ShadowRace(at(52.0, 1000));
        for (int i = 0; i < 3; i++) {
            race.addTrackPoint(new TrackPoint(52000000 + 450 * i, 21000000, 0, 1000 + 10000 * i));
        }
        return race;
    }

    @Test
    public void nearestPointGivesTimeLostCountedFromTheFirstMatch() {
        ShadowRace race = race();
        // the first and second points are inside the window; the second is nearer
        assertEquals(0, race.findNearestPoint(at(52.000440, 50000)));
        // The first match, at 50000 ms, is the point timed 11000; at 65000 ms the fix matches the
        // point timed 21000, so the rider took 15 s where the ghost took 10 s and 5000 ms are
        // lost.
        assertEquals(5000, race.findNearestPoint(at(52.000905, 65000)));
        race.resetRace();
        // After resetRace the same fix is a first match again, so nothing is lost.
        assertEquals(0, race.findNearestPoint(at(52.000905, 65000)));
    }

    @Test
    public void noPointInsideTheWindowsGivesOneHour() {
        // 0.01 degree off, in latitude or in longitude, lies outside the window.
        assertEquals(3600000, race().findNearestPoint(at(52.01, 50000)));
        assertEquals(3600000, race().findNearestPoint(at(52.0, 21.01, 50000)));
    }

    @Test
    public void onlyPointsRiddenInTheSameDirectionMatch() {
        ShadowRace race = new ShadowRace(at(52.0, 1000));
        // heading east, in microdegrees
        race.addTrackPoint(new TrackPoint(52000000, 21000000, 90000000, 1000));
        Location east = at(52.0, 5000);
        east.setBearing(95);
        // A fix 5 degrees off the point's bearing still matches; the opposite heading does not.
        assertEquals(0, race.findNearestPoint(east));
        east.setBearing(270);
        assertEquals(3600000, race.findNearestPoint(east));
    }
}
