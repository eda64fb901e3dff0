/*
 * Lists saved tracks from the database, each row showing the track id, formatted start time and
 * name. Tapping a row opens the track on the map. The context menu can delete, rename by hand or
 * after the geocoded start address, open on the map, export, or hand the track to the bound GPS
 * service for a shadow race. Every action takes a list position, moves cursor c to that row and
 * reads column 0 as the track id. After a rename or delete, loadView re-queries and swaps in a new
 * cursor. The service binding opened in onCreate is released in onDestroy.
 */
package pl.com.pelrario.BikeComputer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import pl.com.pelrario.BikeComputer.gpsservice.GpsService;
import pl.com.pelrario.BikeComputer.gpsservice.IGpsService;

public class TracksList extends ListActivity {

	private SimpleCursorAdapter sAdapter;
	private DatabaseAbstractionLayer	dbAL;
	private Cursor c;
/**
 * Null until the connection callback fires, and again after a disconnect.
 */
private IGpsService service;
GpsServiceConnection conn;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracklistactivity);
		
		conn = new GpsServiceConnection();
		Intent intent = new Intent(this, GpsService.class);
		// Binding is asynchronous, and BIND_AUTO_CREATE creates the service if it is not running.
		bindService(intent, conn, BIND_AUTO_CREATE);
				dbAL = DatabaseAbstractionLayer.getInstance(getApplicationContext());
		c=dbAL.getSavedTracks();
		 startManagingCursor(c);
		 // Columns map in order onto the three view ids. SimpleCursorAdapter also needs the "_id"
		 // column.
		 String[] columns = { "_id", "start_time", "track_name"};
			// Array of the ListView UI elements to populate:
			// Construct the new SimpleCursorAdapter:
			sAdapter = new TrackCursorAdapter(this, R.layout.tracklistitem, c,columns,
						new int[] {R.id.TrackNumber, R.id.TrackTime,R.id.TextViewTrackTitle});
		
			setListAdapter(sAdapter);

		registerForContextMenu(this.getListView());
		ListView lv=this.getListView();
		lv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewOnMap(position);
				
			}
			
		});

	}



	 /** Reload the cursor with data from the database. */
	  private void loadView() 
	  {
		c=dbAL.getSavedTracks();
		 startManagingCursor(c);
		 // changeCursor closes the adapter's previous cursor and shows the new rows.
		 sAdapter.changeCursor(c);
	  }


	@Override
	protected void onStart() {
		super.onStart();
	
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.tracklistcontextmenu, menu);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The menu position is the row index in c, because the adapter is backed by c.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo(); // Need this info to act on the selected item
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menuDelete:
			deleteItem(info.position);
			break;
			
		case R.id.TrackeRename:
			renameTrack(info.position);
		
			break;
		case R.id.itemAutoRename:
			renameTrackToStartPoint(info.position);
			
			break;
			

		case R.id.ViewOnMap:
			viewOnMap(info.position);
			break;

		case R.id.ShadowRace:
			startShadow(info.position);
			break;

		case R.id.export:
			exportTrack(info.position);
			break;
			
		default:
			ret = super.onContextItemSelected(item); // Pass selection on to
														// super's handler...
			break;
		}
		return ret;
	}


private void exportTrack(int position) 
{
	c.moveToPosition(position);
	Intent startIntent=new Intent(); 
	startIntent.setClassName( this.getPackageName(),
                "pl.com.pelrario.BikeComputer.ActivityTrackExport" );
	// Export passes the id under "track_id", while viewOnMap uses "trackId".
	startIntent.putExtra("track_id", c.getInt(0)); // id track
	startActivity(startIntent);
	
}

private void startShadow(int position) 
{
	c.moveToPosition(position);
	// Before the service connects, or after it disconnects, there is no one to hand it to.
	if (service == null)
		return;
	try {
		// Remote call into the service. A RemoteException is only logged.
		service.setGhost(c.getInt(0));
	} catch (RemoteException e) {
		Log.e("TrackList", "Ghost start error", e);
		e.printStackTrace();
	}
	
}

