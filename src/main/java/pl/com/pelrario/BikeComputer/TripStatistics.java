/*
 * Accumulates ride statistics from GPS fixes passed one by one to onLocation: distance, idle time,
 * speeds, climb and descent, altitude range and calories. After construction or reset, the first
 * fix only sets the baseline. Each later fix is measured against the previous one, which it then
 * replaces. Idle speed and the altitude threshold are read from shared preferences on reset, and
 * units on each formatting call.
 */
package pl.com.pelrario.BikeComputer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;

import pl.com.pelrario.BikeComputer.gpsservice.Exercise;

public class TripStatistics {

	private Context context;
	private Exercise exercise;
	private Location initLocation;
	private Location prevLocation;
	private long tripStartTime;
	private double distance;
	/**
	 * Cleared by resetDistance but left as it is by reset, so it can span several trips.
	 */
	private double resetableDistance = 0;
	private double idleTime;
	private double maxSpeed;
	private float currentSpeed;
	private int idleAlt = 2;  //ignore altitude change smaller than this 
	private float idleSpeed;
	
	/**
	 * Any value below -10000 means there is no altitude baseline yet, so the next reading becomes
	 * the baseline instead of counting as a climb.
	 */
	private int previousAltitude = -100000;
	private float totalUpHill = 0;
	private float totalDownHill = 0;
	private int minAlt = 0;
	private int maxAlt = 0;
	
	private double caloriesBurned = 0;
	
	public TripStatistics(Context context){
		this.context = context;
		reset();
	}
	public double getPower(){
		return exercise.getPower(currentSpeed);
	}
	
	public double getCaloriesBurned(){
		return caloriesBurned;
	}
	
	public double getMaxSpeed(){
		return maxSpeed;
	}
	
	public double getResetableDistance() {
		return resetableDistance;
	}
	
	public void resetDistance(){
		resetableDistance = 0;
	}
	
	/**
	 * Units 1 and 2 pick the fixed factors below, and any other stored value keeps kilometres.
	 */
	private double getUnitMultiplier(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int units = prefs.getInt("units", 0);
		
		double multiplier;
		switch(units){
			case 1: multiplier = 0.621371192;
			break;
			case 2: multiplier = 0.539956803;
			break;
			default: multiplier = 1;
			break;
		}
		return multiplier;
		
	}
	
	/**
	 * With units 1, 5000 m gives 5 * 0.621371192 = 3.1068..., shown as "3.11". The pattern drops
	 * trailing zeros, so 2000 m in kilometres shows as "2".
	 */
	public String getDistance(){
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(distance/1000 * getUnitMultiplier());
	
	}
	
	public float getMetersDistance(){
		return (float) distance;
	}
	
	public float getIdleTime(){
		return (float) idleTime;
	}
	
	/**
	 * The baseline only moves once a change reaches idleAlt. With idleAlt 2 and baseline 100, a
	 * reading of 101.7 truncates to 101 and is ignored, then 102 adds 2 uphill and becomes the
	 * baseline. Descents add their negative delta, so totalDownHill is zero or below.
	 */
	private void updateAltitudeProfile(float altitude){
		if(previousAltitude < -10000 )
			previousAltitude = (int) altitude;
		else{
			int deltaAlt = (int) altitude - previousAltitude;
			if(Math.abs(deltaAlt) >= idleAlt){
				if(deltaAlt > 0)
					totalUpHill += deltaAlt;
				if(deltaAlt <0)
					totalDownHill += deltaAlt;
				previousAltitude = (int) altitude;
			}
		}
	}
	
	public void onLocation(Location loc){
		if(initLocation == null){
			reset();
			initLocation =loc;
			prevLocation =loc;
			tripStartTime = loc.getTime();
			minAlt= (int) loc.getAltitude();
			maxAlt = (int) loc.getAltitude();
		}else{
			currentSpeed = loc.getSpeed();
			if(maxSpeed < loc.getSpeed() ){
				maxSpeed = loc.getSpeed();
			}
				
			// A speed exactly equal to idleSpeed counts both as moving distance and as idle time.
			if(loc.getSpeed() >= idleSpeed ){
				double partialDistance =loc.distanceTo(prevLocation);
				distance += partialDistance;
				resetableDistance += partialDistance;
			}
			if(loc.getSpeed() <= idleSpeed )
				idleTime += loc.getTime() - prevLocation.getTime();
			updateAltitudeProfile((float) loc.getAltitude());
			// Calories use the time gap to the previous fix, so this must run before prevLocation
			// is replaced.
			caloriesBurned += exercise.getCaloriesBurned( loc.getTime() - prevLocation.getTime(), loc.getSpeed());
			prevLocation = loc;
			
			if(minAlt > loc.getAltitude() )
				minAlt = (int) loc.getAltitude();
			if(maxAlt < loc.getAltitude() )
				maxAlt = (int) loc.getAltitude();
		}
	}
	
	public float getTotalDownhill(){
		return totalDownHill;
	}
	
	public float getTotalUphill(){
		return totalUpHill;
	}
	
	public float getCurrentSpeed(){
		return currentSpeed;
	}

	public void reset(){
		maxSpeed =0;
		distance =0;
		idleTime = 0;
		initLocation=null;
		prevLocation = null;
		idleSpeed = PreferenceManager.getDefaultSharedPreferences(context).getFloat("idlespeed", 0.2f);
		
		totalDownHill = 0;
		totalUpHill = 0;
		previousAltitude = -100000;
		
		minAlt = 0;
		maxAlt = 0;
		exercise = Exercise.MTB;
		caloriesBurned = 0;
		
		idleAlt = PreferenceManager.getDefaultSharedPreferences(context).getInt("idlealt", 2);
	}
	
	/**
	 * Needs at least one fix since the last reset. excludeIdleTime works as a 0 or 1 multiplier:
	 * with 600000 ms since the first fix and 60000 ms idle, 1 gives 540000 and 0 gives 600000.
	 */
	public long getTripTime(int excludeIdleTime){
		return  (long) (prevLocation.getTime() - tripStartTime - (idleTime*excludeIdleTime));
	}
	/**
	 * Metres times 1000 over milliseconds gives metres per second, so 5000 m over 540000 ms is
	 * about 9.26.
	 */
	public double getAvgSpeed(int excludeIdleTime){
		return (distance*1000)/getTripTime(excludeIdleTime);
	}
	
	static public String toKmhString(double speedMs){
		double speedKmh = speedMs *3.6;
		// The pattern pads to two integer digits, so 1 m/s becomes "03.6".
		DecimalFormat df = new DecimalFormat("00.0");
		return df.format(speedKmh) ;
	
	}
	
	static public String toMphString(double speedMs){
		double speedMph = speedMs *2.2369362920544;
		DecimalFormat df = new DecimalFormat("00.0");
		return df.format(speedMph) ;
	
	}
	/**
	 * Only units 0 gives km/h, and every other value, including 2, falls through to mph.
	 */
	public String getLocalizedSpeed(double speedMs){
		int preferenceValue = PreferenceManager.getDefaultSharedPreferences(context).getInt("units", 0);
		return preferenceValue == 0 ? toKmhString(speedMs) : toMphString(speedMs);
	}
	public int getMinAlt() {
		return minAlt;
	}
	public int getMaxAlt() {
		return maxAlt;
	}
}
