/*
 * Builds the object graph for the two injection targets: one Bus provider feeds the member
 * injectors for GpsService and SpeedometerMainScreen, and each inject call fills that target's
 * fields. Components come from create or from the Builder, and both paths run initialize once per
 * component.
 */
package pl.com.pelrario.BikeComputer.injections;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.com.pelrario.BikeComputer.gpsservice.GpsService;
import pl.com.pelrario.BikeComputer.gpsservice.GpsService_MembersInjector;
import pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen;
import pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen_MembersInjector;

public final class DaggerDefaultComponent implements DefaultComponent {
  private MembersInjector<SpeedometerMainScreen> speedometerMainScreenMembersInjector;
  private Provider<Bus> provideBusProvider;
  private MembersInjector<GpsService> gpsServiceMembersInjector;

  private DaggerDefaultComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  public static DefaultComponent create() {  
    return new Builder().build();
  }

  private void initialize(final Builder builder) {  
    // DoubleCheck caches the first Bus it obtains, so every injection from this component receives
    // the same Bus.
    this.provideBusProvider = DoubleCheck.provider(BusModule_ProvideBusFactory.create());
    // This must follow the provider line because both injectors are created from that field;
    // swapping the order would pass null.
    this.gpsServiceMembersInjector = GpsService_MembersInjector.create(provideBusProvider);
    this.speedometerMainScreenMembersInjector = SpeedometerMainScreen_MembersInjector.create(provideBusProvider);
  }

  @Override
  public void inject(GpsService target) {  
    gpsServiceMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(SpeedometerMainScreen speedometerMainScreen) {  
    speedometerMainScreenMembersInjector.injectMembers(speedometerMainScreen);
  }

  public static final class Builder {
    private Builder() {  
    }
    
    public DefaultComponent build() {  
      return new DaggerDefaultComponent(this);
    }
    
    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder busModule(BusModule busModule) {  
      // The module has no state to use, so this only checks for null and returns the builder.
      Preconditions.checkNotNull(busModule);
      return this;
    }
  }
}
