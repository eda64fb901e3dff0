/*
 * Accumulates ride statistics from a stream of Location fixes passed to onLocation, either live or
 * replayed from stored track points by inflate. The first fix after a reset only marks the start.
 * Every later fix adds a TrackPoint timed relative to that start and updates max speed, distance,
 * idle time, climb and descent totals, calories from the Exercise profile, and min and max
 * altitude. Distances are in meters and times in the milliseconds Location reports. reset clears
 * nearly everything, but resetableDistance is cleared only by resetDistance.
 */
package pl.com.pelrario.BikeComputer.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.gpsservice.Exercise;

public class TripStatistics {
    private Context context;
    private long tripStartTime;
    private Location initLocation;
    private Location prevLocation;
    private double distance;
    private double resetableDistance;
    private double idleTime;
    /**
     * Speed threshold in the units Location.getSpeed reports; reset sets it to 0.4. It decides
     * whether a fix adds distance or idle time.
     */
    private float idleSpeed;
    /**
     * Smallest altitude change, in whole units, that counts toward the uphill or downhill totals.
     */
    private int idleAlt = 4;
    private float currentSpeed;
    private double maxSpeed;
    /**
     * Values below -10000 act as a marker meaning no altitude has been recorded yet.
     */
    private int previousAltitude;
    private int minAlt;
    private int maxAlt;
    private float totalUpHill;
    private float totalDownHill;
    private Exercise exercise;
    private double caloriesBurned;
    private List<TrackPoint> mTrackPoints;

    public TripStatistics(Context context) {
        this.resetableDistance = 0.0D;
        this.previousAltitude = -100000;
        this.totalUpHill = 0.0F;
        this.totalDownHill = 0.0F;
        this.minAlt = 0;
        this.maxAlt = 0;
        this.caloriesBurned = 0.0D;
        this.context = context;
        // The list must exist before reset() runs, because reset clears it.
        this.mTrackPoints = new ArrayList<TrackPoint>();
        this.reset();
    }


    /**
     * Will inflate statistics from saved data
     */

    public void inflate(int pTrackId)
    {
        // Columns are read by index: 0 latitude, 1 longitude, 2 altitude, 3 speed, 4 time. Rows
        // are replayed through onLocation in cursor order. If a fix was already seen, they extend
        // the current trip instead of starting a new one.
        Cursor lTrackPoints = DatabaseAbstractionLayer.getInstance(context).getTrackPoints(pTrackId);
        while (lTrackPoints.moveToNext())
        {
            // The provider name is only a label; the Location just carries the stored values into
            // onLocation.
            Location loc = new Location("dummy");
            loc.setAltitude(lTrackPoints.getDouble(2));
            loc.setLongitude(lTrackPoints.getDouble(1));
            loc.setLatitude(lTrackPoints.getDouble(0));
            loc.setSpeed(lTrackPoints.getFloat(3));
            loc.setTime(lTrackPoints.getLong(4));
            onLocation(loc);
        }
        lTrackPoints.close();
    }

    public double getPower() {
        // Uses the speed of the latest fix; exercise is set by reset, which the constructor calls.
        return exercise.getPower(currentSpeed);
    }

