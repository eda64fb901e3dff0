/*
 * Robolectric tests of the older track list and the map display screen, each started by an
 * explicit intent. setUp stores a six-point track and a two-point track one hour later, then names
 * the older one. openList registers a real GpsService binder, so the list's bind reaches that
 * service. It returns an interface on the same binder, letting a test read the service's
 * navigation state. choose fakes a context-menu pick at a list position. The tests cover renaming,
 * viewing, exporting and deleting from the list menu, a geocoder-driven rename, a ghost race,
 * screens with no points or no service, the map's centring and drawing, and the display's
 * statistics and map-type menu.
 */
package pl.com.pelrario.BikeComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pelrario.BikeComputer.TestSupport.STEP;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.clickInDialog;
import static pl.com.pelrario.BikeComputer.TestSupport.idle;
import static pl.com.pelrario.BikeComputer.TestSupport.text;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.com.pelrario.BikeComputer.gpsservice.GpsService;
import pl.com.pelrario.BikeComputer.gpsservice.IGpsService;

/** The older TracksList and TrackDisplay screens, started by explicit intents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderScreensJobsTest {

    /**
     * Id of the six-point track, which setUp names.
     */
    private int older;
    /**
     * Id of the two-point track stored an hour after the older one.
     */
    private int newer;
    private TracksList list;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        older = TestSupport.storeTrack(6, T0);
        // Stored one hour after the first track, so it is the newer track of the two.
        newer = TestSupport.storeTrack(2, T0 + 3600000);
        DatabaseAbstractionLayer.getInstance(app()).renameTrack(older, "Morning ride");
    }

    private IGpsService openList() {
        GpsService service = Robolectric.buildService(GpsService.class).create().get();
        // This mapping makes the list's bindService for GpsService receive this service's binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), GpsService.class), service.onBind(null));
        list = Robolectric.buildActivity(TracksList.class).setup().get();
        idle();
        // The interface wraps the same binder the list was given, so it reads the state the list
        // changes.
        return IGpsService.Stub.asInterface(service.onBind(null));
    }

    private View row(int position) {
        ListView view = list.getListView();
        // The row view is built fresh with no recycled view, so it shows the adapter's current
        // data.
        return view.getAdapter().getView(position, null, view);
    }

    private void choose(int itemId, final int position) {
        list.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The list reads only the position from this info; the view and id are left null
                // and 0.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
        idle();
    }

    @Test
    public void listShowsTracksAndItsMenuDeletesRenamesViewsAndExports() {
        openList();
        // The newer track fills row 0, so the list puts the newest track first.
        assertEquals(String.valueOf(newer), text(row(0), R.id.TrackNumber));
        // The time column shows the track's start time in the toLocaleString form.
        assertEquals(new Date(T0).toLocaleString(), text(row(1), R.id.TrackTime));
        assertEquals("Morning ride", text(row(1), R.id.TextViewTrackTitle));

        choose(R.id.TrackeRename, 1);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(" Hills ");
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        // The entered title is stored with the surrounding spaces trimmed.
        assertEquals("Hills", text(row(1), R.id.TextViewTrackTitle));
        choose(R.id.TrackeRename, 1);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("777:key");
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        // Rename text in number:key form stores the number under premium_key and leaves the title
        // unchanged.
        assertEquals(777, prefs().getInt("premium_key", 0));
        assertEquals("Hills", text(row(1), R.id.TextViewTrackTitle));

        choose(R.id.ViewOnMap, 1);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(TrackDisplay.class.getName(), map.getComponent().getClassName());
        assertEquals(older, map.getIntExtra("trackId", 0));
        // A plain tap on a row also opens the map, passing that row's track id.
        list.getListView().performItemClick(row(0), 0, newer);
        assertEquals(newer, shadowOf(list).getNextStartedActivity().getIntExtra("trackId", 0));
        choose(R.id.export, 1);
        Intent export = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityTrackExport.class.getName(), export.getComponent().getClassName());
        assertEquals(older, export.getIntExtra("track_id", 0));

        choose(R.id.menuDelete, 0);
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);
        // The negative button deletes nothing, so both rows remain.
        assertEquals(2, list.getListView().getAdapter().getCount());
        choose(R.id.menuDelete, 0);
        // the list draws another row while the dialog shows
        row(1);
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getListView().getAdapter().getCount());
        // The positive button removed row 0, the newer track, so the older track moves to the top.
        assertEquals(String.valueOf(older), text(row(0), R.id.TrackNumber));
    }

    /** A geocoding service that answers with the addresses, or the error, a test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowAnsweringGeocoder {
        /**
         * Both fields are static, so a test sets them before choosing the menu item and must reset
         * them itself. The list is returned as it stands.
         */
        static List<Address> addresses = new ArrayList<>();
        static String error;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
                throws IOException {
            if (error != null) {
                throw new IOException(error);
            }
            return addresses;
        }
    }

    @Test
    @Config(shadows = ShadowAnsweringGeocoder.class)
    public void renameToStartPointTakesTheAddressOrKeepsTheName() {
        openList();
        ShadowAnsweringGeocoder.addresses.clear();
        ShadowAnsweringGeocoder.error = null;
        choose(R.id.itemAutoRename, 1);
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Morning ride", text(row(1), R.id.TextViewTrackTitle));

        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Main St 1");
        address.setAddressLine(1, "00-001");
        address.setAddressLine(2, "Warsaw");
        ShadowAnsweringGeocoder.addresses.add(address);
        choose(R.id.itemAutoRename, 1);
        // The three address lines are joined with single spaces.
        assertEquals("Main St 1 00-001 Warsaw", text(row(1), R.id.TextViewTrackTitle));

        ShadowAnsweringGeocoder.error = "offline";
        ShadowToast.reset();
        choose(R.id.itemAutoRename, 0);
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(newer), text(row(0), R.id.TrackNumber));
        // The newer track was never named, so its title is empty.
        assertEquals("", text(row(0), R.id.TextViewTrackTitle));
    }

    @Test
    public void ghostRaceFromTheListRunsOnTheNextFixes() throws Exception {
        IGpsService service = openList();
        // The ghost race runs against the older track, which sits at position 1.
        choose(R.id.ShadowRace, 1);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 4; i++) {
            // These fixes come 12 s apart, while the stored track's fixes are 10 s apart, and they
            // start two hours after T0.
            shadowOf(locations).simulateLocation(TestSupport.fix(i, T0 + 7200000, 12000));
            idle();
        }
        // 2 s lost a step, read one fix late
        assertEquals(4000f, service.getNavigationMessage().getFloat(GpsService.SHADOW_LOOSE_TIME), 0f);
    }

    private static TrackDisplay display(int track) {
        Intent intent = new Intent(app(), TrackDisplay.class).putExtra("trackId", track);
        return Robolectric.buildActivity(TrackDisplay.class, intent).setup().get();
    }

    @Test
    public void aTrackWithoutPointsAndAListWithoutTheServiceCrashNothing() {
        int empty = TestSupport.emptyTrack();
        list = Robolectric.buildActivity(TracksList.class).setup().get();
        idle();
        choose(R.id.itemAutoRename, 0);
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        choose(R.id.ShadowRace, 0);

        MapView map = (MapView) display(empty).findViewById(R.id.mapview);
        map.layout(0, 0, 100, 400);
        // Drawing forces the path overlay to run over a track that has no points.
        map.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Latitude of a track step in microdegrees, computed through float and then truncated, so the
     * expected spans and centre match exact integers.
     */
    private static int e6(int step) {
        return (int) ((float) (52.0 + step * STEP) * 1E6);
    }

    @Test
    public void trackDisplayCentresOnThePathAndDrawsItWithPins() {
        MapView map = (MapView) display(older).findViewById(R.id.mapview);
        // The older track runs north along one longitude through steps 0 to 5, so the longitude
        // span is 0.
        int span = e6(5) - e6(0);
        assertEquals(span, map.getLatitudeSpan());
        assertEquals(0, map.getLongitudeSpan());
        GeoPoint center = map.getMapCenter();
        // The map centres halfway along the latitude span, at longitude 21.
        assertEquals(e6(0) + span / 2, center.getLatitudeE6());
        assertEquals(21000000, center.getLongitudeE6());

        // half zoomed out, the path runs from y 300 up to y 100 in a 100 x 400 view
        map.getController().zoomToSpan(2 * span, 0);
        map.layout(0, 0, 100, 400);
        Bitmap screen = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(screen));
        // The view centre lies on the red path line.
        assertEquals(Color.RED, screen.getPixel(50, 200));
        // Green is sampled 30 px above the path's start at y 300, and blue 30 px above its end at
        // y 100. Away from the path, at x 20, the pixel stays transparent.
        assertEquals(0xff2e9d32, screen.getPixel(52, 270));
        assertEquals(0xff1545c0, screen.getPixel(52, 70));
        assertEquals(0, screen.getPixel(20, 200));
    }

    @Test
    public void trackDisplayMenuShowsCopiesAndSendsStatisticsAndSwitchesSatellite() {
        TrackDisplay display = display(older);
        assertTrue(display.getActionBar().isShowing());
        // Five steps of about 50 m make 0.25 over 50 s. That is 250 m in 50 s, or 5 m/s, which
        // gives 18.00 as the average speed.
        String stats = "Distance: 0.25\nTotal time: 0:0:50\nActive time: 0:0:50\nIdle time: 0:0:0\n"
                + "Average speed: 18.00\nAVS gross: 18.00\nMax speed: 18.00\nTotal uphill: 4\nTotal downhill: 0\n";
        shadowOf(display).clickMenuItem(R.id.itemShowStats);
        assertEquals(stats, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(display).clickMenuItem(R.id.itemCopyStats);
        assertEquals(stats, ((android.text.ClipboardManager) display.getSystemService(Context.CLIPBOARD_SERVICE))
                .getText().toString());

        shadowOf(display).clickMenuItem(R.id.itemSendStats);
        Intent send = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the statistics followed by the display's promo text.
        assertEquals(stats + TrackDisplay.promoText, send.getStringExtra(Intent.EXTRA_TEXT));

        MapView map = (MapView) display.findViewById(R.id.mapview);
        shadowOf(display).clickMenuItem(R.id.itemMapType);
        // Item 1 of the map-type dialog turns on satellite view, and item 0 turns it off.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(map.isSatellite());
        shadowOf(display).clickMenuItem(R.id.itemMapType);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(map.isSatellite());
    }
}
