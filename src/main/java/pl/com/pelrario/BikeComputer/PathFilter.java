/*
 * Decides whether a location fix is worth storing by comparing it with the last fix it kept. A fix
 * is kept when it is the first one, when speed times elapsed time exceeds maxDistance metres, when
 * the bearing has turned more than bearingTreshold degrees, when more than maxTime has elapsed, or
 * when the filter is disabled. Only kept fixes replace lastSavedLocation, so small drifts add up
 * against one reference point until one test trips.
 */
package pl.com.pelrario.BikeComputer;

import android.location.Location;

public class PathFilter 
	{
		private float bearingTreshold;
		/**
		 * Defaults to true, which keeps every fix until setDisabled(false) is called.
		 */
		private boolean isDisabled = true;
		private Location lastSavedLocation;
		private float maxDistance;
		/**
		 * Held in milliseconds: setMaxTime multiplies seconds by 1000 and getMaxTime divides back,
		 * so 10 becomes 10000.
		 */
		private float maxTime;
				
		public float getBearingTreshold() {
			return bearingTreshold;
		}
		
		public void setBearingTreshold(float bearingTreshold) {
			this.bearingTreshold = bearingTreshold;
		}
		
		public boolean isDisabled() {
			return isDisabled;
		}
		
		public void setDisabled(boolean isDisabled) {
			this.isDisabled = isDisabled;
		}
		
		public float getMaxDistance() {
			return maxDistance;
		}
		
		public void setMaxDistance(float maxDistance) {
			this.maxDistance = maxDistance;
		}
		
		public float getMaxTime() {
			return maxTime / 1000f;
		}
		
		public void setMaxTime(float maxTime) {
			this.maxTime = maxTime * 1000f;
		}
		
		/**
		 * Wraps raw values in a new Location, with altitude left unset, so they go through the
		 * same test.
		 */
		public boolean filterLocation(float longitude, float latitude, 
				float speed, float bearing, long time){	
			Location loc = new Location("Saved Location");
			loc.setLatitude(latitude);
			loc.setLongitude(longitude);
			loc.setBearing(bearing);
			loc.setSpeed(speed);
			loc.setTime(time);	
			
			return filterLocation(loc);
		}
		
		public boolean filterLocation(Location loc){
			boolean saved = false;
			
			if(isLocationNecesary(loc)){
				this.lastSavedLocation = loc;
				saved = true;
			}
			else{
				saved = false;
			}
					
			return saved;
		}
		
		private boolean isLocationNecesary(Location location){
			boolean necessary = true;
			
			// The first fix becomes the reference and is always kept.
			if(this.lastSavedLocation == null){
				this.lastSavedLocation = location;
			}
			else{
				boolean save = false;
				// The three tests are ORed in order. Once one is true, the later tests are skipped
				// by short-circuit.
				if(save || isDistanceToLong(location))
				{
					save = true;
				}
				else
				{
					save = false;
				}
				
				if(save || isBearingChanged(location))
				{
					save = true;
				}
				else
				{
					save = false;
				}
				
				if(save || isTimeToLong(location))
				{
					save = true;
				}
				else
				{
					save = false;
				}
					
				// The disabled flag is checked only after the tests, so they still run while
				// disabled.
				necessary = save || isDisabled;
			}
			
			return necessary;
		}
		
		private boolean isDistanceToLong(Location loc)
		{
			// Elapsed ms times speed in m/s equals metres times 1000, hence the scaling. For
			// example, 5000 ms at 3 m/s gives 15000, which is more than 10 * 1000, so 15 m beats a
			// 10 m limit.
			return ((loc.getTime() - lastSavedLocation.getTime()) * loc.getSpeed() > maxDistance * 1000f);
		}
		
		private boolean isBearingChanged(Location loc)
		{
			return (getAngleDifference(loc.getBearing(), lastSavedLocation.getBearing()) > bearingTreshold);
		}
		
		/**
		 * Gives the shorter way round the circle for angles in [0, 360]. For example, 350 and 10
		 * differ by 340, which is over 180, so the result is 20.
		 */
		public static float getAngleDifference(float angleA, float angleB)
		{
			float distance = Math.abs(angleA - angleB);
			if(distance <= 180)
			{
				return distance;
			}
			else
			{
				return 360 - distance;
			}
		}
		
		private boolean isTimeToLong(Location loc)
		{
			return (loc.getTime() - lastSavedLocation.getTime() > maxTime);
		}
	}
