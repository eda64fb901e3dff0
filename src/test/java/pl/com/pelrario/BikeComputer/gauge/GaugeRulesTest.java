/*
 * Checks the gauge rules that need no running service: how a gauge layout string is parsed,
 * changed and written back, how times are formatted, and how GpsGaugeProvider turns one statistics
 * bundle into value and unit text for a few data types under each units setting. The provider gets
 * its bundle once through setStatistics and is then read through show. After the units preference
 * changes, setUnits is called again before the new units are expected.
 */
package pl.com.pelrario.BikeComputer.gauge;

import static org.junit.Assert.assertEquals;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.pelrario.BikeComputer.R;

@RunWith(RobolectricTestRunner.class)
public class GaugeRulesTest {

    @Test
    public void layoutParsesSetsAndRoundTrips() {
        GaugeDataLayout layout = new GaugeDataLayout();
        assertEquals(2, layout.getDataType(1));
        // "5p6" sets only entries 0 and 1, so entry 1 becomes 6 while entry 2 keeps its default 3.
        layout.setLayout("5p6");
        assertEquals(6, layout.getDataType(1));
        assertEquals(3, layout.getDataType(2));
        layout.setLayout("0p2p3p4p6p7p10p11p8p9p0p0p0p24");
        assertEquals(24, layout.getDataType(13));
        layout.setDataType(12, 25);
        String stored = layout.getLayoutString();
        // Every entry is written with a trailing "p", the last one included, and the string parses
        // back to the same entries.
        assertEquals("0p2p3p4p6p7p10p11p8p9p0p0p25p24p", stored);
        assertEquals(25, new GaugeDataLayout(stored).getDataType(12));
    }

    @Test
    public void formatTimeGivesUnpaddedHoursMinutesSeconds() {
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s; 59999 ms is cut down to 59 s, not
        // rounded up.
        assertEquals("1:2:5", GpsGaugeProvider.formatTime(3725000));
        assertEquals("-1:2:5", GpsGaugeProvider.formatTime(-3725000));
        assertEquals("0:0:59", GpsGaugeProvider.formatTime(59999));
    }

    /**
     * Builds a new gauge for each call so no text from an earlier data type is left over; returns
     * the value and the unit joined by a space.
     */
    private static String show(GpsGaugeProvider provider, int dataType) {
        GaugeView gauge = new GaugeView(app());
        gauge.dataType = dataType;
        provider.setValue(gauge);
        return ((TextView) gauge.findViewById(R.id.TextViewValue)).getText() + " "
                + ((TextView) gauge.findViewById(R.id.unit)).getText();
    }

    @Test
    public void valuesFollowTheChosenUnits() {
        Location location = new Location("gps");
        location.setSpeed(5f);
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        bundle.putFloat("distance", 1609.344f);
        bundle.putDouble("altitude", 100);
        GpsGaugeProvider provider = new GpsGaugeProvider(app());

        provider.setUnits();
        provider.setStatistics(bundle);
        // At 5 m/s a kilometre takes 200 s, shown as 0:3:20; at speed 0 no pace is shown.
        assertEquals("0:3:20 min/km", show(provider, 16));
        location.setSpeed(0f);
        assertEquals("--- min/km", show(provider, 16));
        location.setSpeed(5f);
        assertEquals("1.61 km", show(provider, 7));

        prefs().edit().putInt("units", 1).commit();
        provider.setUnits();
        // 5 m/s is 11.18 mph, and 1609.344 m / 5 m/s is 321.9 s per mile, shown as 0:5:21.
        assertEquals("11.18 mph", show(provider, 0));
        assertEquals("0:5:21 min/mil", show(provider, 16));
        assertEquals("1.00 mil", show(provider, 7));

        prefs().edit().putInt("units", 2).commit();
        provider.setUnits();
        // 5 m/s is 9.72 knots, and 100 m of altitude is 328.08 ft.
        assertEquals("9.72 knots", show(provider, 0));
        assertEquals("328.08 ft", show(provider, 10));
    }
}
