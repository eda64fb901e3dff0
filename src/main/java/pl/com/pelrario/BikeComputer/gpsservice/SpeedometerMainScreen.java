/*
 * Runs the bike computer's main screen, which shows gauges fed by a background GPS service.
 * onCreate starts the service if it is not running, collects the gauge views, restores their data
 * types and color from preferences, and schedules a poll of the recording state. onResume binds to
 * the service and registers on the bus and for the service's stop broadcast; onPause undoes all
 * three. Navigation messages from the bus are drawn on every gauge. Recording, reset and exit
 * actions reach the service through its bound interface.
 */
package pl.com.pelrario.BikeComputer.gpsservice;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import pl.com.pelrario.BikeComputer.ApplicationMbc;
import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.gauge.GaugeDataLayout;
import pl.com.pelrario.BikeComputer.gauge.GaugeView;
import pl.com.pelrario.BikeComputer.gauge.GpsGaugeProvider;
import pl.com.pelrario.BikeComputer.injections.Injector;
import pl.com.pelrario.BikeComputer.trackviewer.ActivityTrackViewer;
import pl.com.pelrario.BikeComputer.util.ColorChooser;

public class SpeedometerMainScreen extends AppCompatActivity {

    private static final String TAG = "BCGui";
    private AlertDialog.Builder dialogChooseData;
    /**
     * Local copy of the service's recording flag. It is overwritten by the delayed poll, by
     * recording-state bus events and by the record toggle, and it drives the red dot and the
     * checkbox.
     */
    private boolean recordingEnable = false;
    /**
     * Holds one data type per gauge slot and converts it to and from the string stored under
     * gaugeLayout.
     */
    private GaugeDataLayout layout;
    /**
     * Filled once in onCreate in depth-first layout order. That order is the slot index used when
     * saving and restoring, and the first entry supplies the saved text color.
     */
    private List<GaugeView> gauges;
    private SharedPreferences sharedPref;
    /**
     * Gauge that was last long-pressed; the data-type dialog writes its choice into it.
     */
    private GaugeView dataGaugeClicked;
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Set by the view injector in onCreate, so these fields are null until ButterKnife.inject has
     * run.
     */
    @InjectView(R.id.checkboxRecord) CheckBox mCheckBoxRecord;
    @InjectView(R.id.plusOneButton) PlusOneButton mPlusOneButton;
    @InjectView(R.id.imageViewRedDot) ImageView imageViewRedDot;


    private AdView mAdView;
    /**
     * Set by the dependency injector in the constructor, registered in onResume and unregistered
     * in onPause.
     */
    @Inject Bus bus;

    private static final String APP_URL ="https://play.google.com/store/apps/details?id=pl.com.pelrario.BikeComputer";
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * GPS provider
     */
    private GpsGaugeProvider gpsControler;

    private BroadcastReceiver exitReceiver;

    /**
     * Gps service variables
     */
    private Handler handler;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, so every call site
     * checks it for null first.
     */
    private IGpsService gpsService;
    /**
     * Recreated by every bindService call, so onPause unbinds the connection made by the latest
     * onResume.
     */
    private GpsServiceConnection serviceConnection;

    boolean isRecordingEnable() {
        return recordingEnable;
    }

    void setRecordingEnable(boolean recordingEnable) {
        this.recordingEnable = recordingEnable;
    }

    /**
     * Injection runs before onCreate, so bus is already set when onResume registers it.
     */
    public SpeedometerMainScreen() {
        Injector.I.inject(this);
    }

    /**
     * Called by the bus for each navigation message, but only while the screen is registered,
     * between onResume and onPause. The provider stores the statistics, then displayData pushes
     * them into every gauge.
     */
    @Subscribe
    public void handleNavigationMessage(GpsService.NavigationBundle navigationBundle){
        gpsControler.setStatistics(navigationBundle.getNavMessage());
        displayData();
    }

