/*
 * Shows one saved track on a Google map. newInstance puts the track header straight into a field.
 * After recreation, the header is reloaded from the id saved in onSaveInstanceState. Each onResume
 * reads the track's map points, thins them with a PathFilter while always keeping the last row,
 * and draws a red geodesic line with start and finish markers, then fits the camera to it. The
 * options menu changes the map type once the map is ready.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.PathFilter;
import pl.com.pelrario.BikeComputer.R;

public class FragmentMap extends SupportMapFragment
{
	/**
	 * Bundle key under which the track id is saved across recreation.
	 */
	private static final String KEY_HEADER = "key_header";
	private List<LatLng> mLatLngs;
	private TrackHeaderData mTrackHeaderData;

	public static FragmentMap newInstance(TrackHeaderData pTrackHeaderData)
	{

		FragmentMap lFragmentMap = new FragmentMap();
		// The header lives only in this field, not in the arguments, so after recreation only the
		// saved-state path in onActivityCreated restores it.
		lFragmentMap.mTrackHeaderData = pTrackHeaderData;
		return lFragmentMap;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			// The saved id selects a single track, and moveToNext positions the cursor on its row
			// before TrackHeaderData reads it.
			Cursor lSavedTracks = DatabaseAbstractionLayer.getInstance(getActivity()).getSavedTracks(savedInstanceState.getInt(KEY_HEADER));
			lSavedTracks.moveToNext();
			mTrackHeaderData = new TrackHeaderData(lSavedTracks);
			lSavedTracks.close();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the id is saved; the full header is read back from the database.
		outState.putInt(KEY_HEADER, mTrackHeaderData.getId());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Points are reloaded and the track redrawn on every resume.
		getData();
	}

	private void getData()
	{
		DatabaseAbstractionLayer lDatabase = DatabaseAbstractionLayer.getInstance(getActivity());
		Cursor trackPoints = lDatabase.getTrackPointsForMaps(mTrackHeaderData.getId());
		mLatLngs = new ArrayList<LatLng>();

		PathFilter lPathFilter  = new PathFilter();
		lPathFilter.setBearingTreshold(20); // Point is within 20 dagrees to previous accepted point
		lPathFilter.setDisabled(false);
		lPathFilter.setMaxDistance(100.0f); // Maximum distance between two filtered points
		lPathFilter.setMaxTime(60.0f); // Maximum 60s between accepted points


		while (trackPoints.moveToNext())
		{
			// In this cursor, column 1 is used as latitude and column 0 as longitude.
			float latitude = trackPoints.getFloat(1);
			float longitude = trackPoints.getFloat(0);


			// A row is kept when the filter accepts it or when it is the final row, so the finish
			// marker sits at the track's real end.
			if (lPathFilter.filterLocation(trackPoints.getFloat(0), trackPoints.getFloat(1), trackPoints.getFloat(2), trackPoints.getFloat(4), trackPoints.getLong(3)) ||
					trackPoints.isLast())
			{
				LatLng lLatLng = new LatLng(latitude, longitude);
				mLatLngs.add(lLatLng);
			}
		}
		trackPoints.close();

		drawTrack();
	}

	/**
	 * Both the markers and the camera bounds need at least one point in mLatLngs, so a track
	 * without points draws nothing.
	 */
	private void drawTrack()
	{
		if (mLatLngs.isEmpty())
		{
			return;
		}

		final PolylineOptions lPolylineOptions = new PolylineOptions()
				.geodesic(true)
				.color(Color.RED);

		// Collects every kept point so the camera can frame the whole track.
		final LatLngBounds.Builder lBoundsBuilder = LatLngBounds.builder();

		for (LatLng point : mLatLngs)
		{
			lPolylineOptions.add(point);
			lBoundsBuilder.include(point);
		}

		// The map may not be ready yet. Drawing waits for the callback, which reads the final
		// options and bounds built above.
		getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap map)
			{
				map.addPolyline(lPolylineOptions);
				drawMarker(map, mLatLngs.get(0), R.drawable.start_pin);
				drawMarker(map, mLatLngs.get(mLatLngs.size() - 1), R.drawable.finish_pin);

				// Fits the bounds into a 1000 by 1000 pixel area with 20 pixels of padding.
				CameraUpdate lCameraUpdate = CameraUpdateFactory.newLatLngBounds(lBoundsBuilder.build(), 1000, 1000, 20);
				map.moveCamera(lCameraUpdate);
			}
		});

	}

	/**
	 * Adds a marker at pPosition, using the given drawable resource as its icon.
	 */
	private void drawMarker(GoogleMap map, LatLng pPosition, int pResource)
	{
		final MarkerOptions lMarkerOptions = new MarkerOptions();
		lMarkerOptions.position(pPosition);
		lMarkerOptions.icon(BitmapDescriptorFactory.fromResource(pResource));
		map.addMarker(lMarkerOptions);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// item is final so the callback can read it; ids not listed leave the map type unchanged.
		getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				switch(item.getItemId()) {
					case R.id.mapTypeMap:
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						break;
					case R.id.mapTypeSatellite:
						googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						break;
					case R.id.mapTypeHybrid:
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						break;
					case R.id.mapTypeTerrain:
						googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
						break;
				}
			}
		});

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);


		// Initialize Google Maps
		MapsInitializer.initialize(getActivity().getApplicationContext());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.map_type_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
