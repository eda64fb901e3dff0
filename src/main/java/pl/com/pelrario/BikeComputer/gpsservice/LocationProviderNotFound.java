package pl.com.pelrario.BikeComputer.gpsservice;

/**
 * Notifies that location provider is not available
 */
class LocationProviderNotFound {
}
