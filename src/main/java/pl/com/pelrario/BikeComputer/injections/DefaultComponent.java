/*
 * Declares the injection entry points for GpsService and SpeedometerMainScreen; the Singleton
 * scope lets both share the Bus that BusModule provides.
 */
package pl.com.pelrario.BikeComputer.injections;

import dagger.Component;

import javax.inject.Singleton;

import pl.com.pelrario.BikeComputer.gpsservice.GpsService;
import pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen;

@Singleton
@Component(modules = {BusModule.class})
public interface DefaultComponent {
    void inject(GpsService target);
    void inject(SpeedometerMainScreen target);
}
