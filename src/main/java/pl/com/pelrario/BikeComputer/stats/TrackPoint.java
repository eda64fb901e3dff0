/*
 * Holds one recorded position of a track (latitude, longitude, altitude, speed, time) and the
 * distance covered up to it, with plain getters and setters. It can be built from raw values or
 * from an android Location plus a distance the caller supplies. Values are stored as given,
 * without checks.
 */
package pl.com.pelrario.BikeComputer.stats;

import android.location.Location;

public class TrackPoint
{
	private double mDistance;
	private long mTime;
	private double mAltitude;
	private double mLongitude;
	private double mSpeed;
	private double mLatitude;

	public TrackPoint(double pLatitude, double pLongitude, double pAltitude, double pSpeed, long pTime, double pDistance)
	{
		mLatitude = pLatitude;
		mLongitude = pLongitude;
		mAltitude = pAltitude;
		mSpeed = pSpeed;
		mTime = pTime;
		mDistance = pDistance;
	}

	/**
	 * Speed and time come from the Location as it reports them, but the distance is never read
	 * from the Location and must be passed in by the caller.
	 */
	public TrackPoint(Location pLocation, double pDistance)
	{
		mLatitude = pLocation.getLatitude();
		mLongitude = pLocation.getLongitude();
		mAltitude = pLocation.getAltitude();
		mSpeed = pLocation.getSpeed();
		mTime = pLocation.getTime();
		mDistance = pDistance;
	}

	public double getDistance()
	{
		return mDistance;
	}

	public void setDistance(double pDistance)
	{
		mDistance = pDistance;
	}

	public long getTime()
	{
		return mTime;
	}

	public void setTime(long pTime)
	{
		mTime = pTime;
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public void setLatitude(double pLatitude)
	{
		mLatitude = pLatitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	public void setLongitude(double pLongitude)
	{
		mLongitude = pLongitude;
	}

	public double getAltitude()
	{
		return mAltitude;
	}

	public void setAltitude(double pAltitude)
	{
		mAltitude = pAltitude;
	}

	public double getSpeed()
	{
		return mSpeed;
	}

	public void setSpeed(double pSpeed)
	{
		mSpeed = pSpeed;
	}
}
