/*
 * Fills the activity's bus field from a provider. injectMembers and the static injectBus both
 * assign busProvider.get() to bus. create wraps a provider in a new injector.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpeedometerMainScreen_MembersInjector implements MembersInjector<SpeedometerMainScreen> {
  private final Provider<Bus> busProvider;

  public SpeedometerMainScreen_MembersInjector(Provider<Bus> busProvider) {  
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(SpeedometerMainScreen instance) {  
    // A null activity is rejected before any provider lookup.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
  }

  public static MembersInjector<SpeedometerMainScreen> create(Provider<Bus> busProvider) {  
      return new SpeedometerMainScreen_MembersInjector(busProvider);
  }

  public static void injectBus(SpeedometerMainScreen instance, Provider<Bus> busProvider) {
    instance.bus = busProvider.get();
  }
}
