/*
 * Adapts one stored track to an androidplot XY series so it can be drawn. The constructor loads
 * the track's points through TripStatistics and starts in time-versus-speed mode. mode switches
 * the x axis between time and distance and the y axis between speed and altitude. getX and getY
 * read the point at an index for the current mode, passing y values through the default
 * UnitConverter. The label methods build matching axis titles from string resources.
 */
package pl.com.pelrario.BikeComputer.plots;

import android.content.Context;

import com.androidplot.xy.XYSeries;

import java.util.List;

import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.stats.TrackPoint;
import pl.com.pelrario.BikeComputer.stats.TripStatistics;
import pl.com.pelrario.BikeComputer.util.UnitConverter;

public class TrackDataSeries implements XYSeries {
    public enum Value {
        SPEED,
        ALTITUDE
    }

    public enum Domain {
        TIME,
        DISTANCE
    }

    private final Context mContext;
    private final List<TrackPoint> mTrackPoints;
    private String mTitle;
    private Domain mDomain;
    private Value mValue;

    private UnitConverter mUnitConverter;

    public TrackDataSeries(Context pContext, int pTrackNumber, String pTitle) {
        TripStatistics lTripStatistics = new TripStatistics(pContext);
        lTripStatistics.inflate(pTrackNumber);

        mTrackPoints = lTripStatistics.getTrackPoints();
        mDomain = Domain.TIME;
        mValue = Value.SPEED;
        mTitle = pTitle;
        mUnitConverter = UnitConverter.defaultUnitConverter(pContext);
        mContext = pContext;
    }

    /**
     * This only changes what getX, getY and the label methods return; a plot keeps any labels it
     * already took until they are fetched again.
     */
    public void mode(Domain pDomain, Value pValue) {
        mDomain = pDomain;
        mValue = pValue;
    }

    @Override
    public int size() {
        return mTrackPoints.size();
    }

    @Override
    public Number getX(int i) {
        Number ret = null;

        switch (mDomain) {
            case TIME:
                // This is the point's raw time value; FragmentPlots formats it as minutes:seconds
                // of milliseconds.
                ret = mTrackPoints.get(i).getTime();
                break;
            case DISTANCE:
                ret = mTrackPoints.get(i).getDistance();
                break;
        }

        return ret;
    }

    @Override
    public Number getY(int i) {
        Number ret = null;

        switch (mValue) {
            case SPEED:
                // Passing the value through the same UnitConverter keeps it in the unit that
                // getValueLabel puts in brackets.
                ret = mUnitConverter.convertSpeed(mTrackPoints.get(i).getSpeed());
                break;
            case ALTITUDE:
                ret = mUnitConverter.convertShortDistance(mTrackPoints.get(i).getAltitude());
                break;
        }
        return ret;
    }

    public String getValueLabel() {
        String label = "";
        switch (mValue) {
            case SPEED:
                // The label text is entry 0 of the labels array, followed by the speed unit in
                // brackets.
                label = mContext.getResources().getTextArray(R.array.labels)[0].toString() + " [" + mUnitConverter.getUnitSpeed() + "]";
                break;
            case ALTITUDE:
                label = mContext.getResources().getTextArray(R.array.labels)[10].toString() + " [" + mUnitConverter.getUnitDistanceShort() + "]";
                break;
        }

        return label;
    }

    public String getDomainLabel() {
        String label = "";
        switch (mDomain) {
            case TIME:
                // The time and distance labels use entries 3 and 7 of the same array and add no
                // unit.
                label = mContext.getResources().getTextArray(R.array.labels)[3].toString();
                break;
            case DISTANCE:
                label = mContext.getResources().getTextArray(R.array.labels)[7].toString();
                break;
        }

        return label;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
