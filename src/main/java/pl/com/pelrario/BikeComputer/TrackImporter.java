package pl.com.pelrario.BikeComputer;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a CSV track file and splits each line on ';', the separator exportToCsv writes.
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
        // readLine returns null at end of file, which ends the loop.
        while ((strLine = br.readLine()) != null)   {
            String[] strSplit = strLine.split(";");
        }

    }
}
