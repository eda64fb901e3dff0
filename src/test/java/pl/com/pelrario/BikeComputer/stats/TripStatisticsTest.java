/*
 * Feeds TripStatistics fixes built by hand and checks its distance, idle and active time, climb,
 * speed and altitude figures, and what reset clears; it also checks the Exercise power and calorie
 * figures. Positions come from TestSupport.fix, and each call sets its own altitude, speed and
 * time.
 */
package pl.com.pelrario.BikeComputer.stats;

import static org.junit.Assert.assertEquals;
import static pl.com.pelrario.BikeComputer.TestSupport.app;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.pelrario.BikeComputer.TestSupport;
import pl.com.pelrario.BikeComputer.gpsservice.Exercise;

@RunWith(RobolectricTestRunner.class)
public class TripStatisticsTest {

    /**
     * step picks the position, 50 m north per step; the time is in seconds counted from zero.
     */
    private static Location fix(int step, double altitude, float speed, int seconds) {
        Location location = TestSupport.fix(step, 0, 0);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setTime(seconds * 1000L);
        return location;
    }

    @Test
    public void idleFixesAddTimeNotDistanceAndClimbCountsFromFourMetres() {
        TripStatistics stats = new TripStatistics(app());
        stats.onLocation(fix(0, 100, 5, 0));
        // the second fix sets the climb baseline
        stats.onLocation(fix(1, 100, 5, 10));
        // Same place at 0.2 m/s: its 10 s count as idle and add no distance.
        stats.onLocation(fix(1, 102, 0.2f, 20));
        stats.onLocation(fix(2, 104, 5, 30));
        stats.onLocation(fix(3, 99, 5, 40));

        // Steps 0, 1, 1, 2, 3 give 150 m; that is 40 s in all and 30 s active, so 3.75 m/s overall
        // and 5 m/s active.
        assertEquals(150, stats.getMetersDistance(), 0.5);
        assertEquals(10000, stats.getIdleTime(), 0);
        // From the 100 m baseline, 102 m stays under the threshold and 104 m counts 4 m up; the
        // drop to 99 m counts 5 m down.
        assertEquals(4, stats.getTotalUphill(), 0);
        assertEquals(-5, stats.getTotalDownhill(), 0);
        assertEquals(40000, stats.getTripTime(0));
        assertEquals(30000, stats.getTripTime(1));
        assertEquals(3.75, stats.getAvgSpeed(0), 0.02);
        assertEquals(5.0, stats.getAvgSpeed(1), 0.02);
        assertEquals(5.0, stats.getMaxSpeed(), 0);
        assertEquals(99, stats.getMinAlt());
        assertEquals(104, stats.getMaxAlt());
        // Five fixes give four track points, the first fix seeding the trip.
        assertEquals(4, stats.getTrackPoints().size());
    }

    @Test
    public void resetStartsANewTripFromTheNextFix() {
        TripStatistics stats = new TripStatistics(app());
        stats.onLocation(fix(0, 100, 5, 0));
        stats.onLocation(fix(1, 110, 5, 10));
        stats.reset();
        stats.onLocation(fix(2, 120, 5, 20));
        // The single fix after reset only seeds the new trip, so every figure is zero and no point
        // is stored.
        assertEquals(0, stats.getMetersDistance(), 0);
        assertEquals(0, stats.getTotalUphill(), 0);
        assertEquals(0, stats.getTripTime(0));
        assertEquals(0, stats.getTrackPoints().size());
    }

    @Test
    public void exercisePowerIsCubicInSpeedAndCaloriesFollowIt() {
        assertEquals(465.65, Exercise.MTB.getPower(10), 1e-9);
        assertEquals(293.19, Exercise.ROADBIKE.getPower(10), 1e-9);
        // The expected calories are built from the same MTB power at speed 10, so the two checks
        // move together.
        assertEquals(4 * 465.65 * 1000 / 4185.5, Exercise.MTB.getCaloriesBurned(1000, 10), 1e-9);
    }
}
