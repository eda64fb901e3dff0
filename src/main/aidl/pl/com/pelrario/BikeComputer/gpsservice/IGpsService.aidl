package pl.com.pelrario.BikeComputer.gpsservice;

import android.os.Bundle;

/** Binder interface of GpsService, used by SpeedometerMainScreen and TracksList. */
interface IGpsService {
    Bundle getNavigationMessage();
    void resetStatistics();
    void recordingEnable(boolean recordingEnabled, boolean continueLastTrack);
    boolean isRecordingEnabled();
    void setGhost(int id);
    void startGhost();
    void sendUserEvent(int event);
}
