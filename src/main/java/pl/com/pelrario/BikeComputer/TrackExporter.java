/*
 * Writes one saved track to a CSV, KML or GPX file and then asks the media scanner to index the
 * file. The constructor reads the track's name and start time and opens a cursor over its points;
 * each export walks that cursor row by row and then closes it, so an instance serves a single
 * export. The two XML formats send all their output through an XmlExportHelper whose onWrite
 * writes each piece plus a newline to the shared writer field. Point rows are read by index: 0
 * latitude, 1 longitude, 2 altitude, 3 speed and 4 time in milliseconds, the same order
 * TrackImporter parses back.
 */
package pl.com.pelrario.BikeComputer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pl.com.pelrario.BikeComputer.util.XmlExportHelper;

public class TrackExporter {

    private static final String TAG = "TrackExporter";
    /**
     * Shared by the export methods and read by the helpers' onWrite at each write, so it must be
     * opened before any helper call.
     */
    private BufferedWriter out;
    private Cursor trackPoints;
    private Cursor track;
    private String name;
    private String description;
    private String startDate;
    private Context context;

    private static final String GPX_HEADER = "<gpx version=\"1.1\" creator=\""
            + "Move! Bike Computer" + " " + "4.0.10" + " " + "55" +
            "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\" "
            + "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 "
            + "http://www.topografix.com/GPX/1/1/gpx.xsd "
            + "http://www.topografix.com/GPX/gpx_overlay/0/3 "
            + "http://www.topografix.com/GPX/gpx_overlay/0/3/gpx_overlay.xsd "
            + "http://www.topografix.com/GPX/gpx_modified/0/1 "
            + "http://www.topografix.com/GPX/gpx_modified/0/1/gpx_modified.xsd\">";
    private static final String KML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    public TrackExporter(Context context, int _id) {
        this.context = context;
        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(context);
        track = db.getSavedTracks(_id);
        // Only the first row is used; column 2 holds the name and column 1 the start time in
        // milliseconds.
        track.moveToFirst();
        name = track.getString(2);
        if (null == name) {
            name = "No name";
        }
        // The name is written as KML and GPX text, so XML's special characters are escaped.
        name = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        startDate = new Date(track.getLong(1)).toLocaleString();
        description = "Track taken by Move! Bike Computer on " + startDate;
        track.close();
        // This cursor stays open after the constructor and is closed by whichever export runs.
        trackPoints = db.getTrackPoints(_id);
    }

