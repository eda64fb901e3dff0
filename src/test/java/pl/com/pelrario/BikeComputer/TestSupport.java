package pl.com.pelrario.BikeComputer;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.com.pelrario.BikeComputer.injections.DaggerDefaultComponent;
import pl.com.pelrario.BikeComputer.injections.Injector;

/** State shared by the tests. */
public final class TestSupport {

    /** About 50 m of latitude at 52 degrees north. */
    public static final double STEP = 0.00044942;
    public static final long T0 = 1400000000000L;

    private TestSupport() {
    }

    /**
     * Each test starts as a new process would: a new bus, no database singleton yet, and
     * AsyncTask work run at once on the calling thread (results still come through the looper).
     */
    public static void newProcess() throws Exception {
        Injector.I = DaggerDefaultComponent.create();
        Field instance = DatabaseAbstractionLayer.class.getDeclaredField("databaseAbstractionLayer");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest alert dialog; the click reaches its listener through the looper. */
    public static void clickInDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The i-th fix of a ride north along a meridian, one step each period, at 5 m/s. */
    public static Location fix(int i, long start, long period) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.0 + i * STEP);
        location.setLongitude(21.0);
        location.setAltitude(100 + i);
        location.setSpeed(5f);
        location.setAccuracy(5f);
        location.setTime(start + i * period);
        return location;
    }

    /** Stores a track as recording does: fixes 0..count-1, 10 s apart; returns its id. */
    public static int storeTrack(int count, long start) {
        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(app());
        for (int i = 0; i < count; i++) {
            db.putLocation(fix(i, start, 10000), false);
        }
        db.stopRecording();
        return newestTrack();
    }

    /** Stores a track whose first fix the path filter dropped, so it has no point; returns its id. */
    public static int emptyTrack() {
        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(app());
        db.startRecording(fix(0, T0, 0), false);
        db.stopRecording();
        return newestTrack();
    }

    public static int newestTrack() {
        android.database.Cursor tracks = DatabaseAbstractionLayer.getInstance(app()).getSavedTracks();
        tracks.moveToFirst();
        int id = tracks.getInt(0);
        tracks.close();
        return id;
    }
}
