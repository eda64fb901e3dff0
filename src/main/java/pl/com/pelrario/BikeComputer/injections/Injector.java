/*
 * Holds one shared component, built when the class loads, for callers to inject with.
 */
package pl.com.pelrario.BikeComputer.injections;

public class Injector {
    public static DefaultComponent I = DaggerDefaultComponent.builder().busModule(new BusModule()).build();
}
