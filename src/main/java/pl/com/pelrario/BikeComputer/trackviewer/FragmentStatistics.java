/*
 * Shows a text summary of one saved track and lets the user share it. newInstance stores the track
 * id in the arguments. onCreateView builds a fresh TripStatistics, binds the text view, replays
 * every stored point of the track through onLocation, and shows the summary. The summary is
 * formatted through the default UnitConverter, and the share menu item sends that same text
 * through a chooser.
 */
package pl.com.pelrario.BikeComputer.trackviewer;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.text.DecimalFormat;

import pl.com.pelrario.BikeComputer.DatabaseAbstractionLayer;
import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.gauge.GpsGaugeProvider;
import pl.com.pelrario.BikeComputer.stats.TripStatistics;
import pl.com.pelrario.BikeComputer.util.UnitConverter;

public class FragmentStatistics extends Fragment
{
	private TripStatistics mTripStatistics;
	/**
	 * The track id is kept in the fragment arguments, so each instance, also one the system
	 * recreates, shows its own track.
	 */
	private static final String KEY_TRACK_ID = "key_track_id";

	@InjectView(R.id.textViewStatistics)
	TextView mTextView;

	public static FragmentStatistics newInstance(TrackHeaderData pTrackHeaderData)
	{
		FragmentStatistics lFragmentStatistics = new FragmentStatistics();
		Bundle lArguments = new Bundle();
		lArguments.putInt(KEY_TRACK_ID, pTrackHeaderData.getId());
		lFragmentStatistics.setArguments(lArguments);
		return lFragmentStatistics;
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
	{
		// A new instance for each view, so replayed points never stack on an earlier replay.
		mTripStatistics = new TripStatistics(getActivity());

		View lView = pInflater.inflate(R.layout.fragment_statistics, pContainer, false);
		// Must come before setText, because mTextView is assigned only by this injection.
		ButterKnife.inject(this, lView);

		// Columns are read by index: 0 latitude, 1 longitude, 2 altitude, 3 speed, 4 time. The
		// first row only sets the trip start.
		Cursor lTrackPoints = DatabaseAbstractionLayer.getInstance(getActivity()).getTrackPoints(getArguments().getInt(KEY_TRACK_ID));
		while (lTrackPoints.moveToNext())
		{
			Location loc = new Location("dummy");
			loc.setAltitude(lTrackPoints.getDouble(2));
			loc.setLongitude(lTrackPoints.getDouble(1));
			loc.setLatitude(lTrackPoints.getDouble(0));
			loc.setSpeed(lTrackPoints.getFloat(3));
			loc.setTime(lTrackPoints.getLong(4));

			mTripStatistics.onLocation(loc);
		}
		lTrackPoints.close();


		mTextView.setText(getStatisticsMessage());

		return lView;
	}

	private String getStatisticsMessage()
	{
		// A converter is built on each call, so the current unit settings apply both on screen and
		// when sharing.
		UnitConverter converter = UnitConverter.defaultUnitConverter(getContext());

		DecimalFormat speedFormater = new DecimalFormat("0.00");
		StringBuilder stat = new StringBuilder();
		stat.append("Distance: ").append(speedFormater.format(converter.convertLongDistance(mTripStatistics.getMetersDistance()))).append(converter.getUnitDistanceLong()).append("\n");
		// getTripTime(0) is the whole span from first to last fix; getTripTime(1) below subtracts
		// idle time.
		stat.append("Total time: ").append(GpsGaugeProvider.formatTime(mTripStatistics.getTripTime(0))).append(" ").append("\n");
		stat.append("Active time: ").append(GpsGaugeProvider.formatTime(mTripStatistics.getTripTime(1))).append("\n");
		// Idle time is kept in milliseconds as a float and is truncated to long for formatting.
		stat.append("Idle time: ").append(GpsGaugeProvider.formatTime((long) mTripStatistics.getIdleTime())).append("\n");
		// Net average speed uses active time; the gross figure on the next line uses total time.
		stat.append("Average speed: ").append(speedFormater.format(converter.convertSpeed(mTripStatistics.getAvgSpeed(1)))).append(" ").append(converter.getUnitSpeed()).append("\n");
		stat.append("AVS gross: ").append(speedFormater.format(converter.convertSpeed(mTripStatistics.getAvgSpeed(0)))).append(" ").append(converter.getUnitSpeed()).append("\n");
		stat.append("Max speed: ").append(speedFormater.format(converter.convertSpeed(mTripStatistics.getMaxSpeed()))).append(" ").append(converter.getUnitSpeed()).append("\n");
		stat.append("Total uphill: ").append((int) converter.convertShortDistance(mTripStatistics.getTotalUphill())).append(" ").append(converter.getUnitDistanceShort()).append("\n");
		// totalDownHill is a sum of negative deltas, so this line shows zero or a negative number;
		// the int cast truncates toward zero.
		stat.append("Total downhill: ").append((int) converter.convertShortDistance(mTripStatistics.getTotalDownhill())).append(" ").append(converter.getUnitDistanceShort()).append("\n");

		return stat.toString();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menustatistics, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// Only the share item is handled here; every selection still goes on to super.
			case R.id.shareStats:
				Log.d("Bike Computer", "Send stats selected");
				sendStats();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed so this fragment's onCreateOptionsMenu is called.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the message again from the current statistics and lets the user pick any app that
	 * accepts plain-text ACTION_SEND.
	 */
	private void sendStats()
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Track stats from Move! Bike Computer");
		emailIntent.putExtra(Intent.EXTRA_TEXT, getStatisticsMessage());
		startActivity(Intent.createChooser(emailIntent, "Share"));
	}
}
