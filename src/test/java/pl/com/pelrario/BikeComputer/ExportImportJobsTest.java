/*
 * Robolectric tests of exporting and importing a recorded track. setUp stores six fixes through
 * the database layer, stops recording, then looks up the newest track and names it. Some tests
 * drive the export activity by choosing the format and destination spinners and clicking export,
 * then check the file under external storage, the toast, the warning dialog or the share intent.
 * Others call the exporter directly into the app's files folder and check the CSV, KML and GPX
 * text. The last test feeds an exported CSV back through the importer and compares the points.
 */
package pl.com.pelrario.BikeComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pelrario.BikeComputer.TestSupport.T0;
import static pl.com.pelrario.BikeComputer.TestSupport.app;
import static pl.com.pelrario.BikeComputer.TestSupport.prefs;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportImportJobsTest {

    /**
     * Id of the track that setUp records, looked up as the newest track once recording stops.
     */
    private int track;

    /** Six points 10 s and about 50 m apart at 5.5 m/s. */
    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(app());
        for (int i = 0; i < 6; i++) {
            Location fix = TestSupport.fix(i, T0, 10000);
            fix.setSpeed(5.5f);
            db.putLocation(fix, false);
        }
        db.stopRecording();
        track = TestSupport.newestTrack();
        db.renameTrack(track, "Ride");
    }

    private static File exported(String name) {
        // Exports to the SD card destination go to this folder, named track_no<id> plus the
        // format's extension.
        return new File(Environment.getExternalStorageDirectory(), "bikeComputer/" + name);
    }

    private static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Both arguments are spinner positions. The tests show that format 0 gives .kml, 1 gives .csv
     * and 2 gives .gpx, and that destination 0 writes to the SD card while 1 shares.
     */
    private ActivityTrackExport export(int format, int destination) {
        Intent intent = new Intent(app(), ActivityTrackExport.class).putExtra("track_id", track);
        ActivityTrackExport activity = Robolectric.buildActivity(ActivityTrackExport.class, intent).setup().get();
        ((Spinner) activity.findViewById(R.id.spinnerExportFormat)).setSelection(format);
        ((Spinner) activity.findViewById(R.id.spinnerExportDestination)).setSelection(destination);
        activity.findViewById(R.id.buttonExport).performClick();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void exportToSdCardWritesTheFileAndSaysDone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityTrackExport activity = export(0, 0);
        assertTrue(exported("track_no" + track + ".kml").exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The SD card destination starts no other activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareDestinationAlsoStartsAShareChooserWithTheFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityTrackExport activity = export(2, 1);
        // The share destination wraps its send intent in a chooser, and the send intent carries
        // the written file as its stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(exported("track_no" + track + ".gpx")).getPath(),
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void unmountedStorageShowsTheWarningAndWritesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        export(1, 0);
        assertEquals(app().getString(R.string.sd_not_mounted),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With storage unmounted, no CSV file is written.
        assertFalse(exported("track_no" + track + ".csv").exists());
    }

    @Test
    public void csvHasTheHeaderAndOneLinePerPoint() throws Exception {
        File csv = new File(app().getFilesDir(), "t.csv");
        new TrackExporter(app(), track).exportToCsv(csv);
        List<String> lines = lines(csv);
        // Seven lines: the header line and one line for each of the six fixes.
        assertEquals(7, lines.size());
        assertEquals("Move! Bike Computer4.0.10 55", lines.get(0));
        // A point line holds latitude;longitude;altitude;speed;time. This is the first fix, with
        // its time in milliseconds.
        assertEquals("52.0;21.0;100.0;5.5;" + T0, lines.get(1));
    }

    @Test
    public void kmlHasThePlacemarkAndThePointsTheExportFilterKeeps() throws Exception {
        // only the time limit can keep a point: 25 s
        prefs().edit().putFloat("filter_ex_distance", 1000).putFloat("filter_ex_bearing", 360)
                .putFloat("filter_ex_time", 25).commit();
        File kml = new File(app().getFilesDir(), "t.kml");
        new TrackExporter(app(), track).exportToKml(kml);
        String text = String.join("\n", lines(kml));
        assertTrue(text, text.contains("<Placemark>\n<name>\nRide\n</name>\n<description>\n"
                + "Track taken by Move! Bike Computer on "));
        // KML writes longitude,latitude,altitude. With points 10 s apart, step 0 is kept, steps 1
        // and 2 (10 and 20 s) are dropped, and step 3 at 30 s is kept with altitude 103. Steps 4
        // and 5 are only 10 and 20 s past step 3, so they are dropped.
        assertTrue(text, text.contains("<coordinates>\n21.0,52.0,100.0\n21.0,"
                + (52.0 + 3 * TestSupport.STEP) + ",103.0\n</coordinates>"));
    }

    @Test
    public void gpxHasOneTrackPointPerFixWithUtcTimeAndSpeed() throws Exception {
        File gpx = new File(app().getFilesDir(), "t.gpx");
        new TrackExporter(app(), track).exportToGpx(gpx);
        List<String> lines = lines(gpx);
        // All six fixes appear as track points.
        assertEquals(6, lines.stream().filter(line -> line.startsWith("<trkpt")).count());
        String text = String.join("\n", lines);
        assertTrue(text, text.contains("<trkpt lat=\"52.0\" lon=\"21.0\">\n<ele>\n100.0\n</ele>\n"
                + "<time>\n2014-05-13T16:53:20Z\n</time>\n<speed>\n5.5\n</speed>\n</trkpt>"));
        // The file ends with the closing root tag.
        assertEquals("</gpx>", lines.get(lines.size() - 1));
    }

    @Test
    public void kmlAndGpxForAFileThatCannotBeOpenedWriteNothing() {
        File missing = new File(app().getFilesDir(), "missing");
        new TrackExporter(app(), track).exportToKml(new File(missing, "t.kml"));
        new TrackExporter(app(), track).exportToGpx(new File(missing, "t.gpx"));
        // Neither exporter creates the missing parent folder, and neither lets the failure escape.
        assertFalse(missing.exists());
    }

    @Test
    public void importStoresAnExportedCsvAsANewTrackWithTheSamePoints() throws Exception {
        File csv = new File(app().getFilesDir(), "t.csv");
        new TrackExporter(app(), track).exportToCsv(csv);
        new TrackImporter(app()).importCsvTrack(csv);

        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(app());
        Cursor tracks = db.getSavedTracks();
        // Two saved tracks: the recorded one and the imported copy.
        assertEquals(2, tracks.getCount());
        tracks.moveToFirst();
        // The id in the first row is read as the imported track.
        Cursor imported = db.getTrackPoints(tracks.getInt(0));
        Cursor original = db.getTrackPoints(track);
        assertEquals(6, imported.getCount());
        while (original.moveToNext() && imported.moveToNext()) {
            // The first five columns of every point must match within 1e-9.
            for (int column = 0; column < 5; column++) {
                assertEquals(original.getDouble(column), imported.getDouble(column), 1e-9);
            }
        }
    }
}
