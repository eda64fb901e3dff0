/*
 * Sets GpsService's bus field from busProvider.get(), either through an instance made by create()
 * and its injectMembers, or through the static injectBus.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsService_MembersInjector implements MembersInjector<GpsService> {
	
	private final Provider<Bus> busProvider;

	public GpsService_MembersInjector(Provider<Bus> busProvider) {
		assert busProvider != null;
		this.busProvider = busProvider;
	}

	public static MembersInjector<GpsService> create(Provider<Bus> busProvider) {
		return new GpsService_MembersInjector(busProvider);
	}

	@Override
	public void injectMembers(GpsService instance) {
		// A null instance throws NullPointerException instead of being skipped.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		} else {
			instance.bus = busProvider.get();
		}
	}

	public static void injectBus(GpsService singleton, Provider<Bus> busProvider) {
		singleton.bus = busProvider.get();
	}
}