    public double getCaloriesBurned() {
        return caloriesBurned;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getResetableDistance() {
        return resetableDistance;
    }

    /**
     * Clears only the trip-meter distance; the total distance keeps counting.
     */
    public void resetDistance() {
        resetableDistance = 0;
    }

    /**
     * Reads the int preference "units": 1 gives miles, 2 gives nautical miles, and any other value
     * keeps kilometers (multiplier 1).
     */
    private double getUnitMultiplier()
    {

        SharedPreferences lPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int set_units = lPreferences.getInt("units", 0);
        double multiplier;
        switch (set_units) {
            case 1: //miles
                multiplier = 0.621371192;
                break;
            case 2: //knots
                multiplier = 0.539956803;
                break;
            default: // kilometers or something that isn't miles
                multiplier = 1; // do nothing
        }
        return multiplier;
    }

    public String getDistance()
    {
        DecimalFormat f = new DecimalFormat("#.##");

        // Meters become kilometers, then the chosen unit. For example, 5000 m with miles gives 5 ×
        // 0.621371192 = 3.106..., which "#.##" prints as "3.11"; trailing zeros are dropped, so
        // 2.5 prints as "2.5".
        return f.format(distance / 1000 * getUnitMultiplier());
    }

    public float getMetersDistance()
    {
        return (float) distance;
    }

    public float getIdleTime()
    {
        return (float) idleTime;
    }

    private void updateAltitudeProfile(float alt)
    {
        // The first call only stores the reference altitude. Later calls truncate to int and count
        // a change only once it reaches idleAlt, then move the reference. For example, with
        // reference 100, fixes at 102 and 103 add nothing, and 105 adds 5 uphill and sets the
        // reference to 105. Downhill accumulates negative deltas, so totalDownHill is zero or
        // below.
        if (previousAltitude < -10000)
            previousAltitude = (int) alt;
        else
        {
            int deltaAlt = (int) alt - previousAltitude;
            if (Math.abs(deltaAlt) >= idleAlt)
            {
                if (deltaAlt > 0)
                    totalUpHill += deltaAlt;
                if (deltaAlt < 0)
                    totalDownHill += deltaAlt;
                previousAltitude = (int) alt;
            }
        }

    }

    public void onLocation(Location loc)
    {
        // The first fix after construction or reset clears the stats, stores the start, and adds
        // neither a TrackPoint nor any distance. The list therefore holds one point fewer than the
        // fixes received.
        if (initLocation == null) {
            reset();
            initLocation = prevLocation = loc;
            tripStartTime = loc.getTime();
            minAlt = (int) loc.getAltitude();
            maxAlt = (int) loc.getAltitude();
        }
        else
        {

            // Records the distance covered before this fix's segment, because distance is updated
            // only further down.
            TrackPoint lTrackPoint = new TrackPoint(loc, distance);
            // Point times are stored as milliseconds since the first fix, not as absolute times.
            lTrackPoint.setTime(lTrackPoint.getTime() - initLocation.getTime());
            mTrackPoints.add(lTrackPoint);
            currentSpeed = loc.getSpeed();
            if (maxSpeed < loc.getSpeed())
                maxSpeed = loc.getSpeed();
            // Fixes below idleSpeed add no distance, which drops GPS drift while standing still.
            if (loc.getSpeed() >= idleSpeed) {
                double partialDistance = loc.distanceTo(prevLocation);
                distance += partialDistance;
                resetableDistance += partialDistance;
            }
            // A speed exactly equal to idleSpeed passes both checks, so such a fix adds distance
            // and idle time.
            if (loc.getSpeed() <= idleSpeed)
                idleTime += loc.getTime() - prevLocation.getTime();
            updateAltitudeProfile((float)loc.getAltitude());
            // The interval must be taken before prevLocation is replaced on the next line.
            caloriesBurned += exercise.getCaloriesBurned(loc.getTime() - prevLocation.getTime(), loc.getSpeed());
            prevLocation = loc;
            // Compares the raw double altitude but stores it truncated to int.
            if (minAlt > loc.getAltitude())
                minAlt = (int) loc.getAltitude();
            if (maxAlt < loc.getAltitude())
                maxAlt = (int) loc.getAltitude();
        }
    }

    public float getTotalDownhill()
    {
        return totalDownHill;
    }

    public float getTotalUphill()
    {
        return totalUpHill;
    }

    public void reset()
    {
        // resetableDistance and currentSpeed are not touched here.
        maxSpeed = distance = idleTime = 0;
        initLocation = prevLocation = null;
        idleSpeed = 0.4f;
        totalDownHill = 0;
        totalUpHill = 0;
        previousAltitude = -100000;
        minAlt = 0;
        maxAlt = 0;
        exercise = Exercise.MTB;
        caloriesBurned = 0.0D;
        idleAlt = 4;
        mTrackPoints.clear();
    }

    /**
     * excludeIdleTime is used as a multiplier: 0 gives total time and 1 subtracts idle time.
     * Before the first fix, as for a saved track without points, the time is 0.
     */
    public long getTripTime(int excludeIdleTime)
    {
        if (prevLocation == null)
        {
            return 0;
        }
        // Example: start at 0, last fix at 600000 ms, and 120000 ms idle. excludeIdleTime 1 gives
        // 480000, and 0 gives 600000.
        return (long) (prevLocation.getTime() - tripStartTime - (idleTime * excludeIdleTime));
    }

    public double getAvgSpeed(int excludeIdleTime)
    {
        // Meters × 1000 / milliseconds gives meters per second. For example, 3000 m over 600000 ms
        // gives 5.
        return ((1000 * distance) / getTripTime(excludeIdleTime));
    }

    public int getMinAlt()
    {
        return minAlt;
    }

    public int getMaxAlt()
    {
        return maxAlt;
    }

    public List<TrackPoint> getTrackPoints() {
        // Returns the live list, so callers see later additions and the clearing done by reset.
        return mTrackPoints;
    }
}
