/*
 * Compares a live ride against a recorded track and reports, in milliseconds, how far behind the
 * rider is. Track points are appended with addTrackPoint. Each findNearestPoint call filters them
 * by latitude, longitude and bearing windows, picks the closest point by scaled squared distance,
 * and returns the time offset. The first match fixes a handicap that later results subtract, and
 * resetRace clears it so the next match sets it again.
 */
package pl.com.pelrario.BikeComputer.shadowRace;

import android.location.Location;
import android.util.Log;

import java.util.Vector;

public class ShadowRace {
    private final Vector<TrackPoint> trackPoints = new Vector<TrackPoint>();
    private final int longitudeDiffernce;
    private final int latitudeDiffernce;
    private final int bearingDifference;
    private final float longitudeMultiplier;
    private final float longitudeMultiplierSquared;
    private long handicap = 0;
    private final static int million = 1000000;
    private final static int million180 = 180 * million;

    public ShadowRace(Location trackStartLocation) {
        // A degree of longitude shrinks by cos(latitude), so longitude differences are scaled up
        // by 1/cos; at 60 degrees latitude the factor is 2.
        longitudeMultiplier = (float) Math.abs(1 / Math.cos(Math.toRadians(trackStartLocation.getLatitude())));
        longitudeMultiplierSquared = longitudeMultiplier * longitudeMultiplier;
        latitudeDiffernce = 50000 / 100; // in microdegrees
        // At 60 degrees latitude, the 500 microdegree latitude window gives a longitude window of
        // 1000 microdegrees.
        longitudeDiffernce = (int) (latitudeDiffernce * longitudeMultiplier);
        bearingDifference = 15 * million;
    }

    public void addTrackPoint(TrackPoint point) {
        trackPoints.add(point);
    }

    public void resetRace() {
        handicap = 0;
    }

    public long findNearestPoint(Location loc) {
        // Microdegree ints, the same units as TrackPoint, bearing included.
        int longitude = (int) (loc.getLongitude() * 1E6);
        int latitude = (int) (loc.getLatitude() * 1E6);
        int bearing = (int) (loc.getBearing() * 1E6);
        TrackPoint nearest = null;
        double smallestLengthSquared = Double.MAX_VALUE;
        int currentIndex = -1;
        // This value, one hour in milliseconds, is returned unchanged when no point passes all
        // three filters.
        long currTimeLoose = 3600000;
        for (TrackPoint trackPoint : trackPoints) {
            currentIndex++;
            if (calcAngleDifference(longitude, trackPoint.longitude) > longitudeDiffernce) {
                continue;
            }
            if (calcAngleDifference(latitude, trackPoint.latitude) > latitudeDiffernce) {
                continue;
            }
            if (calcBearingDifference(bearing, trackPoint.bearing) > bearingDifference) {
                continue;
            }

            double lengthSquared = getLengthSquared(longitude - trackPoint.longitude, latitude - trackPoint.latitude);
            if (lengthSquared < smallestLengthSquared) {
                smallestLengthSquared = lengthSquared;
                nearest = trackPoint;
            }
        }
        if (nearest != null) {
            // The first match sets the baseline. A location time of 10000 against a point time of
            // 2000 gives a handicap of 8000 and a result of 0. A later location time of 20000
            // against a point time of 11000 then gives 1000.
            if (this.handicap == 0) {
                this.handicap = loc.getTime() - nearest.time;
            }
            currTimeLoose = loc.getTime() - nearest.time - this.handicap;
            Log.d("SR", "point found " + currTimeLoose);
        }
        return currTimeLoose;
    }


    private int calcBearingDifference(int a, int b) {
        int result = Math.abs(a - b);
        // Differences above 180 degrees are measured the short way round: 350 and 10 degrees
        // differ by 340, which becomes 20.
        if (result > million180) { // wrap around the full circle
            result = 2 * million180 - result;
        }
        return result;
    }

    private int calcAngleDifference(int a, int b) {
        int result = Math.abs(a - b);
        if (result > ShadowRace.million180)
        {
            result = 2 * ShadowRace.million180 - result;
        }
        return result;
    }

    private double getLengthSquared(int longitude, int latitude) {
        return longitude * longitude * longitudeMultiplierSquared + latitude * latitude;
    }

}
