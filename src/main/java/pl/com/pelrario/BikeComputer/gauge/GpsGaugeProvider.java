/*
 * Turns the latest trip statistics into text for GaugeView instances. setStatistics copies values
 * out of a Bundle into fields, and setUnits builds the UnitConverter. setLabel and setValue then
 * use each gauge's dataType to pick a label from the labels string array, plus a formatted value
 * and unit. setUnits must run before setValue on any converted type, and setStatistics before
 * types that read the location, since both fields start null.
 */
package pl.com.pelrario.BikeComputer.gauge;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.com.pelrario.BikeComputer.R;
import pl.com.pelrario.BikeComputer.util.UnitConverter;

public class GpsGaugeProvider {
	/**
	 * These codes are the values of GaugeView.dataType matched in setValue. setLabel also uses
	 * them as indexes into the labels array, so that array must follow this order.
	 */
	private static final int DATA_SPEED = 0;
	private static final int DATA_GROSS_AVERAGE_SPEED = 1;
	private static final int DATA_AVERAGE_SPEED = 2;
	private static final int DATA_TOTAL_TIME = 3;
	private static final int DATA_ACTIVE_TIME = 4;
	private static final int DATA_IDLE_TIME = 5;
	private static final int DATA_MAX_SPEED = 6;
	private static final int DATA_DISTANCE = 7;
	private static final int DATA_GPS_SATELLITES = 8;
	private static final int DATA_GPS_HDOP = 9;
	private static final int DATA_ALTITUDE = 10;
	private static final int DATA_GPS_BEARING = 11;
	private static final int DATA_NONE = 12;
	private static final int LOOSE = 13;
	private static final int UPHILL = 14;
	private static final int DOWNHILL = 15;
	private static final int PACE = 16;
	public static final int PARTIAL_DISTANCE = 17;
	private static final int MIN_ALT = 18;
	private static final int MAX_ALT = 19;
	private static final int POWER = 20;
	private static final int CALORIES = 21;
	private static final int LATITUDE = 22;
	private static final int LONGITUDE = 23;
	private static final int ODOMETER = 24;
	private static final int CLOCK = 25;
	/**
	 * Snapshot of the last setStatistics call. The time fields are passed to formatTime, which
	 * treats them as milliseconds.
	 */
	private Location loc;
	private float totalTime;
	private float maxSpeed;
	private float idleTime;
	private float distance;
	private float avgSpeedGr;
	private float avgSpeed;
	private float hdop;
	private double altitude;
	private float loose;
	private float upHill;
	private float downHill;
	private double partialDistance;
	private int minAlt;
	private int maxAlt;
	private double power;
	private final CharSequence[] labels;
	private String satellites;
	private Context context;
	private UnitConverter unitConverter;
	private double odometer;
	private double calories;
	/**
	 * Two decimal places, with symbols from the default locale, so 12.3456 becomes "12.35".
	 */
	private DecimalFormat speedFormatter = new DecimalFormat("0.00");

	public GpsGaugeProvider(Context ctx) {
		context = ctx;
		labels = ctx.getResources().getStringArray(R.array.labels);
	}

	/**
	 * Converts milliseconds to h:m:s with no zero padding. For example, 3725000 gives s=3725, h=1,
	 * m=62-60=2 and sec=5, so the result is "1:2:5". A negative input gets a leading '-' and is
	 * formatted from its absolute value.
	 */
	public static String formatTime(long time) {
		boolean neg = (time < 0);

		time = Math.abs(time);
		final int s = (int) time / 1000;
		final int s2m = 60;
		final int s2h = 3600;
		final int h = s / s2h;
		final int m = s / s2m - (h * 60);
		final int sec = s % 60;

		StringBuilder res = new StringBuilder();
		if (neg) {
			res.append('-');
		}

		res.append(h).append(':').append(m).append(':').append(sec);
		return res.toString();
	}

