/*
 * Holds the log tag string as one shared constant.
 */
package pl.com.pelrario.BikeComputer;

public class ApplicationConstants {
	public static final String TAG = "Bike Computer";
}