    /**
     * CSV track exporter
     */
    public void exportToCsv(File csvFile) {
        try {
            out = new BufferedWriter(new FileWriter(csvFile));
            // moveToFirst then moveToPrevious parks the cursor before the first row, so the
            // moveToNext loop visits every row including the first; an empty track writes only the
            // header.
            trackPoints.moveToFirst();
            trackPoints.moveToPrevious();
            int columns = trackPoints.getColumnCount();
            StringBuilder lineBuilder;
            // Pattern '#' prints a whole number with no grouping or exponent, so a time of 1.4E12
            // ms comes out as 1400000000000, which TrackImporter can read with Long.parseLong.
            DecimalFormat cardinalFormat = new DecimalFormat("#");
            // A single header line, which TrackImporter skips before parsing.
            out.write("Move! Bike Computer4.0.10 55");
            out.newLine();
            while (trackPoints.moveToNext()) {
                lineBuilder = new StringBuilder();
                for (int i = 0; i < columns; i++) {
                    // Column 4 goes through the formatter. Every other column is written as its
                    // full double (getString keeps six digits), separated by ';' with no trailing
                    // separator.
                    if (i == 4) {
                        lineBuilder.append(cardinalFormat.format(trackPoints.getDouble(i)));
                    } else {
                        lineBuilder.append(trackPoints.getDouble(i));
                    }
                    if (i < columns - 1) {
                        lineBuilder.append(';');
                    }
                }
                out.write(lineBuilder.toString());
                // Lines end with '\n' here rather than newLine, so the separator does not depend
                // on the platform.
                out.write('\n');
            }
            out.close();
            trackPoints.close();
            // Runs only after a successful write, so a failed export is not indexed.
            MediaScannerConnection.scanFile(context, new String[]{csvFile.toString()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Write error", e);
        }
    }

    /**
     * KML track exporter
     */
    public void exportToKml(File kmlFile) {

        try {
            out = new BufferedWriter(new FileWriter(kmlFile));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Write error", e);
            // Without a writer there is nothing to export to.
            trackPoints.close();
            return;
        }
        // Every tag and text piece passes through onWrite; a failed write is dropped without
        // notice and the export goes on.
        XmlExportHelper xmlTree = new XmlExportHelper() {
            @Override
            protected void onWrite(String tag) {
                try {
                    out.write(tag);
                    out.write('\n');
                } catch (IOException ignored) {
                }
            }
        };
        xmlTree.rawWrite(KML_HEADER);
        xmlTree.addTag("kml", new String[]{"xmlns"},
                new String[]{"http://www.opengis.net/kml/2.2"}, false);
        xmlTree.addTag("Document");
        xmlTree.addTag("name");
        xmlTree.rawWrite(name);
        xmlTree.closeLastTag();
        // The style declared here is referenced by the Placemark's styleUrl below, through the '#'
        // prefix and the same id.
        xmlTree.addTag("Style", new String[]{"id"}, new String[]{"yellowLineGreenPoly"}, false);
        xmlTree.addTag("LineStyle");
        xmlTree.addTag("color");
        xmlTree.rawWrite("7f00ffff");
        xmlTree.closeLastTag();
        xmlTree.addTag("width");
        xmlTree.rawWrite("4");
        xmlTree.closeLastTag();
        // These two closes end LineStyle and then Style, after color and width were each closed.
        xmlTree.closeLastTag();
        xmlTree.closeLastTag();
        xmlTree.addTag("Placemark");
        xmlTree.addTag("name");
        xmlTree.rawWrite(name);
        xmlTree.closeLastTag();
        xmlTree.addTag("description");
        xmlTree.rawWrite(description);
        xmlTree.closeLastTag();
        xmlTree.addTag("styleUrl");
        xmlTree.rawWrite("#yellowLineGreenPoly");
        xmlTree.closeLastTag();
        xmlTree.addTag("LineString");
        // All points that pass the filter go inside this one coordinates element, one per line.
        xmlTree.addTag("coordinates", null, null, false);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        PathFilter pathFilter = new PathFilter();
        // The filter is turned off when filter_ex_path is false, and a missing value defaults to
        // true here so the filter runs; the bearing, distance and time limits default to 10 when
        // unset.
        pathFilter.setDisabled(!pref.getBoolean("filter_ex_path", true));
        pathFilter.setBearingTreshold(pref.getFloat("filter_ex_bearing", 10));
        pathFilter.setMaxDistance(pref.getFloat("filter_ex_distance", 10));
        pathFilter.setMaxTime(pref.getFloat("filter_ex_time", 10));
        trackPoints.moveToFirst();
        trackPoints.moveToPrevious();
        while (trackPoints.moveToNext()) {
            if (pathFilter.filterLocation(trackPoints.getFloat(1), trackPoints.getFloat(0),
                    trackPoints.getFloat(3), trackPoints.getFloat(3), trackPoints.getLong(4))) {
                // KML orders each coordinate as longitude,latitude,altitude, hence columns 1, 0
                // and 2; rows the filter rejects are left out.
                xmlTree.rawWrite(trackPoints.getDouble(1) + "," + trackPoints.getDouble(0) + "," +
                        trackPoints.getDouble(2));
            }
        }
        // Closes Document and kml together with any tag still open.
        xmlTree.closeAllTags();

        try {
            out.close();
            trackPoints.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unlike the CSV export, this runs even when closing the file failed.
        MediaScannerConnection.scanFile(context, new String[]{kmlFile.toString()}, null, null);
    }

    /**
     * GPX track exporter
     */
    public void exportToGpx(File gpxFile) {
        try {
            out = new BufferedWriter(new FileWriter(gpxFile));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Write error", e);
            trackPoints.close();
            return;
        }
        XmlExportHelper xmlTree = new XmlExportHelper() {
            @Override
            protected void onWrite(String tag) {
                try {
                    out.write(tag);
                    out.write('\n');
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        xmlTree.rawWrite("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The gpx root element is written as raw text rather than through addTag, so closeAllTags
        // does not close it and its closing tag is written by hand at the end.
        xmlTree.rawWrite(GPX_HEADER);
        xmlTree.addTag("trk");
        xmlTree.addTag("name");
        xmlTree.rawWrite(name);
        xmlTree.closeLastTag();
        xmlTree.addTag("trkseg");
        String[] trkParams = {"lat", "lon"};
        String[] trkValues = new String[2];
        trackPoints.moveToFirst();
        trackPoints.moveToPrevious();
        SimpleDateFormat iso8601format;
        iso8601format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing 'Z' marks UTC time
        iso8601format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Each row becomes a trkpt with lat and lon attributes and ele, time and speed children;
        // the loop closes trkpt itself, so the next point starts a sibling.
        while (trackPoints.moveToNext()) {
            // String.valueOf of a float keeps about seven significant digits, so coordinates are
            // written less precisely here than in CSV and KML, which read them with getDouble.
            trkValues[0] = String.valueOf(trackPoints.getFloat(0));
            trkValues[1] = String.valueOf(trackPoints.getFloat(1));
            xmlTree.addTag("trkpt", trkParams, trkValues, false);
            xmlTree.addTag("ele");
            xmlTree.rawWrite(String.valueOf(trackPoints.getFloat(2)));
            xmlTree.closeLastTag();
            xmlTree.addTag("time");
            // Milliseconds are printed in UTC, so a time of 0 becomes 1970-01-01T00:00:00Z, and
            // any fraction of a second is dropped.
            xmlTree.rawWrite(iso8601format.format(new Date(trackPoints.getLong(4))));
            xmlTree.closeLastTag();
            xmlTree.addTag("speed");
            xmlTree.rawWrite(String.valueOf(trackPoints.getFloat(3)));
            xmlTree.closeLastTag();
            xmlTree.closeLastTag();
        }
        // Closes trkseg and trk; gpx is closed just after.
        xmlTree.closeAllTags();
        xmlTree.rawWrite("</gpx>");
        try {
            out.close();
            trackPoints.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(context, new String[]{gpxFile.toString()}, null, null);
    }
}
