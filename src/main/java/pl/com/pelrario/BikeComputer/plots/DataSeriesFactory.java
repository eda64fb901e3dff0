/*
 * Declares an empty class that has no fields or methods.
 */
package pl.com.pelrario.BikeComputer.plots;

public class DataSeriesFactory {
}
