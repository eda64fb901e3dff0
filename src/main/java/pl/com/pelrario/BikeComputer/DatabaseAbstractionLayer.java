/*
 * Stores GPS tracks and their points in SQLite, reached through one lazily created instance. The
 * constructor reads the storage mode and filter settings from default shared preferences, opens
 * the database and configures one PathFilter. putLocation then opens or resumes a track row on its
 * first call and appends only the points that filter accepts, until stopRecording clears the
 * current track id. In mode 1 the database lives on external storage. The public methods that use
 * the database handle are synchronized on the instance, the same lock that FileExporter takes
 * while it swaps the handle.
 */
package pl.com.pelrario.BikeComputer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DatabaseAbstractionLayer {
	private static final String DATABASE_NAME = "bikecomp.db";
	public static final int DATABASE_VERSION = 9;
	public static final int DATABASE_INTERNAL = 0;
	private static final String TAG = "DbAL";
	private static final String EXTERNAL_DATABASE_FILE_PATH = "bikeComputer/database";	
	
	private static DatabaseAbstractionLayer databaseAbstractionLayer;
	/**
	 * Static but created in the constructor. It is never reset by stopRecording, so its last kept
	 * point carries over into the next track.
	 */
	private static PathFilter pathFilter;
	private SQLiteDatabase database;
	private Context context;
	/**
	 * Read from the "dbmode" preference: 0 (DATABASE_INTERNAL) uses the helper's database, 1
	 * switches to the copy on external storage.
	 */
	private int dbMode;
	/**
	 * 0 means no track is open. Otherwise it holds the tracks._id that new points are attached to.
	 */
	private long trackId = 0;

	private static final String TRACK_CREATE = 
			"CREATE TABLE tracks (" + 
					"  _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"start_time INTEGER," +
					"track_name TEXT" +
					")";

	private static final String TRACK_POINTS_CREATE = 
			"CREATE TABLE track_points (" +
					"  _id INTEGER NOT NULL PRIMARY KEY," +
					"  track_id INTEGER NOT NULL CONSTRAINT FK_TRACK_TRACK_ID REFERENCES tracks(_id) ON DELETE CASCADE," +
					" latitude REAL NOT NULL," +
					"  longitude REAL NOT NULL," +
					" altitude REAL NOT NULL," +
					" speed REAL NOT NULL," +
					" time REAL NOT NULL," +
					" bearing REAL)";
	
	private DatabaseAbstractionLayer(Context context){
		this.context=context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbMode = prefs.getInt("dbmode", DATABASE_INTERNAL);
		openDb();
		pathFilter = new PathFilter();
		// The "db_path_filter" preference is passed straight to setDisabled, with default true.
		// When it is true the filter keeps every point.
		pathFilter.setDisabled(prefs.getBoolean("db_path_filter", true));
		pathFilter.setBearingTreshold(prefs.getFloat("db_bearing_treshold", 3f));
		pathFilter.setMaxDistance(prefs.getFloat("db_max_distance", 10f));
		// Given in seconds and stored by PathFilter in milliseconds.
		pathFilter.setMaxTime(prefs.getFloat("db_max_time", 10f));
	}
	
	public static synchronized DatabaseAbstractionLayer getInstance(Context context){
		if(databaseAbstractionLayer == null){
			databaseAbstractionLayer = new DatabaseAbstractionLayer(context);
		}
		return databaseAbstractionLayer;
	}
	
	private void openDb(){
		Log.i(TAG, "Trying to open DB");
		
		// Closes any earlier handle first so that reopening does not leave two connections open.
		if(database!=null){
			database.close();	
		}
		
		try{	
			// The helper creates the tables or runs onUpgrade as needed. On failure the error is
			// only logged, and the field keeps its previous value, null on the first call.
			database = new DbTracksHelper(context).getWritableDatabase();
			
		}
		catch(SQLiteException e){
			Log.e("DB", e.getMessage(),e);	
		}
		
		if(dbMode == 1){
			File f = new File(getExternalDbPath(), DATABASE_NAME);
			if(!f.exists()){
				Log.w(TAG, "Copying database to SD");
				// The copy runs on a background thread, and the field points to the copy once it
				// is made. If the file already exists, the copy is opened read-write.
				new FileExporter().execute((String[]) null);				
			}
			else{
				if(database!=null){
					database.close();
				}
				// The external file is opened directly, so the helper's create and upgrade steps
				// never run on it.
				database = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}
	
	private String getExternalDbPath(){
		return Environment.getExternalStorageDirectory().getPath() + File.separator + EXTERNAL_DATABASE_FILE_PATH; 
	}

	/**
	 * When continueLastTrack is true, the highest tracks._id is treated as the last track. For
	 * example, with ids 3 and 5 present, points go to track 5. On an empty table max() is NULL, so
	 * trackId is reset to 0 and a new row is inserted below. When continueLastTrack is false, a
	 * new row is inserted only if trackId is still 0.
	 */
	public synchronized void startRecording(Location loc, boolean continueLastTrack){
		ContentValues v = new ContentValues();
		v.put("start_time", loc.getTime());
		
		if(continueLastTrack){
			Cursor c = database.rawQuery("select max(_id) from tracks", null);
			c.moveToFirst();
			trackId = c.getInt(0);
			if(c.isNull(0)){
				trackId = 0;
			}
			c.close();
		}
		
		if(trackId == 0){
			trackId = database.insert("tracks", null, v);
		}
	}
	
	public synchronized void putLocation(Location loc, boolean continueLastTrack){
		// The first fix after stopRecording opens or resumes a track, with that fix's time as the
		// track's start_time.
		if(trackId == 0){
			startRecording(loc, continueLastTrack);
		}
		
		ContentValues v = new ContentValues();
		v.put("track_id", trackId);
		v.put("latitude", loc.getLatitude());
		v.put("longitude", loc.getLongitude());
		v.put("altitude", loc.getAltitude());
		v.put("speed", loc.getSpeed());
		v.put("time", loc.getTime());
		v.put("bearing", loc.getBearing());
		// Only fixes the filter keeps are inserted, and only those move the filter's reference
		// point.
		if(pathFilter.filterLocation(loc)){
			database.insert("track_points", null, v);
		}
	}
	
	public void stopRecording(){
		// Does not touch the database. The next putLocation opens or resumes a track.
		trackId = 0;
	}
		
	public synchronized Cursor getSavedTracks(){		
		return database.rawQuery("select _id, start_time, track_name from tracks order by _id desc ",null);
	}

	/**
	 * Points come back in ascending time order. The column order differs from
	 * getTrackPointsForMaps, so cursor indices must match the method used.
	 */
	public synchronized Cursor getTrackPoints(int trackId){
		String[] params = {String.valueOf(trackId)};
		
		return database.query("track_points", 
				new String[]{"latitude", "longitude", "altitude", "speed", "time"}, 
				"track_id = ?", 
				params, 
				null, null, "time");
	}
	
	public synchronized Cursor getTrackPointsForMaps(int trackId){
		String[] params = {String.valueOf(trackId)};
		
		return database.query("track_points", 
				new String[]{"longitude", "latitude", "speed", "time", "bearing", "altitude"}, 
				"track_id = ?", 
				params, 
				null, null, "time");
	}
		
	/**
	 * Returns the earliest point's longitude and latitude, or an empty cursor when the track has
	 * no points.
	 */
	public synchronized Cursor getFirstTrackPoint(int trackId){
		String[] params = {String.valueOf(trackId)};
		
		return database.rawQuery("select longitude, latitude from track_points where track_id = ? order by time limit 1", params);
	}
	
	public synchronized void deleteTrack(int trackId){
		String[] params = {String.valueOf(trackId)};
		
		database.delete("tracks", "_id = ?", params);
		// Points are removed by their own DELETE rather than through the ON DELETE CASCADE clause
		// of the schema.
		database.delete("track_points", "track_id = ?", params);
	}
	
	public synchronized void renameTrack(int trackId, String trackName){
		Object params[]={trackName, trackId};
		
		// The name and id are passed as bind arguments, so quotes in the name need no escaping.
		database.execSQL("update tracks set track_name = ? where _id = ?", params);	
	}

	public synchronized Cursor getSavedTracks(int trackId) {
		String[] params = {String.valueOf(trackId)};
		
		return database.rawQuery("select _id, start_time, track_name from tracks where _id = ?",params);
	}
	
	private static class DbTracksHelper extends SQLiteOpenHelper{
		private static final String TAG = "DBHelper";
		
		public DbTracksHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "Database created");
			try{
				db.execSQL(TRACK_CREATE);
				db.execSQL(TRACK_POINTS_CREATE);
			}
			catch(SQLiteException e){
				Log.e(TAG, "Tables creation problem", e);	
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try{
				db.execSQL("alter table track_points add column bearing real");
			}
			catch(SQLException e){
				Log.e(TAG, "upgrade failed", e);
			}
		}
	}
	
	private class FileExporter extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			// Does nothing when no database handle was opened, and always returns null.
			if(database != null){

				File exportDir = new File(getExternalDbPath());
				exportDir.mkdirs();
				File file = new File(exportDir, DATABASE_NAME);
				
				try {
					// A failure to create the file is only printed, and the copy is still
					// attempted.
					file.createNewFile();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				
				// The lock keeps the other threads off the handle while it is closed, copied and
				// replaced by the copy, opened read-write.
				synchronized (DatabaseAbstractionLayer.this) {
					File currentDB = new File(database.getPath());
					database.close();

					try {
						copyFile(currentDB, file);
						// After a successful copy, every later query and insert goes to the
						// external file.
						database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
					}
					catch (IOException e) {
						Log.e(TAG, "CP failed", e);
						// A partial copy is removed and the internal database stays in use.
						file.delete();
						database = new DbTracksHelper(context).getWritableDatabase();
					}
				}
			}			
			return null;
		}
		
	    /**
	     * Copies the whole source through one transferTo call. Both channels are closed in
	     * finally, even when the copy throws.
	     */
	    private void copyFile(File src, File dst) throws IOException {
	        FileChannel inChannel = new FileInputStream(src).getChannel();
	        FileChannel outChannel = null;
	        try
	        {
	            outChannel = new FileOutputStream(dst).getChannel();
	            inChannel.transferTo(0, inChannel.size(), outChannel);
	        }
	        finally
	        {
	            if (inChannel != null)
	                inChannel.close();
	            if (outChannel != null)
	                outChannel.close();
	        }
	    }		
	}
}