	public void setLabel(GaugeView gauge) {
		// A dataType outside the labels array throws ArrayIndexOutOfBoundsException.
		gauge.setLabelText(labels[gauge.dataType]);
	}

	public void setValue(GaugeView gauge) {
		// Cases that do not call setUnit (DATA_NONE, LATITUDE, LONGITUDE, CLOCK and default) leave
		// whatever unit the gauge showed before.
		switch (gauge.dataType) {
		case DATA_SPEED:
			gauge.setValueText(formatNumber(unitConverter.convertSpeed(loc.getSpeed())));
			gauge.setUnit(unitConverter.getUnitSpeed());
			break;
		case DATA_GROSS_AVERAGE_SPEED:
			gauge.setValueText(formatNumber(unitConverter.convertSpeed(avgSpeedGr)));
			gauge.setUnit(unitConverter.getUnitSpeed());
			break;
		case DATA_AVERAGE_SPEED:
			gauge.setValueText(formatNumber(unitConverter.convertSpeed(avgSpeed)));
			gauge.setUnit(unitConverter.getUnitSpeed());
			break;
		case DATA_TOTAL_TIME:
			gauge.setValueText(getTripTime());
			gauge.setUnit("hh:mm:ss");
			break;
		case DATA_ACTIVE_TIME:
			gauge.setValueText(getTripTimeNett());
			gauge.setUnit("hh:mm:ss");
			break;
		case DATA_IDLE_TIME:
			gauge.setValueText(getIdleTime());
			gauge.setUnit("hh:mm:ss");
			break;
		case DATA_MAX_SPEED:
			gauge.setValueText(getMaxSpeed());
			gauge.setUnit(unitConverter.getUnitSpeed());
			break;
		case DATA_DISTANCE:
			gauge.setValueText(getDistance());
			gauge.setUnit(unitConverter.getUnitDistanceLong());
			break;
		case DATA_GPS_SATELLITES:
			gauge.setValueText(getSatInfo());
			gauge.setUnit("fix/vis");
			break;
		case DATA_GPS_HDOP:
			gauge.setValueText(getHdop());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case DATA_ALTITUDE:
			gauge.setValueText(getAltitude());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case DATA_GPS_BEARING:
			gauge.setValueText(getBearing());
			gauge.setUnit("degree");
			break;
		case DATA_NONE:
			gauge.setValueText("---");
			break;
		case LOOSE:
			gauge.setValueText(getLose());
			gauge.setUnit("");
			break;
		case UPHILL:
			gauge.setValueText(getUphill());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case DOWNHILL:
			gauge.setValueText(getDownhill());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case PACE:
			gauge.setValueText(getPace());
			gauge.setUnit("min/" + unitConverter.getUnitDistanceLong());
			break;
		case PARTIAL_DISTANCE:
			gauge.setValueText(getPartialDistance());
			gauge.setUnit(unitConverter.getUnitDistanceLong());
			break;
		case MIN_ALT:
			gauge.setValueText(getMinAlt());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case MAX_ALT:
			gauge.setValueText(getMaxAlt());
			gauge.setUnit(unitConverter.getUnitDistanceShort());
			break;
		case POWER:
			gauge.setValueText(formatNumber(power));
			gauge.setUnit("W");
			break;
		case CALORIES:
			// The stored value is divided by 1000 for kcal, so 250000 shows as "250.00".
			gauge.setValueText(formatNumber(calories/1000.0));
			gauge.setUnit("kcal");
			break;
		case LATITUDE:
			gauge.setValueText(String.valueOf(loc.getLatitude()));
			break;
		case LONGITUDE:
			gauge.setValueText(String.valueOf(loc.getLongitude()));
			break;
		case ODOMETER:
			gauge.setValueText(getOdo());
			gauge.setUnit(unitConverter.getUnitDistanceLong());
			break;
		case CLOCK:
			gauge.setValueText(getHour());
			break;
		default:
			gauge.setValueText("---");
			break;
		}

	}

