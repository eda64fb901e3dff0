package pl.com.pelrario.BikeComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathFilterTest {

    /** Keeps a fix past 100 m (time x speed), 20 degrees of bearing or 60 s from the last kept one. */
    private static PathFilter filter(boolean disabled) {
        PathFilter filter = new PathFilter();
        filter.setDisabled(disabled);
        filter.setBearingTreshold(20);
        filter.setMaxDistance(100);
        filter.setMaxTime(60);
        return filter;
    }

    private static boolean keeps(PathFilter filter, float speed, float bearing, long seconds) {
        return filter.filterLocation(21f, 52f, speed, bearing, seconds * 1000);
    }

    @Test
    public void keepsTheFirstFixAndThenOnlyFixesPastALimitOfTheLastKeptOne() {
        PathFilter filter = filter(false);
        assertTrue(keeps(filter, 1, 0, 0));
        assertFalse(keeps(filter, 1, 5, 10));
        // 40 s at 3 m/s from the first fix; the rejected one did not become the reference
        assertTrue(keeps(filter, 3, 5, 40));
        assertFalse(keeps(filter, 0, 350, 41));
        // 340 and 5 degrees are 25 apart across north
        assertTrue(keeps(filter, 0, 340, 42));
        assertTrue(keeps(filter, 0, 340, 103));
        assertEquals(60f, filter.getMaxTime(), 0f);
        assertEquals(20f, PathFilter.getAngleDifference(350, 10), 0f);
    }

    @Test
    public void disabledFilterKeepsEveryFix() {
        PathFilter filter = filter(true);
        assertTrue(keeps(filter, 1, 0, 0));
        assertTrue(keeps(filter, 1, 0, 1));
    }
}
