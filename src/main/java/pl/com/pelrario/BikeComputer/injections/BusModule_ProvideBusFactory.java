/*
 * Supplies the event bus to dependency injection through a single enum constant: each get() calls
 * the static provider again and fails with the given message if it returns null.
 */
package pl.com.pelrario.BikeComputer.injections;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the static BusModule.provideBus(); DaggerDefaultComponent wraps it in DoubleCheck.
 */
public enum BusModule_ProvideBusFactory implements Factory<Bus> {
  INSTANCE;

  @Override
  public Bus get() {  
    return Preconditions.checkNotNull(BusModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create() {  
    return INSTANCE;
  }
}
