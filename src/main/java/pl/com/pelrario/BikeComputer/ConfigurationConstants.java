/*
 * Holds a single compile-time flag, IS_PRO, set to false.
 */
package pl.com.pelrario.BikeComputer;

public class ConfigurationConstants {
	public static final boolean IS_PRO = false;
}
