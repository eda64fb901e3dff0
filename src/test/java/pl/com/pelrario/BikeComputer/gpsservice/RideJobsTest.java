/*
 * Drives the main screen and GpsService together under Robolectric: locations fed to the shadow
 * location manager reach the service, and the screen bound to that service shows them on its
 * gauges. setUp creates the service once and registers its binder for the service's component, so
 * the screen's bind and the test's own proxy reach the same service instance. Each test starts the
 * screen through start, feeds fixes with ride, then checks gauges, dialogs, preferences, stored
 * tracks or the foreground notification. Preferences are written before start, or before a pause
 * and resume, so that the screen shows them.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.clickInDialog;
import static pl.com.pelrario.BikeComputer.TestSupport.idle;
import static pl.com.pelrario.BikeComputer.TestSupport.text;
import static pl.com.pelrario.BikeComputer.TestSupport.fix;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.TestSupport;
import pl.com.pelrario.BikeComputer.gauge.GaugeView;
import pl.com.pelrario.BikeComputer.gpsService.IGpsChanged;

/** Jobs of the main screen and GpsService, joined as Android joins them. */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {

    /**
     * Kept so a test can destroy the service and check what its teardown stores.
     */
    private ServiceController<GpsService> serviceController;
    private GpsService service;
    /**
     * Proxy over the service's own binder, used to read and switch the service's state from the
     * test.
     */
    private IGpsService binder;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // The odometer starts at 1500 so a test can see the trip distance added to it.
        prefs().edit().putInt("odometer", 1500).commit();
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        serviceController = Robolectric.buildService(GpsService.class).create();
        service = serviceController.get();
        binder = IGpsService.Stub.asInterface(service.onBind(null));
        // Registers the same binder for GpsService's component, so a bindService from the screen
        // connects to this service instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), GpsService.class), service.onBind(null));
    }

    /**
     * setup runs the activity through create, start, resume and visible; idle then runs the work
     * those steps posted to the main looper.
     */
    private ActivityController<SpeedometerMainScreen> start() {
        ActivityController<SpeedometerMainScreen> controller =
                Robolectric.buildActivity(SpeedometerMainScreen.class).setup();
        idle();
        return controller;
    }

    /** Fixes first..last reach the service through the location manager, 10 s apart. */
    private void ride(int first, int last) {
        for (int i = first; i <= last; i++) {
            // idle after each fix lets its update reach the gauges before the next fix arrives.
            shadowOf(locationManager).simulateLocation(fix(i, T0, 10000));
            idle();
        }
    }

    /**
     * The gauges in layout order, found by a depth-first walk of the main layout.
     */
    private static List<GaugeView> gauges(SpeedometerMainScreen activity) {
        return SpeedometerMainScreenTest.gauges(activity.findViewById(R.id.SpeedomerMainLayout));
    }

    private static String value(GaugeView gauge) {
        return text(gauge, R.id.TextViewValue) + " " + text(gauge, R.id.unit);
    }

    private static String label(GaugeView gauge) {
        return text(gauge, R.id.TextViewLabel);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startShowsUnitsNoticeOnceAndGpsDialogWhenGpsIsOff() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // With GPS off two dialogs show, the GPS notice first and the units notice second, and a
        // toast names the units.
        assertEquals(2, shown.size());
        assertEquals(app().getString(R.string.gps_disabled), message((AlertDialog) shown.get(0)));
        assertTrue(message((AlertDialog) shown.get(1)).startsWith("Units are set to METRIC"));
        assertEquals("Metric units", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prefs().edit().putInt("units", 1).commit();
        // The count stays at two, so neither dialog shows again once GPS is on and the units
        // notice was seen; only the toast follows the new units.
        start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Miles, feet, yards", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixesUpdateTheGaugesInTheChosenUnits() {
        ActivityController<SpeedometerMainScreen> controller = start();
        // Four fixes, 50 m and 10 s apart: 5 m/s is 18 km/h, 30 s pass from the first fix to the
        // last, 150 m is 0.15 km, and the last altitude is 100 + 3 m.
        ride(0, 3);
        List<GaugeView> gauges = gauges(controller.get());
        // default layout: speed, avg speed, total time, active time, max speed, distance,
        // altitude, bearing, satellites, accuracy
        String[] expected = {"18.00 km/h", "18.00 km/h", "0:0:30 hh:mm:ss", "0:0:30 hh:mm:ss",
                "18.00 km/h", "0.15 km", "103.00 m", "0 degree", "-/- fix/vis", "5.00 m"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], value(gauges.get(i)));
        }

        prefs().edit().putInt("units", 1).commit();
        // The new units are expected only after a pause and resume of the screen.
        controller.pause().resume();
        ride(4, 4);
        assertEquals("11.18 mph", value(gauges.get(0)));
        // Five fixes make 200 m, which is 0.124 miles, shown as 0.12 mil.
        assertEquals("0.12 mil", value(gauges.get(5)));

        prefs().edit().putInt("units", 2).commit();
        controller.pause().resume();
        ride(5, 5);
        assertEquals("9.72 knots", value(gauges.get(0)));
    }

    @Test
    public void chosenGaugeDataIsShownSavedAndRestored() {
        ActivityController<SpeedometerMainScreen> controller = start();
        ride(0, 1);
        // Index 12 is the last of the 13 gauges; a long click opens the data type list, in which
        // item 7 is distance.
        GaugeView last = gauges(controller.get()).get(12);
        last.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertEquals("distance", label(last));
        // After two fixes the distance is 50 m.
        assertEquals("0.05 km", value(last));

        controller.pause().stop();
        // Stopping the screen stores the layout with entry 12 now 7, and a fresh start reads it
        // back.
        assertEquals("0p2p3p4p6p7p10p11p8p9p0p0p7p", prefs().getString("gaugeLayout", null));
        assertEquals("distance", label(gauges(start().get()).get(12)));
    }

    @Test
    public void changeColourMenuPaintsEveryGaugeAndIsSaved() {
        ActivityController<SpeedometerMainScreen> controller = start();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_change_color);
        // Item 3 of the colour list is expected to be red; it is applied to every gauge and stored
        // under "textcolor" on stop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        for (GaugeView gauge : gauges(controller.get())) {
            assertEquals(Color.RED, gauge.getTextColor());
        }
        controller.pause().stop();
        assertEquals(Color.RED, prefs().getInt("textcolor", 0));
    }

    @Test
    public void recordCheckboxStoresFixesAsOneTrackAndMovesTheIndicators() {
        SpeedometerMainScreen activity = start().get();
        View redDot = activity.findViewById(R.id.imageViewRedDot);
        // The click's result comes through the looper, hence idle before the red dot and the
        // checkbox are checked.
        activity.findViewById(R.id.checkboxRecord).performClick();
        idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        assertTrue(activity.mCheckBoxRecord.isChecked());
        ride(0, 2);

        activity.findViewById(R.id.checkboxRecord).performClick();
        idle();
        assertEquals(View.INVISIBLE, redDot.getVisibility());
        assertFalse(activity.mCheckBoxRecord.isChecked());
        // Fixes 3 and 4 arrive after recording stopped, so only fixes 0 to 2 are stored, as one
        // track of three points.
        ride(3, 4);

        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(app());
        Cursor tracks = db.getSavedTracks();
        assertEquals(1, tracks.getCount());
        tracks.moveToFirst();
        Cursor points = db.getTrackPoints(tracks.getInt(0));
        assertEquals(3, points.getCount());
    }

    /**
     * Finds a notification action by its title; returns null when none matches.
     */
    private static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        return null;
    }

    /**
     * The notification last posted under the service's id, which is updated as recording is
     * switched.
     */
    private Notification notification() {
        return shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GpsService.NOTIFICATION_ID);
    }

    @Test
    public void notificationActionsAndAutoSaveSwitchRecording() throws Exception {
        // Before recording, the foreground notification offers Record but not Stop recording.
        Notification first = shadowOf(service).getLastForegroundNotification();
        assertNull(action(first, "Stop recording"));
        action(first, "Record").actionIntent.send();
        idle();
        assertTrue(binder.isRecordingEnabled());
        action(notification(), "Stop recording").actionIntent.send();
        idle();
        assertFalse(binder.isRecordingEnabled());
        // Once recording stops, the Stop recording action is gone again.
        assertEquals(null, action(notification(), "Stop recording"));

        prefs().edit().putBoolean("auto_save", true).commit();
        // A service created while auto_save is set starts with recording already on.
        GpsService autoSaving = Robolectric.buildService(GpsService.class).create().get();
        assertTrue(IGpsService.Stub.asInterface(autoSaving.onBind(null)).isRecordingEnabled());
    }

    @Test
    public void resetClearsTheTripAndPartialDistanceGaugeOnlyItsDistance() {
        // Gauge 0 shows partial distance (data type 17), gauge 1 the trip distance and gauge 2
        // total time.
        prefs().edit().putString("gaugeLayout", "17p7p3").commit();
        SpeedometerMainScreen activity = start().get();
        List<GaugeView> gauges = gauges(activity);
        ride(0, 3);
        // Clicking the partial distance gauge at fix 3 restarts it, so after fix 4 it shows 50 m
        // while the trip shows 200 m.
        gauges.get(0).performClick();
        ride(4, 4);
        assertEquals("0.05 km", value(gauges.get(0)));
        assertEquals("0.20 km", value(gauges.get(1)));

        // After reset, fix 5 starts the new trip, so fix 6 adds 50 m and 10 s to it.
        activity.findViewById(R.id.textViewReset).performClick();
        ride(5, 6);
        assertEquals("0.05 km", value(gauges.get(1)));
        assertEquals("0:0:10 hh:mm:ss", value(gauges.get(2)));
    }

    @Test
    public void exitAndBackAskFirstThenStopTheServiceAndFinish() {
        SpeedometerMainScreen activity = start().get();
        activity.findViewById(R.id.textViewExit).performClick();
        AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Answering no keeps the screen running and stops no service.
        assertEquals("This will stop tracking. Continue?", message(exitDialog));
        exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStoppedService());

        // Back asks again in a new dialog; confirming it finishes the screen and stops GpsService.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotSame(exitDialog, ShadowAlertDialog.getLatestAlertDialog());
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(GpsService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationExitEndsScreenAndUpdatesAndTheOdometerKeepsTheTrip() throws Exception {
        SpeedometerMainScreen activity = start().get();
        ride(0, 3);
        // The Exit action of the notification ends the screen and removes every location listener.
        action(shadowOf(service).getLastForegroundNotification(), "Exit").actionIntent.send();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // Destroying the service adds the trip's 150 m to the odometer, 1500 + 150, with one metre
        // of slack for rounding.
        serviceController.destroy();
        int odometer = prefs().getInt("odometer", 0);
        assertTrue(String.valueOf(odometer), odometer >= 1649 && odometer <= 1650);
    }

    @Test
    public void ghostGaugeShowsTheTimeLostAgainstTheStoredTrack() throws Exception {
        // A ghost track of six fixes, 10 s and 50 m a step, ridden one hour before T0.
        int ghost = TestSupport.storeTrack(6, T0 - 3600000);
        // A one-entry layout puts the ghost gauge (data type 13) first.
        prefs().edit().putString("gaugeLayout", "13").commit();
        GaugeView ghostGauge = gauges(start().get()).get(0);
        // startGhost, then setGhost with the stored track's id; idle runs what they post before
        // the ride begins.
        binder.startGhost();
        binder.setGhost(ghost);
        idle();
        // the same path, 15 s a step where the ghost took 10 s: 5 s lost per step, shown one fix late
        for (int i = 0; i < 5; i++) {
            shadowOf(locationManager).simulateLocation(fix(i, T0, 15000));
            idle();
        }
        assertEquals("0:0:15 ", value(ghostGauge));

        // back along the path the ghost rode north: heading south, no point of it matches
        for (int i = 0; i < 3; i++) {
            Location back = fix(4 - i, T0 + 75000 + i * 15000, 0);
            back.setBearing(180);
            shadowOf(locationManager).simulateLocation(back);
            idle();
        }
        // With no matching point the gauge shows one hour, the no-match value also seen in
        // ShadowRaceTest.
        assertEquals("1:0:0 ", value(ghostGauge));
    }

    @Test
    public void recordResetAndPartialDistanceWaitForTheServiceConnection() {
        // GpsService can't be bound here, so the screen never gets a connection.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), GpsService.class));
        prefs().edit().putString("gaugeLayout", "17").commit();
        SpeedometerMainScreen activity = start().get();
        activity.findViewById(R.id.checkboxRecord).performClick();
        // Without a connection the record click leaves the box unchecked, and reset and the
        // partial distance click neither throw nor finish the screen.
        assertFalse(activity.mCheckBoxRecord.isChecked());
        activity.findViewById(R.id.textViewReset).performClick();
        gauges(activity).get(0).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationCallbackCarriesTheBundleToAClientInAnotherProcess() throws Exception {
        final Bundle[] received = new Bundle[1];
        // A client stub that keeps the last bundle it receives.
        final IGpsChanged.Stub client = new IGpsChanged.Stub() {
            @Override
            public void onLocationChanged(Bundle msg) {
                received[0] = msg;
            }
        };
        // as the binder driver does, the client's side gets the parcel and a reply of its own
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the incoming parcel to the stub with a new reply parcel, as a client in
                // another process would receive it.
                return client.onTransact(code, data, Parcel.obtain(), flags);
            }
        };
        Bundle navigation = new Bundle();
        navigation.putFloat(GpsService.DISTANCE, 150f);
        // A plain Binder has no local interface attached, so asInterface gives a proxy that writes
        // the bundle into a parcel; the assert shows the distance survives that round trip.
        IGpsChanged.Stub.asInterface(remote).onLocationChanged(navigation);
        assertEquals(150f, received[0].getFloat(GpsService.DISTANCE), 0f);
    }
}
