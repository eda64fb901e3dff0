/*
 * Checks UnitConverter's long-distance conversion to the unit and back to metres, its speed and
 * short-distance conversion from metric input, and its two-decimal short-distance text.
 */
package pl.com.pelrario.BikeComputer.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class UnitConverterTest {

    @Test
    public void longDistanceConvertsToTheUnitAndBackToMetres() {
        assertEquals(1.5, UnitConverter.METRIC.convertLongDistance(1500), 1e-9);
        assertEquals(2000, UnitConverter.METRIC.convertFromLongDistance(2), 1e-9);
        assertEquals(1609.344, UnitConverter.MILES.convertFromLongDistance(1), 1e-3);
        // 1852 metres gives exactly 1.0 here, so KNOTS expresses long distances in nautical miles.
        assertEquals(1.0, UnitConverter.KNOTS.convertLongDistance(1852), 1e-6);
        // The round trip is checked for every enum value, so a newly added converter must also
        // return 12345 metres within 1e-6.
        for (UnitConverter converter : UnitConverter.values()) {
            assertEquals(12345, converter.convertFromLongDistance(converter.convertLongDistance(12345)), 1e-6);
        }
    }

    @Test
    public void speedAndShortDistanceConvertFromMetricBase() {
        // Speed input is metres per second: 10 × 3.6 = 36 km/h, and 10 / 0.44704 ≈ 22.369 mph.
        assertEquals(36, UnitConverter.METRIC.convertSpeed(10), 1e-9);
        assertEquals(22.369, UnitConverter.MILES.convertSpeed(10), 1e-3);
        assertEquals(19.438, UnitConverter.KNOTS.convertSpeed(10), 1e-3);
        assertEquals(328.084, UnitConverter.MILES.convertShortDistance(100), 1e-3);
    }

    @Test
    public void shortDistanceStringHasTwoDecimalsAndTheShortUnit() {
        Locale locale = Locale.getDefault();
        // The text follows the default locale, and US gives a dot separator; the finally block
        // restores the previous locale so other tests keep it.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("12.35 m", UnitConverter.METRIC.getShortDistanceAsString(12.345));
            assertEquals("328.08 ft", UnitConverter.MILES.getShortDistanceAsString(100));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