private void viewOnMap(int position) {
	c.moveToPosition(position);
	Intent startIntent=new Intent(); 
	startIntent.setClassName( this.getPackageName(),
                "pl.com.pelrario.BikeComputer.TrackDisplay" );
	// TrackDisplay reads this key, with 0 as its default.
	startIntent.putExtra("trackId", c.getInt(0));// id track
	startActivity(startIntent);
}




private class TrackCursorAdapter extends  SimpleCursorAdapter
{
	public TrackCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
	
	  /**
	   * One Date is reused for every row and reset before each use.
	   */
	  private Date d=new Date();
		@Override
		public void setViewText(TextView v, String text) {
			if(v.getId()==R.id.TrackTime)
			{
				// start_time arrives as text holding epoch milliseconds. A non-numeric value makes
				// parseLong throw.
				d.setTime(Long.parseLong(text));
				text=d.toLocaleString();
			}
			
			super.setViewText(v, text);
		}
	
}



	private void renameTrack(int position) 
	{
		c.moveToPosition(position);
		String title=c.getString(2);
		// The id is read now, because the list may move the cursor before OK is pressed.
		final int trackId=c.getInt(0);
		Log.d("bikeComp", "Showing dialog for rename");
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setTitle(R.string.TrackeRename);
		input.setText(title);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) 
		  {
		    String newName = input.getText().toString().trim();
		    
		    // a name of the form "<number>:key" stores a premium key instead of renaming
		    if(newName.endsWith(":key"))
		    {
		    	// The part before the first colon is parsed, e.g. "1234:key" stores 1234. A
		    	// non-numeric prefix makes Integer.valueOf throw.
		    	int key=Integer.valueOf(newName.split(":")[0]);
		    	Log.d("pref", ""+key);
		    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(TracksList.this.getApplicationContext());
		    	SharedPreferences.Editor editor= prefs.edit();
		    	editor.putInt("premium_key", key);
		    	editor.commit();
		    }
		    else
		    {
		    // Any other text, empty included, becomes the new name.
		    dbAL.renameTrack(trackId, newName);
		    loadView();
		    }
		    
		  }
		});

		AlertDialog ad = alert.create();
		ad.show();
		
	}
	
	private void deleteItem(final int position) 
	{
		c.moveToPosition(position);
		// Read now: the list moves the cursor while it draws its rows.
		final int trackId=c.getInt(0);
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		
		builder.setMessage(R.string.DeleteConfim);
		// The dialog cannot be cancelled, so only the Yes or No button closes it.
		builder.setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dbAL.deleteTrack(trackId);
				loadView();
				
			}
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()  
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
			
				AlertDialog alert=builder.create();
		alert.show();
	}



	@Override
	protected void onStop() {
		super.onStop();
		
	}


	@Override
	protected void onDestroy() {
		// Releases the cursor and the binding made in onCreate.
		stopManagingCursor(c);
		c.close();
		unbindService(conn);
		super.onDestroy();
	}

	private void renameTrackToStartPoint(int position) 
	{
		c.moveToPosition(position);
		int trackId=c.getInt(0);
		// This cursor holds longitude in column 0 and latitude in column 1, as read below.
		Cursor cursor=dbAL.getFirstTrackPoint(trackId);
		// A track without points has no start to name it after.
		if (!cursor.moveToFirst()) {
			cursor.close();
			Toast.makeText(this, "Rename failed", Toast.LENGTH_SHORT).show();
			return;
		}
		
		double longitude=cursor.getDouble(0);
		double latitude= cursor.getDouble(1);
		cursor.close();
		Geocoder geocoder= new Geocoder(this);
		List<Address> adrs;
		try {
			// Synchronous lookup on the calling thread, asking for at most one address.
			adrs = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			Toast.makeText(this, "Rename failed", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}
		if (adrs == null || adrs.isEmpty()) {
			Toast.makeText(this, "Rename failed", Toast.LENGTH_SHORT).show();
			return;
		}
		 
		 Address adr=adrs.get(0);
		 
		 // The name joins the first three address lines with spaces.
		 dbAL.renameTrack(trackId, adr.getAddressLine(0)+" "+adr.getAddressLine(1)+" "+adr.getAddressLine(2));
		 
		 loadView();
		
	}
	
  private class GpsServiceConnection implements ServiceConnection {

	
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Wraps the binder so setGhost calls reach the service.
			service = IGpsService.Stub.asInterface(binder);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

	}
}
