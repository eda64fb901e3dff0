/*
 * Supplies the event Bus; the Singleton scope makes the component hand every injected class one
 * shared Bus.
 */
package pl.com.pelrario.BikeComputer.injections;

import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BusModule {
    @Singleton
    @Provides
    public static Bus provideBus() {
        return  new Bus();
    }
}
