/*
 * Drives the track viewer the way a user reaches it: setUp stores two tracks, opens the main
 * screen and follows its Tracks click to the viewer intent, so each test starts on the list of
 * saved tracks. Tests rename, delete and export rows, then open a row into FragmentTabs and check
 * its map, statistics and chart pages through the action bar tabs. open clicks a row and returns
 * the fragment in the content container, page finds a child fragment of the tabs by class, and
 * selectTab switches tabs and idles so the switch takes effect. The newer track is listed first,
 * so most tests open row 0.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pelrario.BikeComputer.TestSupport.STEP;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.clickInDialog;
import static pl.com.pelrario.BikeComputer.TestSupport.idle;
import static pl.com.pelrario.BikeComputer.TestSupport.text;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.com.pelrario.BikeComputer.ActivityTrackExport;
import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.TestSupport;
import pl.com.pelrario.BikeComputer.gpsservice.SpeedometerMainScreen;
import pl.com.pelrario.BikeComputer.plots.FragmentPlots;
import pl.com.pelrario.BikeComputer.plots.TrackDataSeries;

@RunWith(RobolectricTestRunner.class)
public class TrackViewerJobsTest {

    private int older;
    private int newer;
    private ActivityController<ActivityTrackViewer> controller;
    private ActivityTrackViewer viewer;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // The older track has two fixes at T0; the newer one has six fixes an hour later and gets
        // a name, so its row shows a title.
        older = TestSupport.storeTrack(2, T0);
        newer = TestSupport.storeTrack(6, T0 + 3600000);
        DatabaseAbstractionLayer.getInstance(app()).renameTrack(newer, "Evening ride");
        SpeedometerMainScreen main = Robolectric.buildActivity(SpeedometerMainScreen.class).setup().get();
        main.findViewById(R.id.textViewTracks).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The viewer is built from the intent the main screen started, as Android would start it.
        controller = Robolectric.buildActivity(ActivityTrackViewer.class, intent).setup();
        viewer = controller.get();
        idle();
    }

    private ListView list() {
        return (ListView) viewer.findViewById(R.id.list);
    }

    /**
     * Builds a new row view for the position, so its texts show the adapter's current data.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private void rename(int position, String name) {
        row(position).findViewById(R.id.buttonRename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void drawerTracksListsSavedTracksNewestFirst() {
        assertEquals(2, list().getAdapter().getCount());
        View first = row(0);
        assertEquals(String.valueOf(newer), text(first, R.id.TrackNumber));
        assertEquals("Evening ride", text(first, R.id.TextViewTrackTitle));
        // Row 0 is the newer track, with its id, its name and its start time as Date.toString.
        assertEquals(new Date(T0 + 3600000).toString(), text(first, R.id.TrackTime));
        assertEquals(String.valueOf(older), text(row(1), R.id.TrackNumber));
    }

    @Test
    public void renameStoresTheTrimmedNameOrAKeyInstead() {
        rename(1, "  Morning ride ");
        assertEquals("Morning ride", text(row(1), R.id.TextViewTrackTitle));

        // A name of this form is taken as a key: it is stored under premium_key and not as the
        // track's title.
        rename(1, "12345:key");
        assertEquals(12345, prefs().getInt("premium_key", 0));
        assertEquals("Morning ride", text(row(1), R.id.TextViewTrackTitle));
        SpeedometerMainScreen main = Robolectric.buildActivity(SpeedometerMainScreen.class).setup().get();
        // A main screen started after the key still shows the ad view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndRemovesTheTrackWithItsPoints() {
        row(0).findViewById(R.id.buttonDelete).performClick();
        // Cancelling the confirmation keeps both tracks.
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list().getAdapter().getCount());

        row(0).findViewById(R.id.buttonDelete).performClick();
        clickInDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(String.valueOf(older), text(row(0), R.id.TrackNumber));
        // Confirming removes the row and every point of the track.
        assertEquals(0, DatabaseAbstractionLayer.getInstance(app()).getTrackPoints(newer).getCount());
    }

    @Test
    public void exportButtonStartsTheExportOfTheTrack() {
        row(1).findViewById(R.id.buttonShare).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ActivityTrackExport.class.getName(), intent.getComponent().getClassName());
        // The export screen gets the row's track id; row 1 is the older track.
        assertEquals(older, intent.getIntExtra("track_id", 0));
    }

    private static FragmentTabs open(ActivityTrackViewer viewer, int position) {
        ListView list = (ListView) viewer.findViewById(R.id.list);
        list.getAdapter().getView(position, null, list).performClick();
        idle();
        // The tabs take the list's place in the activity's content container.
        return (FragmentTabs) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private FragmentTabs openNewer() {
        return open(viewer, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentTabs tabs, Class<T> type) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Test
    public void rowOpensTabsWhoseActionBarTabsMoveThePagerAndBackReturnsToTheList() {
        FragmentTabs tabs = openNewer();
        ActionBar bar = viewer.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals("Map", bar.getTabAt(0).getText());
        assertEquals("Statistics", bar.getTabAt(1).getText());
        assertEquals("Charts", bar.getTabAt(2).getText());
        bar.selectTab(bar.getTabAt(2));
        idle();
        // Selecting the third action bar tab moves the pager to page 2.
        assertEquals(2, ((ViewPager) tabs.getView().findViewById(R.id.viewPager)).getCurrentItem());

        viewer.onBackPressed();
        idle();
        // Back returns to the list, and the action bar leaves tab navigation.
        assertTrue(viewer.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentTracksList);
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
    }

    private static GoogleMap map(FragmentMap fragment) {
        // Relies on the callback having run before getMapAsync returns; if it has not, this
        // returns null.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    /**
     * Step s of the ride lies at latitude 52 + s × STEP on the 21st meridian.
     */
    private static void assertAt(int step, LatLng point) {
        assertEquals(52.0 + step * STEP, point.latitude, 1e-5);
        assertEquals(21.0, point.longitude, 1e-5);
    }

    @Test
    public void mapTabDrawsTheThinnedPathWithMarkersAndSwitchesMapType() {
        GoogleMap map = map(page(openNewer(), FragmentMap.class));
        // 10 s and 50 m a step: kept are the first, the one past 100 m, and the last
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertEquals(3, path.size());
        assertAt(0, path.get(0));
        assertAt(3, path.get(1));
        assertAt(5, path.get(2));
        List<MarkerOptions> markers = map.getMarkers();
        assertAt(0, markers.get(0).getPosition());
        assertAt(5, markers.get(1).getPosition());
        // The markers sit at the first and the last fix, and the start marker carries a bitmap
        // icon.
        assertNotNull(markers.get(0).getIcon().getBitmap());
        // The camera frames the ride from its first fix to its last.
        LatLngBounds bounds = map.getCamera().getBounds();
        assertAt(0, bounds.southwest);
        assertAt(5, bounds.northeast);

        // The map type menu items switch this same map instance.
        shadowOf(viewer).clickMenuItem(R.id.mapTypeSatellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(viewer).clickMenuItem(R.id.mapTypeTerrain);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void statisticsTabShowsAndSharesTheTrackFigures() {
        FragmentTabs tabs = openNewer();
        selectTab(viewer, 1);
        String text = ((TextView) page(tabs, FragmentStatistics.class).getView()
                .findViewById(R.id.textViewStatistics)).getText().toString();
        // Six fixes: 250 m over 50 s at 5 m/s is 18 km/h with no idle time, and altitudes of 100
        // to 105 m give 4 m up, counted from the second fix.
        assertTrue(text, text.startsWith("Distance: 0.25km\nTotal time: 0:0:50 \nActive time: 0:0:50\n"
                + "Idle time: 0:0:0\nAverage speed: 18.00 km/h\nAVS gross: 18.00 km/h\nMax speed: 18.00 km/h\n"
                + "Total uphill: 4 m\n"));

        // Share wraps a send intent in a chooser, and the text sent equals the text shown.
        shadowOf(viewer).clickMenuItem(R.id.shareStats);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void selectTab(ActivityTrackViewer viewer, int position) {
        viewer.getSupportActionBar().selectTab(viewer.getSupportActionBar().getTabAt(position));
        idle();
    }

    @Test
    public void tabsKeepTheirTrackWhenAnotherViewerOpensOneAndWhenRecreated() {
        openNewer();
        // Another viewer opens the older track, then this viewer is recreated; its pages must
        // still show the newer track.
        open(Robolectric.buildActivity(ActivityTrackViewer.class).setup().get(), 1);
        viewer = controller.recreate().get();
        idle();
        FragmentTabs tabs = (FragmentTabs) viewer.getSupportFragmentManager().findFragmentById(android.R.id.content);
        selectTab(viewer, 1);
        String text = ((TextView) page(tabs, FragmentStatistics.class).getView()
                .findViewById(R.id.textViewStatistics)).getText().toString();
        assertTrue(text, text.startsWith("Distance: 0.25km\n"));
        selectTab(viewer, 2);
        XYPlot plot = (XYPlot) page(tabs, FragmentPlots.class).getView().findViewById(R.id.mySimpleXYPlot);
        // Six fixes give five plot points, the first fix seeding the trip.
        assertEquals(5, ((TrackDataSeries) plot.getSeriesSet().iterator().next()).size());
    }

    @Test
    public void aTrackWithoutPointsOpensWithAnEmptyMapAndZeroFigures() {
        // The empty track is now the newest, so it sits in row 0.
        TestSupport.emptyTrack();
        ActivityTrackViewer another = Robolectric.buildActivity(ActivityTrackViewer.class).setup().get();
        FragmentTabs tabs = open(another, 0);
        assertTrue(map(page(tabs, FragmentMap.class)).getMarkers().isEmpty());
        String text = ((TextView) page(tabs, FragmentStatistics.class).getView()
                .findViewById(R.id.textViewStatistics)).getText().toString();
        assertTrue(text, text.startsWith("Distance: 0.00km\nTotal time: 0:0:0 \n"));
        // The charts tab is opened on a track with no points; it must open without throwing.
        selectTab(another, 2);
    }

    @Test
    public void chartsTabPlotsSpeedOverTime() {
        FragmentTabs tabs = openNewer();
        selectTab(viewer, 2);
        XYPlot plot = (XYPlot) page(tabs, FragmentPlots.class).getView().findViewById(R.id.mySimpleXYPlot);
        TrackDataSeries series = (TrackDataSeries) plot.getSeriesSet().iterator().next();
        assertEquals(5, series.size());
        // Point 0 is the second fix, 10 s after the start, at 18 km/h.
        assertEquals(10000L, series.getX(0));
        assertEquals(18.0, series.getY(0).doubleValue(), 1e-4);
        assertEquals("total time", plot.getDomainLabel());
        assertEquals("speed [km/h]", plot.getRangeLabel());
    }
}
