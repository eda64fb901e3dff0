/*
 * Gives each bike type's power as a cubic function of speed, and calories as four times power
 * times time divided by 4185.5.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

public enum Exercise {
    MTB(7.845, 0.3872), ROADBIKE(3.509, 0.2581);
    private final double k1, k2;

    Exercise(double k1, double k2) {
        this.k1 = k1;
        this.k2 = k2;

    }

    public double getCaloriesBurned(double time, double speed) {
        return (4.0 * getPower(speed) * time) / 4185.5;
    }

    public double getPower(double speed) {
        return (k1 + k2 * (speed * speed)) * speed;
    }
}
