package pl.com.pelrario.BikeComputer;

import android.content.Context;
import android.location.Location;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a CSV track file and splits each line on ';', the separator exportToCsv writes, into the
 * points of a new track.
 */
public class TrackImporter {

    private Context context;

    public TrackImporter(Context context) {
        this.context = context;
    }

    /**
     * CSV track importer
     */
    public void importCsvTrack(File csvFile) throws IOException {
        FileInputStream fstream = new FileInputStream(csvFile);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine;
        DatabaseAbstractionLayer db = DatabaseAbstractionLayer.getInstance(context);
        // The points go to a new track; the header line is passed over.
        db.stopRecording();
        try {
            br.readLine();
            // readLine returns null at end of file, which ends the loop.
            while ((strLine = br.readLine()) != null)   {
                String[] strSplit = strLine.split(";");
                Location location = new Location("import");
                location.setLatitude(Double.parseDouble(strSplit[0]));
                location.setLongitude(Double.parseDouble(strSplit[1]));
                location.setAltitude(Double.parseDouble(strSplit[2]));
                location.setSpeed(Float.parseFloat(strSplit[3]));
                location.setTime(Long.parseLong(strSplit[4]));
                db.putLocation(location, false);
            }
        } finally {
            // Also after a failed read, so no later fix is added to the imported track.
            db.stopRecording();
            br.close();
        }

    }
}
