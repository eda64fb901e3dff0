package pl.com.pelrario.BikeComputer;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest. It keeps the one analytics tracker of the app.
 */
public class ApplicationMbc extends Application {

    private Tracker mTracker;

    /**
     * The tracker is created on first use and then shared by every caller.
     */
    public synchronized Tracker getApplicationTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
