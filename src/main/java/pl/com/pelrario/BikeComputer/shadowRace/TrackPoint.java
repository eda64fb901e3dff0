/*
 * Holds one reference-track point for ShadowRace: latitude, longitude and bearing as microdegree
 * ints, and a time compared against Location.getTime.
 */
package pl.com.pelrario.BikeComputer.shadowRace;

public class TrackPoint {
    public final int latitude;
    public final int longitude;
    public final int bearing;
    public final long time;

    public TrackPoint(int latitude, int longitude, int bearing, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.bearing = bearing;
        this.time = time;
    }
}