	private CharSequence getHour() {
		
		Date d = new Date();
		SimpleDateFormat df;
		// Builds a new formatter on each call and gives the current wall-clock time in 24-hour
		// form.
		df  = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return df.format(d);
		
	}

	private CharSequence getOdo() {
		return formatNumber(unitConverter.convertLongDistance(odometer));
	}

	private CharSequence getMaxAlt() {
		return formatNumber(unitConverter.convertShortDistance(maxAlt));
	}

	private CharSequence getMinAlt() {
		return formatNumber(unitConverter.convertShortDistance(minAlt));
	}

	private CharSequence getPace() {
		// Standing still has no pace.
		if (loc.getSpeed() == 0) {
			return "---";
		}
		// 3600000 is the number of milliseconds in an hour. Dividing it by the converted speed
		// gives milliseconds per distance unit when that speed is per hour. A converted speed of
		// 20 gives 180000 ms, shown as "0:3:0".
		return formatTime((long) (3600000.0 / unitConverter.convertSpeed(loc.getSpeed())));
	}

	private CharSequence getDownhill() {
		// Shown as a raw float without the two-decimal format, for example "12.5".
		return String.valueOf(downHill);
	}

	private CharSequence getUphill() {
		return String.valueOf(upHill);
	}

	private CharSequence getLose() {
		// The loose value is displayed as a duration.
		return formatTime((long) loose);
	}

	private CharSequence getTripTimeNett() {
		// Active time is total minus idle. An idle time larger than the total shows with a leading
		// '-'.
		return formatTime((long) (totalTime - idleTime));
	}

	private CharSequence getPartialDistance() {
		return formatNumber(unitConverter.convertLongDistance(partialDistance));

	}

	/**
	 * Keys missing from the Bundle yield 0 for numbers and null for the location and satellites.
	 */
	public void setStatistics(Bundle data) {
		maxSpeed = data.getFloat("maxSpeed");
		distance = data.getFloat("distance");
		idleTime = data.getFloat("idlTime");
		totalTime = data.getFloat("tripTime");
		avgSpeedGr = data.getFloat("avgSpeedGr");
		avgSpeed = data.getFloat("avgSpeed");
		loc = data.getParcelable("location");
		satellites = data.getString("satellites");
		hdop = data.getFloat("hdop");
		altitude = data.getDouble("altitude");

		loose = data.getFloat("loose");
		upHill = data.getFloat("uphill");
		downHill = data.getFloat("downhill");
		partialDistance = data.getDouble("resetableDistance");
		minAlt = data.getInt("minAlt");
		maxAlt = data.getInt("maxAltitude");
		power = data.getDouble("power");
		calories = data.getDouble("calories");
		// Read as a float and widened to double.
		odometer = data.getFloat("odometer");

	}

	private CharSequence getMaxSpeed() {
		return formatNumber(unitConverter.convertSpeed(maxSpeed));
	}

	private CharSequence getBearing() {
		// Truncated to whole degrees.
		return String.valueOf((int) loc.getBearing());
	}

	private CharSequence getAltitude() {
		return formatNumber(unitConverter.convertShortDistance(altitude));
	}

	private CharSequence getHdop() {
		// Truncated to an int before formatting, so a converted 3.7 shows as "3.00".
		return formatNumber((int) unitConverter.convertShortDistance(hdop));
	}

	private CharSequence getSatInfo() {
		// A null satellites string is shown as the text "null".
		return String.valueOf(satellites);
	}

	private CharSequence getDistance() {
		return formatNumber(unitConverter.convertLongDistance(distance));
	}

	private CharSequence getIdleTime() {
		return formatTime((long) idleTime);
	}

	private CharSequence getTripTime() {
		return formatTime((long) totalTime);
	}

	public void setUnits() {
		// Every converted type in setValue goes through this converter, so this must run before
		// the first setValue call.
		unitConverter = UnitConverter.defaultUnitConverter(context);

	}

	private String formatNumber(double number) {
		return speedFormatter.format(number);
	}
}
