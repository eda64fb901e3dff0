/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package pl.com.pelrario.BikeComputer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pl.com.pelrario.BikeComputer.permission.C2D_MESSAGE";
    }
}