    /**
     * INVISIBLE hides the red dot but keeps its space, so the layout does not shift when recording
     * toggles.
     */
    private void updateRecordingIndicators() {
        if (isRecordingEnable()) {
            imageViewRedDot.setVisibility(View.VISIBLE);
        } else {
            imageViewRedDot.setVisibility(View.INVISIBLE);
        }
        mCheckBoxRecord.setChecked(isRecordingEnable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only for its side effect of setting up the database instance with the application
        // context; the result is not kept.
        DatabaseAbstractionLayer.getInstance(getApplicationContext());
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        /** Start service if it is not running
         * Check if service is running
         */
        startService();

        layout = new GaugeDataLayout();
        handler = new Handler();
        // ButterKnife.inject must follow setContentView, because the injected views are looked up
        // in this layout.
        setContentView(R.layout.grids);
        ButterKnife.inject(this);

        // setPremiumUser below needs mAdView, so the ad view is fetched and loaded first.
        mAdView =(AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setPremiumUser();
        checkForGps();
        showInitDialog();

        // The list must exist before initializeGaugesList appends to it.
        gauges = new Vector<>();

        Tracker applicationTracker = ((ApplicationMbc) getApplication()).getApplicationTracker();
        applicationTracker.setScreenName("Application started");
        applicationTracker.send(new HitBuilders.AppViewBuilder().build());

        // Created before restoreScreenLayout, which uses it to label each gauge.
        gpsControler = new GpsGaugeProvider(getApplicationContext());
        gpsControler.setUnits();

        /** Callbacks */
        View.OnLongClickListener gaugeLongClickListener = new View.OnLongClickListener(){
            // The dialog is shown before dataGaugeClicked is set. This works because the item
            // listener only runs after the user picks an entry, and by then the field holds this
            // gauge. Returning true consumes the long press.
            public boolean onLongClick(View view) {
                dialogChooseData.create().show();
                dataGaugeClicked = (GaugeView) view;
                return true;
            }
        };
        View.OnClickListener gaugeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaugeView gauge = (GaugeView) view;
                // A tap only acts on a partial-distance gauge while the service is bound; taps on
                // other gauges do nothing.
                if (gauge.dataType == GpsGaugeProvider.PARTIAL_DISTANCE && gpsService != null) {
                    try {
                        gpsService.sendUserEvent(GpsService.EVENT_RESET_DISTANCE);
                    } catch (RemoteException ignore) {
                        ignore.printStackTrace();
                    }
                }

            }
        };


        dialogChooseData = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener diOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the chosen position in the GaugeDataTypes array and is used directly as
                // the data type. For example, picking the third entry sets dataType to 2.
                dataGaugeClicked.dataType = which;
                gpsControler.setLabel(dataGaugeClicked);
                try {
                    // A NullPointerException from setValue is printed and swallowed, so the new
                    // label stays even if no value is shown.
                    gpsControler.setValue(dataGaugeClicked);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Long click listener to change label
         */
        dialogChooseData.setTitle(R.string.DlChooseData);
        dialogChooseData.setItems(R.array.GaugeDataTypes, diOnClick);

        // Passing null makes the search start at the main layout root.
        initializeGaugesList(null);
        Log.d(TAG, "current gauges number: "+gauges.size());

        for (GaugeView gv: gauges){
            gv.setOnLongClickListener(gaugeLongClickListener);
            gv.setOnClickListener(gaugeClickListener);
        }

        // Must run after the gauges are collected, so each restored data type lands on the gauge
        // at the same index.
        restoreScreenLayout();

        // First check of the recording state comes after 10 seconds. registerCallBack then retries
        // every 3 seconds until the service is bound.
        handler.postDelayed(registerCallBack,10000);

        setScreenLocks();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                null,
                R.string.menu_open_manual,
                R.string.menu_open_manual
        );
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer toggle icon with the drawer's open state once the activity state has
        // been restored.
        mActionBarDrawerToggle.syncState();
    }

    @Override
    protected void onResume(){
        super.onResume();
        registerExitReceiver();
        bus.register(this);

        mPlusOneButton.initialize(APP_URL,PLUS_ONE_REQUEST_CODE);
        // Screen locks and units are re-read on every resume, so changes made in the settings
        // screen apply when the user returns.
        setScreenLocks();
        gpsControler.setUnits();
        // Binding here and unbinding in onPause means the screen only talks to the service while
        // it is in the foreground.
        bindService();
    }

    /** Collects GaugeView views placed on layout into the gauges list */
    private void initializeGaugesList(ViewGroup layout){
        if (layout==null){
            layout = (ViewGroup) findViewById(R.id.SpeedomerMainLayout);
        }
        for (int i=0; i<layout.getChildCount(); i++){
                // The match is on the exact class, so a GaugeView subclass is not collected and is
                // only searched if it is a ViewGroup.
                if (layout.getChildAt(i).getClass().equals(GaugeView.class)){
                    gauges.add((GaugeView) layout.getChildAt(i));
                } else if (layout.getChildAt(i) instanceof ViewGroup) {
                    initializeGaugesList((ViewGroup) layout.getChildAt(i));
                }
        }
    }

    @Override
    protected void onPause() {
        // Undoes the three registrations made in onResume.
        unbindService(serviceConnection);
        unregisterReceiver(exitReceiver);
        bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The layout is saved on stop, so it is written each time the screen leaves view.
        saveScreenLayout();
        super.onStop();
    }



