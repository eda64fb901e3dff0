/*
 * Converts base distances and speeds into one of three display unit systems, each constant holding
 * multipliers for short distance, long distance and speed plus the matching unit labels. The
 * active constant is picked by its position in values() from the stored "units" preference. The
 * convert methods multiply by the constant's factor, and convertFromLongDistance divides to go
 * back.
 */
package pl.com.pelrario.BikeComputer.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Class for unit conversion
 */
public enum UnitConverter {
    /**
     * The factors fit metres and metres per second as input: 1000 m times 0.001 gives 1 km, and 10
     * m/s times 3.6 gives 36 km/h.
     */
    METRIC(1.0,                  0.001,                3.6, "m", "km", "km/h"),
    MILES(3.2808398950131235,    0.000621371204033494, 2.2369362920544, "ft", "mil", "mph"),
    KNOTS(3.2808399,             0.000539956803,       1.943844492608539, "ft", "NM", "knots");

    private final double mShortDistanceMpl;
    private final double mLongDistanceMpl;
    private final double mSpeedMpl;
    private final String mUnitDistanceShort;
    private final String mUnitDistanceLong;
    private final String mUnitSpeed;

    UnitConverter(double _shortDistanceMpl,
                  double _longDistanceMpl,
                  double _speedMpl,
                  String _unitDistanceShort,
                  String _unitDistanceLong,
                  String _unitSpeed) {
        mShortDistanceMpl = _shortDistanceMpl;
        mLongDistanceMpl = _longDistanceMpl;
        mSpeedMpl = _speedMpl;
        mUnitDistanceShort = _unitDistanceShort;
        mUnitDistanceLong = _unitDistanceLong;
        mUnitSpeed = _unitSpeed;
    }

    public static UnitConverter defaultUnitConverter(Context context) {
        int unitsId = PreferenceManager.getDefaultSharedPreferences(context).getInt("units", 0);
        // The stored int is used as an index, so it must be 0 to 2, and reordering the constants
        // changes which system saved settings select; a missing preference gives 0, METRIC.
        return UnitConverter.values()[unitsId];
    }

    public double convertShortDistance(double distance){
        return distance * mShortDistanceMpl;
    }

    /**
     * Inverse of convertLongDistance: 5 NM divided by 0.000539956803 gives about 9260 base units.
     */
    public double convertFromLongDistance(double value) {
        return value / mLongDistanceMpl;
    }

    public double convertLongDistance(double distance) {
        return distance * mLongDistanceMpl;
    }

    public double convertSpeed(double speed){
        return speed * mSpeedMpl;
    }

    public String getShortDistanceAsString(double distance){
        // Two decimals in the default locale, so the decimal separator may be a comma; 12.345 in
        // MILES gives 40.50 ft.
        return String.format(Locale.getDefault(), "%.2f %s", convertShortDistance(distance), mUnitDistanceShort);
    }

    public String getUnitDistanceShort() {
        return mUnitDistanceShort;
    }

    public String getUnitDistanceLong() {
        return mUnitDistanceLong;
    }

    public String getUnitSpeed() {
        return mUnitSpeed;
    }

}
