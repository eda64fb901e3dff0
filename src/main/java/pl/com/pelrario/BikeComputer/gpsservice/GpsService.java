/*
 * Runs as a foreground Android service that takes location fixes, feeds each one to
 * TripStatistics, optionally stores it through DatabaseAbstractionLayer, and republishes a Bundle
 * of trip values on the Otto bus and through the IGpsService binder. onCreate loads the recording
 * flag and odometer from preferences, starts the foreground notification, requests location
 * updates, holds a wake lock, builds the binder and registers three broadcast receivers driven by
 * the notification buttons. A ghost track can be loaded in the background by PrepareShadowRace.
 * After that, each fix may start a CalcShadowTask whose result appears in later bundles. onDestroy
 * unregisters everything and writes the odometer back to preferences.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.injections.Injector;
import pl.com.pelrario.BikeComputer.shadowRace.ShadowRace;
import pl.com.pelrario.BikeComputer.shadowRace.TrackPoint;
import pl.com.pelrario.BikeComputer.stats.TripStatistics;

public class GpsService extends Service implements LocationListener {
    /**
     * Keys of navMessage. The value type differs by key: ALTITUDE, RESETABLE_DISTANCE, POWER and
     * CALORIES_BURNED are doubles, MIN_ALTITUDE and MAX_ALTITUDE are ints, SATELLITES is a String,
     * LOCATION is a Location and the rest are floats, so readers must use the matching Bundle
     * getter. ODOMETER also names the preferences entry.
     */
    public static final String
            CURRENT_SPEED = "currentSpeed",
            AVG_SPEED = "avgSpeed",
            MAX_SPEED = "maxSpeed",
            DISTANCE = "distance",
            TRIP_TIME = "tripTime",
            IDLE_TIME = "idlTime",
            AVG_SPEED_GROSS = "avgSpeedGr",
            HDOP = "hdop",
            SATELLITES = "satellites",
            MIN_ALTITUDE="minAlt",
            ALTITUDE = "altitude",
            SHADOW_LOOSE_TIME = "loose",
            TOTAL_DOWNHILL = "downhill",
            TOTAL_UPHILL = "uphill",
            RESETABLE_DISTANCE = "resetableDistance",
            MAX_ALTITUDE = "maxAltitude",
            POWER = "power",
            CALORIES_BURNED = "calories",
            LOCATION = "location",
            ODOMETER = "odometer"
            ;
    /**
     * This is the only value sendUserEvent acts on; any other event number is ignored.
     */
    public static final int EVENT_RESET_DISTANCE = 1;
    /**
     * Broadcast actions fired by the notification buttons and handled by the receivers registered
     * in onCreate.
     */
    public static final String ACTION_STOP = "MBC_ACTION_STOP";
    private static final String ACTION_RECORD = "MBC_ACTION_RECORD";
    private static final String ACTION_STOP_RECORD = "MBC_ACTION_STOP_RECORD";
    public static final int NOTIFICATION_ID = 10;
    private static final String TAG = "BCService";
    /**
     * Bus event that holds navMessage itself rather than a copy, so the next fix clears and
     * refills the same Bundle.
     */
    public class NavigationBundle {
        private final Bundle navMessage;

        public NavigationBundle(Bundle navMessage) {
            this.navMessage = navMessage;
        }

        public Bundle getNavMessage() {
            return navMessage;
        }
    }

    /**
     * Bus event posted by setRecEnabled with the new recording flag.
     */
    public class RecordingStateChanged{
        private boolean state;

        public RecordingStateChanged(boolean state) {
            this.state = state;
        }

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }
    }

    @Inject
    Bus bus;
    /**
     * Passed with every recorded fix to db.putLocation; only the binder's recordingEnable sets it.
     */
    private boolean lastTrackContinue;

    /**
     * One Bundle is rebuilt on each fix; the binder returns this same instance and the bus event
     * wraps it.
     */
    private Bundle navMessage = new Bundle();
    private TripStatistics tripStat;
    private LocationManager locationManager;
    private IGpsService.Stub binderPassive;
    private PowerManager.WakeLock wakeLock;
    private DatabaseAbstractionLayer db;
    private boolean recEnabled = false;
    /**
     * Stays null until PrepareShadowRace finishes. While it is null, no shadow calculation starts
     * and the binder's resets skip it.
     */
    private ShadowRace shadowRace = null;
    /**
     * Set when a fix is handed to a CalcShadowTask and cleared after its result is stored. While
     * it is set, new fixes are not handed to shadow calculation.
     */
    private boolean caclulationRunning=false;
    /**
     * Odometer meters loaded from preferences. The current trip distance is added to it in each
     * bundle, on a reset and when saving in onDestroy.
     */
    private int odo=0;
    private GpsStatus gpsStatus;
    private GpsStatus.Listener gpsStatusListener;
    /**
     * Last value returned by findNearestPoint, written on the main thread and reported under
     * SHADOW_LOOSE_TIME.
     */
    private long shadowLooseTime = 0;

    /**
     * bus must be set before onCreate runs, because setRecEnabled posts on it there.
     */
    public GpsService() {
        Injector.I.inject(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {  }
    @Override
    public void onProviderEnabled(String provider) {  }
    @Override
    public void onProviderDisabled(String provider) {  }
    private boolean isRecEnabled() {
        return recEnabled;
    }

    /**
     * Stops database recording only when switching off, then posts RecordingStateChanged even if
     * the value did not change. In onCreate this runs before db is assigned, so the null check
     * skips stopRecording there.
     */
    private void setRecEnabled(boolean recEnabled) {
        if((!recEnabled) && (db != null)){
            db.stopRecording();
        }
        this.recEnabled = recEnabled;
        bus.post(new RecordingStateChanged(recEnabled));
    }
    

    @Override
    public IBinder onBind(Intent intent) {
        return binderPassive;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "Creating service");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The recording flag is set before the notification is built, so the notification shows
        // the matching Record or Stop recording action.
        setRecEnabled(prefs.getBoolean("auto_save", false));
        // With no saved value the odometer starts at 0 meters.
        odo = prefs.getInt(ODOMETER,0);
        startForeground(NOTIFICATION_ID, prepareNotification());
        db = DatabaseAbstractionLayer.getInstance( getApplicationContext());
         tripStat = new TripStatistics(getApplicationContext());
        registerLocationReceiver();
        // Binder methods read or change fields of this service; getNavigationMessage hands out the
        // live navMessage Bundle.
        binderPassive = new IGpsService.Stub() {
            @Override
            public Bundle getNavigationMessage() throws RemoteException {
                return navMessage;
            }
            @Override
            public void resetStatistics() throws RemoteException {
                // The distance so far stays on the odometer.
                odo += tripStat.getMetersDistance();
                tripStat.reset();
                if (null != shadowRace)
                    shadowRace.resetRace();
            }

            @Override
            public void recordingEnable(boolean recordingEnabled, boolean continueLastTrack) throws RemoteException {
                // Stored before recording is enabled, so the next fix already passes the new flag
                // to putLocation.
                lastTrackContinue = continueLastTrack;
                GpsService.this.setRecEnabled(recordingEnabled);
                // Rebuilds the notification so its action button matches the new recording state.
                GpsService.this.updateServiceNotification();
            }

            @Override
            public boolean isRecordingEnabled() throws RemoteException {
                return GpsService.this.isRecEnabled();
            }

            @Override
            public void setGhost(int id) throws RemoteException {
                // Loads the track off the main thread. shadowRace is replaced only when the task
                // finishes, so until then any previous race stays active.
                new PrepareShadowRace().execute(id);
            }

            @Override
            public void startGhost() throws RemoteException {
                if (null != shadowRace)
                    shadowRace.resetRace();
            }

            @Override
            public void sendUserEvent(int event) throws RemoteException {
                if(event == EVENT_RESET_DISTANCE) tripStat.resetDistance();
            }
        };

        // Handles the notification's Exit action by dropping foreground state, location updates
        // and the wake lock. Receivers and the GPS status listener stay registered until
        // onDestroy.
        BroadcastReceiver exitListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Log.d(TAG,"Exit intent received");
                GpsService.this.stopForeground(true);
                GpsService.this.locationManager.removeUpdates(GpsService.this);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        };

        // Each receiver is kept in receivers so that onDestroy can unregister it.
        receivers.add(exitListener);
        registerReceiver(
                exitListener,
                new IntentFilter(ACTION_STOP)
        );
        
        BroadcastReceiver recordingStartListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Log.d(TAG,"Start record intent received");
                setRecEnabled(true);
                updateServiceNotification();
            }
        };
        registerReceiver(recordingStartListener,
                new IntentFilter(ACTION_RECORD));
        receivers.add(recordingStartListener);

        BroadcastReceiver recordingStopListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Log.d(TAG,"Stop record intent received");
                setRecEnabled(false);
                updateServiceNotification();
            }
        };
        registerReceiver(recordingStopListener,
                new IntentFilter(ACTION_STOP_RECORD));
        receivers.add(recordingStopListener);
    }

    /**
     * Picks the best enabled provider that needs fine accuracy, altitude and speed. With a
     * provider, updates are requested with zero minimum time and distance, so every fix is
     * delivered. Without one, LocationProviderNotFound is posted and no fixes arrive. The wake
     * lock is acquired in either case.
     */
    private void registerLocationReceiver(){
         locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setAltitudeRequired(true);
        crit.setSpeedRequired(true);
        String provider = locationManager.getBestProvider(crit, true);
        if(provider != null) {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
            locationManager.addGpsStatusListener(gpsStatusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    // Passing the previous object lets getGpsStatus refill it; the first call
                    // passes null.
                    gpsStatus = locationManager.getGpsStatus(gpsStatus);
                }
            });
        }
        else
        {
            bus.post(new LocationProviderNotFound());
        }
         wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GPS partial wake");
        wakeLock.acquire();
    }

    /**
     * Created with the instance, so it exists before onCreate adds its three receivers.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>(4);
    /**
     * Chooses the action from the current recording flag: Record when off, Stop recording when on.
     * The record and stop-record pending intents share request code 123123123 but have different
     * actions, so they resolve to separate PendingIntents.
     */
    private Notification prepareNotification() {
        Intent appIntent = new Intent(GpsService.this,
                SpeedometerMainScreen.class);
        PendingIntent appPendingIntent = PendingIntent.getActivity(
                GpsService.this, 1, appIntent, 0);
        Intent stopIntent = new Intent(ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(
                GpsService.this, 123123, stopIntent, 0);

        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setContentTitle("Move Bike Computer running")
                        .setContentText("App is running in background")
                        .setContentIntent(appPendingIntent)
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText("Move!")
                        )
                        .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Exit", stopPendingIntent);
        if(!isRecEnabled()) {
            Intent recordIntent = new Intent(ACTION_RECORD);
            PendingIntent recordPendingIntent = PendingIntent.getBroadcast(
                    GpsService.this, 123123123, recordIntent, 0);
            mBuilder.addAction(R.drawable.ic_action_record, "Record", recordPendingIntent);
        }else
        {
            Intent stopRecordIntent = new Intent(ACTION_STOP_RECORD);
            PendingIntent stopRecordPendingIntent = PendingIntent.getBroadcast(
                    GpsService.this, 123123123, stopRecordIntent, 0);
            mBuilder.addAction(R.drawable.ic_action_stop, "Stop recording", stopRecordPendingIntent);
        }
        return mBuilder.build();
    }
    /**
     * Posting again under NOTIFICATION_ID replaces the foreground notification in place.
     */
    private void updateServiceNotification(){
        NotificationManagerCompat notManager = NotificationManagerCompat.from(GpsService.this);
        notManager.notify(NOTIFICATION_ID,prepareNotification());
    }

    @Override
    public void onDestroy() {
     
        //Unregister all receivers
        for(BroadcastReceiver r : receivers)
            unregisterReceiver(r);
        locationManager.removeUpdates(this);
        // gpsStatusListener is null here when registerLocationReceiver found no provider.
        locationManager.removeGpsStatusListener(gpsStatusListener);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the odometer plus this trip's meters, cut to whole meters by the int cast; for
        // example odo 1000 and 250.7 trip meters store 1250.
        editor.putInt(ODOMETER,(int)(odo+tripStat.getMetersDistance()));
        editor.apply();
        Log.i(TAG, "Service destroyed");
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Finds the race offset for one fix off the main thread. doInBackground reads the shadowRace
     * field directly. onPostExecute, on the main thread, copies the result to shadowLooseTime and
     * clears the running flag.
     */
    private class CalcShadowTask extends AsyncTask<Location, String, String> {
        private long looseTime;

        @Override
        protected String doInBackground(Location... params) {
            looseTime = shadowRace.findNearestPoint(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            shadowLooseTime = looseTime;
            caclulationRunning=false;
            super.onPostExecute(string);
        }
    } 

    @Override
    public void onLocationChanged(Location location) {
       // Statistics take the fix first, so every bundle value below already includes it.
       tripStat.onLocation(location);
        if(isRecEnabled()) db.putLocation(location, lastTrackContinue);

        Log.d(TAG, "Accuracy "+location.getAccuracy()+" Altitude "+location.getAltitude());
        // Only one calculation runs at a time. Fixes that arrive meanwhile are skipped, not
        // queued, so SHADOW_LOOSE_TIME may come from an earlier fix.
        if(!caclulationRunning&& null!=shadowRace) { //prevents collection of locations
            caclulationRunning=true;
            new CalcShadowTask().execute(location);
        }

        // Clearing removes the previous fix's keys before the shared Bundle is refilled.
        navMessage.clear();
        navMessage.putFloat(CURRENT_SPEED, location.getSpeed());
        // getAvgSpeed gets 1 here and 0 for AVG_SPEED_GROSS below; the two keys differ only in
        // that argument.
        navMessage.putFloat(AVG_SPEED, (float) tripStat.getAvgSpeed(1));
        navMessage.putFloat(MAX_SPEED, (float) tripStat.getMaxSpeed());
        navMessage.putFloat(DISTANCE, tripStat.getMetersDistance());
        navMessage.putFloat(TRIP_TIME, tripStat.getTripTime(0));
        navMessage.putFloat(IDLE_TIME, tripStat.getIdleTime());
        navMessage.putFloat(AVG_SPEED_GROSS, (float) tripStat.getAvgSpeed(0));
        navMessage.putFloat(HDOP, location.getAccuracy());
        navMessage.putString(SATELLITES,getSatInfo());
        navMessage.putDouble(ALTITUDE,location.getAltitude());
        navMessage.putFloat(SHADOW_LOOSE_TIME, this.shadowLooseTime);
        navMessage.putFloat(TOTAL_DOWNHILL,tripStat.getTotalDownhill());
        navMessage.putFloat(TOTAL_UPHILL,tripStat.getTotalUphill());
        navMessage.putDouble(RESETABLE_DISTANCE,tripStat.getResetableDistance());
        navMessage.putInt(MIN_ALTITUDE,tripStat.getMinAlt());
        navMessage.putInt(MAX_ALTITUDE,tripStat.getMaxAlt());
        navMessage.putDouble(POWER,tripStat.getPower());
        navMessage.putDouble(CALORIES_BURNED,tripStat.getCaloriesBurned());
        // The live odometer is stored meters plus this trip's meters. resetStatistics moves the
        // trip part into odo before resetting, so the sum does not jump.
        navMessage.putFloat(ODOMETER,tripStat.getMetersDistance()+odo);
        navMessage.putParcelable(LOCATION,location);
        // Subscribers receive the live Bundle, which the next fix clears.
        bus.post(new NavigationBundle(navMessage));
        
    }
    /**
     * Returns satellites used in the fix over all reported satellites; for example 7 of 10 gives
     * "7/10". Before any GPS status event gpsStatus is null, and the caught NullPointerException
     * leaves the "-/-" default.
     */
    private String getSatInfo() {
        String gpsStatusString = "-/-";
        try{
        Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
        int inFix = 0;
        int tracked = 0;
        while(iterator.hasNext()){
            GpsSatellite s = iterator.next();
            if(s.usedInFix()) inFix++;
            tracked++;
        }
        gpsStatusString = inFix + "/" + tracked;
        }catch (NullPointerException e){

        }
        return gpsStatusString;
    }
    /**
     * Builds a ShadowRace from a stored track. In the map cursor column 0 is longitude, 1 is
     * latitude, 3 is time and 4 is bearing. The first row also seeds the starting Location.
     */
    private class PrepareShadowRace extends AsyncTask<Integer, Void, Void> {
        private ShadowRace shRace;

        @Override
        protected Void doInBackground(Integer... params) {
            // Cleared at the start, so an empty cursor yields null. onPostExecute then stores that
            // null in shadowRace, and no shadow calculation starts.
            shRace = null;
            Cursor tpCur = db.getTrackPointsForMaps(params[0]);
            while (tpCur.moveToNext()) {
                if (shRace == null) {
                    // Only the first row seeds the start point, which has no bearing and an empty
                    // provider name.
                    Location firstPoint = new Location("");
                    firstPoint.setLongitude(tpCur.getDouble(0));
                    firstPoint.setLatitude(tpCur.getDouble(1));
                    firstPoint.setTime(tpCur.getLong(3));
                    shRace = new ShadowRace(firstPoint);
                }
                // Coordinates and bearing become integer microdegrees truncated toward zero, so
                // 52.5 gives 52500000.
                TrackPoint p = new TrackPoint((int) (tpCur.getDouble(1) * 1000000), (int) (tpCur.getDouble(0) * 1000000), (int) (tpCur.getDouble(4) * 1000000), tpCur.getLong(3));
                // TrackPoint takes latitude, longitude, bearing and then time, while the cursor
                // puts longitude before latitude.
                shRace.addTrackPoint(p);
            }
            tpCur.close();
            Log.d(TAG, "Track Initialized");
            return null;
        }

        protected void onPostExecute(Void result) {
            // Assigned on the main thread, where onLocationChanged reads it.
            GpsService.this.shadowRace = shRace;
            super.onPostExecute(result);
        }
    }
}
