/*
 * Lets the user export one recorded track to external storage in a chosen format and optionally
 * share it. onCreate fills two spinners from string-array resources and wires the button. A click
 * reads the track id from the launching intent's extras and the two spinner positions, then hands
 * them to exportTrack. exportTrack checks that external storage is mounted, builds the target
 * file, shows a progress dialog and starts an ExportTrack task, which runs the matching
 * TrackExporter method off the UI thread. When the task ends it dismisses the dialog and, for the
 * share destination, opens a share chooser for the file.
 */
package pl.com.pelrario.BikeComputer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;

public class ActivityTrackExport extends Activity {

	Spinner spinnerExportFormat;
	Spinner spinnerExportDestination;
	Button exportButton;
	/**
	 * Created in exportTrack and dismissed in ExportTrack.onPostExecute, so it must be set before
	 * the task is executed.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trackexport);

		spinnerExportFormat = (Spinner) findViewById(R.id.spinnerExportFormat);
		spinnerExportDestination = (Spinner) findViewById(R.id.spinnerExportDestination);

		ArrayAdapter<?> adapterExportFormat = ArrayAdapter.createFromResource(	this, R.array.exportFormats,	android.R.layout.simple_spinner_item);
		ArrayAdapter<?> adapterExportDestination = ArrayAdapter.createFromResource(	this, R.array.exportDestination,	android.R.layout.simple_spinner_item);

		adapterExportFormat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterExportDestination.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerExportFormat.setAdapter(adapterExportFormat);
		spinnerExportDestination.setAdapter(adapterExportDestination);

		exportButton = (Button) findViewById(R.id.buttonExport);
		exportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity must be started with an int extra named "track_id".
				int trackId = ActivityTrackExport.this.getIntent().getExtras()
						.getInt("track_id");
				int dest = spinnerExportDestination.getSelectedItemPosition();
				int format = spinnerExportFormat.getSelectedItemPosition();
				exportTrack(trackId, dest, format);
			}
		});
	}

	/**
	 * Maps a format spinner position to an extension: 0 gives kml, 1 csv, 2 gpx. The exportFormats
	 * array must list formats in that order, and any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getFileExt(int format) {
		String[] formatsExt = { "kml", "csv", "gpx" };

		return formatsExt[format];
	}

	private void exportTrack(int trackId, int dest, int format) {
		File exportFile = null;
		/*** SD ***/
		if (dest == 0 || dest == 1) {

			/*Checking SD state */
			String sdState = android.os.Environment.getExternalStorageState();
			// When storage is not mounted, a warning dialog is shown and no task or progress
			// dialog is started.
			if (!sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
				dBuilder.setTitle(R.string.warning);
				dBuilder.setMessage(R.string.sd_not_mounted);
				dBuilder.show();
				return;
			}

			/* Checking folder */
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/bikeComputer/");
			// The mkdirs result is ignored; it also returns false when the folder already exists.
			dir.mkdirs();

			/* Compose filename */
			String fileExt = getFileExt(format);
			// For example, track 7 with format 2 gives <external
			// storage>/bikeComputer/track_no7.gpx. For any destination other than 0 or 1,
			// exportFile stays null.
			exportFile = new File(Environment.getExternalStorageDirectory()
					+ "/bikeComputer/" + "track_no" + trackId + "." + fileExt);
			Log.d("File export", exportFile.toString());
		}
		// The three values travel to the task as one row of an int array, in the order trackId,
		// format, dest.
		int[][] args = new int[1][3];
		args[0][0] = trackId;
		args[0][1] = format;
		args[0][2] = dest;
		ExportTrack e = new ExportTrack(exportFile);
		dialog = ProgressDialog.show(this, "Export in progress", "Please wait");
		e.execute(args);
	}

	private class ExportTrack extends AsyncTask<int[], Void, Void> {

		private File exportFile;
		/**
		 * Copied from the destination in doInBackground and read in onPostExecute, which runs
		 * after it on the UI thread.
		 */
		int target;

		public ExportTrack(File exportFile) {
			super();
			this.exportFile = exportFile;
		}

		@Override
		protected Void doInBackground(int[]... params) {
			target = params[0][2];
			int trackId = params[0][0];
			TrackExporter e = new TrackExporter(getApplicationContext(),
					trackId);

			// Any format value other than 0, 1 or 2 exports nothing, but "Done" is still shown.
			if (params[0][1] == 0)
				e.exportToKml(exportFile);
			if (params[0][1] == 1)
				e.exportToCsv(exportFile);
			if (params[0][1] == 2)
				e.exportToGpx(exportFile);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			Toast.makeText(ActivityTrackExport.this, "Done", Toast.LENGTH_SHORT)
					.show();

			if (target == 1) {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + exportFile.getAbsolutePath()));
				i.setType("text/plain");

				startActivity(Intent.createChooser(i, "Share"));
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
