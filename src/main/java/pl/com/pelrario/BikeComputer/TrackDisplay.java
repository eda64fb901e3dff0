/*
 * Shows one saved track on a map and offers a text summary of its statistics. onCreate takes the
 * track id from the "trackId" extra and feeds every point of the track into TripStatistics. It
 * then loads a second cursor of map points, thins them with PathFilter into geoPoints, and centres
 * and zooms the map on their bounding box. PathOverlay reads geoPoints and the two flag bitmaps on
 * each redraw. The options menu builds its statistics text from tripStat in metric or imperial
 * units, to show, copy or send, or switches satellite view.
 */
package pl.com.pelrario.BikeComputer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pl.com.pelrario.BikeComputer.gauge.GpsGaugeProvider;
import pl.com.pelrario.BikeComputer.stats.TripStatistics;

public class TrackDisplay extends MapActivity {
private MapView mapView;
private Bitmap startFlag;
private Bitmap finishFlag;
private List<Overlay> mapOverlays;

private GeoPoint mapCenter;

private int latSpan;
private int lonSpan;

private Cursor trackPoints;

private List<GeoPoint> geoPoints;
private TripStatistics tripStat;


public static final String promoText = "Track taken by Move! Bike Computer \n http://market.android.com/details?id=pl.com.pelrario.BikeComputer";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT<10)
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapdisplay);
        // tripStat has to be filled here, before any menu item can build the statistics text from
        // it.
        calculateStatistics();
        startFlag= BitmapFactory.decodeResource(this.getResources(), R.drawable.start_pin);
        finishFlag= BitmapFactory.decodeResource(this.getResources(), R.drawable.finish_pin);
        // Sets trackPoints, which preparePoints reads below, so this call must come first.
        getData();
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
         
        mapOverlays = mapView.getOverlays();
        mapView.getProjection();
 
        // The overlay reads geoPoints on each draw, and preparePoints fills that list later in
        // this method.
        mapOverlays.add(new PathOverlay());
    	trackPoints.moveToFirst();
        preparePoints();
        // Needs geoPoints from preparePoints, because the bounding box is taken only over the
        // thinned points.
        calculateSpan();

        mapView.getController().setCenter(mapCenter);
        mapView.getController().zoomToSpan (latSpan, lonSpan);
    }

	private void calculateStatistics() 
	{
        // Points are fed to TripStatistics one by one in cursor order, each as a Location.
        tripStat=new TripStatistics(getApplicationContext());
        DatabaseAbstractionLayer database=DatabaseAbstractionLayer.getInstance(getApplicationContext());
        // Column order as read below is 0 latitude, 1 longitude, 2 altitude, 3 speed, 4 time. A
        // missing extra gives track id 0.
        Cursor tp=database.getTrackPoints(getIntent().getIntExtra("trackId", 0));
        
        
        // A fresh cursor starts before its first row, so moveToNext visits every row, and none on
        // an empty track.
        while(tp.moveToNext())
        {
        	Location loc=new Location("dummy");
        	
        	loc.setAltitude(tp.getDouble(2));
        	loc.setLongitude(tp.getDouble(1));
        	loc.setLatitude(tp.getDouble(0));
        	loc.setSpeed(tp.getFloat(3));
        	loc.setTime(tp.getLong(4));
        	tripStat.onLocation(loc);
        	Log.d("stats ", "alt "+tp.getDouble(2)+"long "+ tp.getDouble(1)+"lat "+ tp.getDouble(0)+"spd "+ tp.getFloat(3)+"time "+ tp.getLong(4));
        }
        tp.close();
	}

	private void  getData() {
		DatabaseAbstractionLayer database=DatabaseAbstractionLayer.getInstance(getApplicationContext());	
		 trackPoints=database.getTrackPointsForMaps(getIntent().getIntExtra("trackId", 0));

	}

	private void calculateSpan() {
		// The starting extremes are the microdegree limits of ±90 latitude and ±180 longitude, so
		// the first point replaces all four.
		int minLat=90000000,maxLat=-90000000,minLon=180000000,maxLon=-180000000;
		for(GeoPoint geoPoint :geoPoints)
        {
        	if(geoPoint.getLatitudeE6()<minLat)
        		minLat=geoPoint.getLatitudeE6();
        	if(geoPoint.getLatitudeE6()>maxLat)
        		maxLat=geoPoint.getLatitudeE6();
        	if(geoPoint.getLongitudeE6()<minLon)
        		minLon=geoPoint.getLongitudeE6();
        	if(geoPoint.getLongitudeE6()>maxLon)
        		maxLon=geoPoint.getLongitudeE6();
        }
		
        latSpan=maxLat-minLat;
        lonSpan=maxLon-minLon;
        // The centre is the midpoint of the box, e.g. minLat 52000000 and maxLat 52100000 give
        // latSpan 100000 and centre latitude 52050000.
        mapCenter= new GeoPoint(latSpan/2+minLat, lonSpan/2+minLon );
        
	}

	private void preparePoints() 
	{
		geoPoints=new ArrayList<GeoPoint>();

		// filterLocation returns true for a point to keep. The thresholds are in whatever units
		// PathFilter uses.
		PathFilter filter= new PathFilter();
		filter.setBearingTreshold(20f);
		filter.setDisabled(false);
		filter.setMaxDistance(100);
		filter.setMaxTime(60);
		
		// The first point is always added without filtering so the start flag sits on the real
		// start of the track. A track without points gives none.
		if (trackPoints.moveToFirst()) {
			// Column 1 becomes the GeoPoint latitude and column 0 its longitude, each scaled by
			// 1e6 to microdegrees, e.g. 52.25 gives 52250000.
			GeoPoint startPoint=new GeoPoint(  (int) (trackPoints.getFloat(1)*1E6),(int)( trackPoints.getFloat(0)*1E6));
			geoPoints.add(startPoint);
		}
		
		// Resumes after the first row. On an empty cursor moveToFirst failed, so this returns
		// false at once.
		while(trackPoints.moveToNext())
		{
			// the last point is always kept so the finish flag lands on the real end of the track
			if(filter.filterLocation(trackPoints.getFloat(0), trackPoints.getFloat(1), trackPoints.getFloat(2), trackPoints.getFloat(4), trackPoints.getLong(3))||trackPoints.isLast())
				geoPoints.add( new GeoPoint( (int) (trackPoints.getFloat(1)*1E6), (int)(trackPoints.getFloat(0)*1E6) ) );
			
			
		}
		// The cursor is closed here, so preparePoints cannot be run again on it.
		trackPoints.close();

		
	}
       
    
     
    class PathOverlay extends Overlay{
   
    private Paint   mPaint;
    private Path path;

    public PathOverlay(){
     Log.i("BikeComputer", "PathOverlay created");
    }
   
    @Override
    public void draw(Canvas canvas, MapView mapView, 
      boolean shadow) {
     super.draw(canvas, mapView, shadow);
     Log.i("BikeComputer", "PathOverlay draw");
     if (geoPoints.isEmpty())
    	 return;
     // Paint and Path are rebuilt on every draw, and points are projected with the current
     // projection, so the line follows panning and zooming.
     mPaint = new Paint();
     mPaint.setDither(true);
     mPaint.setColor(Color.RED);
     mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
     mPaint.setStrokeJoin(Paint.Join.ROUND);
     mPaint.setStrokeCap(Paint.Cap.ROUND);
     mPaint.setStrokeWidth(5);
    
     Point startPixel=new Point();
     
     path = new Path();
     GeoPoint point=geoPoints.get(0);
     mapView.getProjection().toPixels(point, startPixel);
     path.moveTo(startPixel.x, startPixel.y);
     Point pixelPoint = new Point();
     // The first pass draws a zero-length segment at the start pixel. The moveTo after each lineTo
     // starts a new subpath, so the line is a chain of two-point segments that the round caps
     // join.
     for(GeoPoint trackPoint:geoPoints)
     {
    	 mapView.getProjection().toPixels(trackPoint, pixelPoint);
    	
    	 path.lineTo(pixelPoint.x , pixelPoint.y);
     	path.moveTo(pixelPoint.x , pixelPoint.y);

     }
     canvas.drawPath(path, mPaint);
     
      // Each flag's left edge sits at the point and its top 32 pixels above it. With a single
      // point both flags land on the same spot.
      mapView.getProjection().toPixels(geoPoints.get(0), pixelPoint);
      canvas.drawBitmap(startFlag, pixelPoint.x, pixelPoint.y-32, null);
      mapView.getProjection().toPixels(geoPoints.get(geoPoints.size()-1), pixelPoint);
      canvas.drawBitmap(finishFlag,pixelPoint.x, pixelPoint.y-32,  null) ;
      
    }
   }
    
    private void showStatistics() 
    {
        AlertDialog.Builder adb= new AlertDialog.Builder(this);

        
        adb.setMessage(getStatisticsMessage()).setCancelable(true);
       
        adb.create().show();
	}

	@Override
	protected boolean isRouteDisplayed() {

		// MapActivity requires this answer; no route directions are shown on this map.
		return false;
	}

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.mapmenu, menu);
	    return true;
	 }
	 
		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each id is checked on its own. The method returns true for every item, unknown ones
		// included.
		if(item.getItemId()==R.id.itemShowStats)
		{
			showStatistics();

		}
	
	
		if(item.getItemId()==R.id.itemSendStats)
		{
			sendStats();
		}
		
		if(item.getItemId()==R.id.itemMapType)
		{
			showMapTypeDialog();
		}

		
		if(item.getItemId()==R.id.itemCopyStats)
		{
			
			copyStats();
		}
		return true;
	}

	private void copyStats() {
		// Uses the older android.text clipboard API and copies the text without the promo line.
		android.text.ClipboardManager cm=(android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(getStatisticsMessage());
	}

	 private String getStatisticsMessage(){
		 return getStatisticsMessage(false);
	 }

	private String getStatisticsMessage(boolean addPromoText) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        float speedMultiplier, longDistanceMultiplier, shortDistanceMultiplier;
        // A units value of 0 selects metric and any other value imperial. Speeds in m/s become
        // km/h or mph, metres become km or miles, and climbs stay in metres or become feet. For
        // example, 15000 m shows as 15.00 or 9.32.
        if (prefs.getInt("units", 0) == 0) {
            speedMultiplier = (float) 3.6;
            shortDistanceMultiplier=1;
            longDistanceMultiplier = (float) 0.001;
        } else {
            speedMultiplier = (float) 2.2369363;
            longDistanceMultiplier = (float) 0.0006213712;
            shortDistanceMultiplier = (float) 3.2808399;
            
        	
        }
        
        // One two-decimal formatter serves both distances and speeds.
        DecimalFormat speedFormater = new DecimalFormat("0.00");
        
        
        StringBuffer stat=new StringBuffer();
        stat.append("Distance: ").append(speedFormater.format(tripStat.getMetersDistance()*longDistanceMultiplier)).append("\n");
        // Argument 0 of getTripTime and getAvgSpeed goes to the total or gross line, and 1 to the
        // active line.
        stat.append("Total time: ").append(GpsGaugeProvider.formatTime(tripStat.getTripTime(0)) ).append("\n");
        stat.append("Active time: ").append(GpsGaugeProvider.formatTime(tripStat.getTripTime(1))).append("\n");
        stat.append("Idle time: ").append(GpsGaugeProvider.formatTime( (long) tripStat.getIdleTime())).append("\n");
        stat.append("Average speed: ").append(speedFormater.format(tripStat.getAvgSpeed(1)*speedMultiplier)).append("\n");
        stat.append("AVS gross: ").append(speedFormater.format(tripStat.getAvgSpeed(0)*speedMultiplier)).append("\n");
        stat.append("Max speed: ").append(speedFormater.format((float) tripStat.getMaxSpeed()*speedMultiplier)).append("\n");
        // Climbs are cast to int, which drops the fraction.
        stat.append("Total uphill: ").append((int) (tripStat.getTotalUphill()*shortDistanceMultiplier)).append("\n");
        stat.append("Total downhill: ").append((int) (tripStat.getTotalDownhill()*shortDistanceMultiplier) ).append("\n");
        if(addPromoText)
        	stat.append(promoText);
        
        return stat.toString();

	}


	private void sendStats() {

	    // A plain-text share goes through a chooser, so any app that accepts ACTION_SEND can take
	    // it. Only this path adds promoText.
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	
	    emailIntent.setType("text/plain");                          
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Track stats from Move! Bike Computer");
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getStatisticsMessage(true));  
	    startActivity(Intent.createChooser(emailIntent, "Send email"));
	}



	 private void showMapTypeDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(R.string.map_mode);
		 builder.setItems(R.array.map_type, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		         // The 'which' argument contains the index position
		         // of the selected item
		    	 switch(which)
		    	 {
		    	 // Index 0 selects the map view and 1 the satellite view. Any other index leaves
		    	 // the view unchanged.
		    	 case 0:
		    		 mapView.setSatellite(false);
		    		 break;
		    	 case 1:
		    		 mapView.setSatellite(true);
		    		 break;
		    	 }
		     }
		 });
		 AlertDialog alert=builder.create();
		 alert.show();

	}

}