    /**
     * Polls until the service is bound, then reads the recording flag once and refreshes the
     * indicators. It does not reschedule after a read, even a failed one.
     */
    private Runnable registerCallBack = new Runnable() {
        @Override
        public void run() {
            if (gpsService==null){
                handler.postDelayed(this,3000);
            }else {
                try {
                    setRecordingEnable(gpsService.isRecordingEnabled());
                    updateRecordingIndicators();
                }catch (Exception ignore){
                    ignore.printStackTrace();
                }

            }
        }
    };


    /**
     * Starting the service, not only binding to it, lets it keep running after the screen unbinds.
     * The running check avoids sending a second start request.
     */
    private void startService(){
        if (!isServiceRunning()){
            startService(new Intent(this, GpsService.class));
            Log.d(TAG, "startService");
        }
    }

    public void registerExitReceiver(){
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // false skips the confirmation, so a stop broadcast from the service closes the
                // screen at once.
                closeApp(false);
            }
        };
        registerReceiver(exitReceiver,new IntentFilter(GpsService.ACTION_STOP));
    }

    /** Checks if service is running */
    private boolean isServiceRunning(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first 50 running services are examined. The loop continues after a match, so
        // the result simply says whether any entry names GpsService.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(50);
        assert list != null;
        Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator();
        boolean flag=false;
        while (iterator.hasNext()){
            ActivityManager.RunningServiceInfo info = iterator.next();
            if(info.service.getClassName().equals(GpsService.class.getName()) ){
                flag = true;
            }
        }
        return flag;
    }

    private class GpsServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // A null result from asInterface is only logged, which leaves gpsService null so
            // callers skip their service calls.
            gpsService = IGpsService.Stub.asInterface(service);
            if (gpsService ==null){
                Log.e(TAG, "gpsService is null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gpsService = null;
            Log.d(TAG,"onServiceDisconnected");
        }
    }

    private void bindService(){
        serviceConnection = new GpsServiceConnection();
        Intent intent = new Intent(this,GpsService.class);
        bindService(intent, serviceConnection,BIND_AUTO_CREATE);
    }

    /** Inflates the main menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first; if it handles the item, the menu checks
        // below are skipped.
        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_settings){
            Intent intent = new Intent();
            // The settings activity is named by a string, so renaming that class would break this
            // line without a compile error.
            intent.setClassName(getPackageName(),"pl.com.pelrario.BikeComputer.Settings");
            startActivity(intent);
        }
        if (item.getItemId() == R.id.menu_change_color) {
            chooseTextColor();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Start/Stop event recording */
    @OnClick(R.id.checkboxRecord)
    public void togleSaveTrack(){
        // Clicking has already flipped the checkbox, so refreshing the indicators puts it back to
        // the last known recording state.
        if (gpsService == null) {
            // Not bound yet: the box goes back to the state the service last reported.
            updateRecordingIndicators();
            return;
        }
        try {
            // The new state is the opposite of what the service reports, not of the checkbox.
            // Indicators are not refreshed here; they change when onRecordingStateChanged runs.
            setRecordingEnable(!gpsService.isRecordingEnabled());
            if (isRecordingEnable()){
                gpsService.recordingEnable(true, false);
            }else {
                gpsService.recordingEnable(false,false);
            }
        } catch (RemoteException ignore) {
            ignore.printStackTrace();
        }

    }

    /** Reset statistics */
    @OnClick(R.id.textViewReset)
    public void reset() {
        try {
            if (gpsService != null) {
                gpsService.resetStatistics();
            }
        } catch (RemoteException e) {
            Log.e(TAG,"Problem with service",e);
        }
        // The drawer closes even when the service is unbound or the call fails.
        mDrawerLayout.closeDrawers();
    }

    /** Show track viewer */
    @OnClick(R.id.textViewTracks)
    public void openTracks() {
        Intent intent = new Intent(this,ActivityTrackViewer.class);
        startActivity(intent);
        mDrawerLayout.closeDrawers();
    }



    /* Used to display stored statistics */
    private void displayData(){
        // Each gauge reads its value from the provider according to its own data type.
        for (GaugeView gauge:gauges){
            gpsControler.setValue(gauge);
        }
    }

    private void setScreenLocks(){
        // backlightlock: 0 clears keep-screen-on and 1 or 2 set it. Any other value leaves the
        // window flag unchanged.
        int backlightLock = sharedPref.getInt("backlightlock",0);
        switch (backlightLock){
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
        }
        // orientation: 0 follows the sensor, 1 forces portrait and 2 forces landscape. Other
        // values keep the current request.
        int orientation = sharedPref.getInt("orientation",0);
        switch (orientation){
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

    }

    /**
     * Saves screen layout in shared preferences
     */
    private void saveScreenLayout(){
        int i=0;
        for (GaugeView gauge:gauges){
            // Gauge i writes slot i, so the list order must match the one used in
            // restoreScreenLayout.
            layout.setDataType(i,gauge.dataType);
            i++;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("gaugeLayout", layout.getLayoutString());
        // Color comes from the first gauge only. This needs a non-empty list, since get(0) throws
        // on an empty one. It relies on setTextColor keeping all gauges the same color.
        editor.putInt("textcolor",gauges.get(0).getTextColor());
        editor.apply();
        Log.d(" ", layout.toString());
    }

    /** loads screen layout from preferences and sets gauge labels accordingly */
    private void restoreScreenLayout(){
        // Used until a layout has been saved, such as on first start.
        String defaultValue = "0p2p3p4p6p7p10p11p8p9p0p0p0";
        String layoutString = sharedPref.getString("gaugeLayout", defaultValue);
        layout.setLayout(layoutString);
        // Fully opaque ARGB color, used until a text color is saved.
        int defaultColor = 0xff219cc9;
        int textColor = sharedPref.getInt("textcolor",defaultColor);
        int i=0;
        for (GaugeView gauge:gauges){
            // Slot i of the restored layout gives gauge i its data type, and the provider then
            // sets the matching label.
            gauge.dataType = layout.getDataType(i);
            gpsControler.setLabel(gauge);
            gauge.setTextColor(textColor);
            i++;
        }
    }

    private void setPremiumUser(){
        // Every listed value is compared with the stored key. Any match hides the ad view with
        // GONE so it takes no space; with no match the ad stays visible.
        int key = sharedPref.getInt("premium_key",0);
        int[] checkKey = {837362,899887,635542,884938,285345,736553};
        for (int k:checkKey){
            if (k == key){
                mAdView.setVisibility(View.GONE);
                Log.w(TAG,"Ads disabled");
            }
        }
    }

    @Subscribe
    public void onRecordingStateChanged(GpsService.RecordingStateChanged event){
        setRecordingEnable(event.isState());
        updateRecordingIndicators();
    }

    @Subscribe
    public void locationProviderNotFound(LocationProviderNotFound event){
        // Shows the same dialog as the startup GPS check.
        showNoLocationProviderDialog();
    }


    private void showInitDialog() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String msg;
        int units = sharedPref.getInt("units",0);
        // The notice appears only while this flag is unset. The flag is cleared right after the
        // dialog is shown, whether or not Ok is pressed.
        boolean showMessage = sharedPref.getBoolean("showInitDialog", true);
        if (showMessage){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Units are set to METRIC by default. Use settings to change it")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("showInitDialog",false);
            editor.apply();
        }
        // units 0 gives "Metric units" and 1 gives "Miles, feet, yards". Any other value, such as
        // 2, gives "----". The toast appears on every onCreate.
        switch (units){
            case 0: msg = "Metric units";
                break;
            case 1: msg = "Miles, feet, yards";
                break;
            default: msg="----";
        }
        Toast.makeText(SpeedometerMainScreen.this,msg,Toast.LENGTH_LONG).show();
    }

    private void checkForGps(){
        LocationManager locationManager = (LocationManager) getSystemService(
                        Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; other location providers do not stop the dialog.
        boolean enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // if GPS is disabled, offer to open the location settings
        if (!enabled) {
            showNoLocationProviderDialog();
        }
    }

    private void showNoLocationProviderDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_disabled)
                .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        final Intent intent = new Intent(
                                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Opens the system location settings. The dialog is not
                                        // cancelable, so the user must choose yes or no.
                                        startActivity(intent);
                                    }
                                });
        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    private void chooseTextColor(){
        // The chooser starts at the first gauge's color, and each chosen color goes to all gauges.
        // It is only saved when saveScreenLayout runs on stop.
        ColorChooser colorChooserDialog = new ColorChooser(this, new ColorChooser.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                setTextColor(color);
            }
        },gauges.get(0).getTextColor());
        colorChooserDialog.show();
    }

    private void setTextColor(int color){
        for (GaugeView gauge:gauges){
            gauge.setTextColor(color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
        // Back is consumed and asks for confirmation, because closing also stops the GPS service.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeApp(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.textViewExit)
    public void closeApp(){
        closeApp(true);
    }

    public void closeApp(boolean showDialog){
        // The dialog is built even when showDialog is false and it is never shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This will stop tracking. Continue?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The service is stopped before finish so that tracking ends along with
                        // the screen.
                        stopService(new Intent(SpeedometerMainScreen.this, GpsService.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        if (showDialog) {
            alert.show();
        } else {
            stopService(new Intent(this, GpsService.class));
            finish();
        }
    }

}
