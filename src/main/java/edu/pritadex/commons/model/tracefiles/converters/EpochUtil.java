package edu.pritadex.commons.model.tracefiles.converters;

import edu.pritadex.commons.util.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Formatter for times, supports UTC time zone only.
 */
public final class EpochUtil
{
	/** Time zone for time stamps. */
	public final static TimeZone UTC= TimeZone.getTimeZone("UTC");

	/**
	 * Every format is set to UTC, so output never depends on the default time zone.
	 */
	private static final DateFormat millisFormat, timeFormat, dateFormat;
	static
	{
		millisFormat= new SimpleDateFormat("HH:mm:ss.SSS");
		timeFormat= new SimpleDateFormat("HH:mm:ss");
		dateFormat= DateFormat.getDateInstance(DateFormat.SHORT);
		millisFormat.setTimeZone(UTC);
		timeFormat.setTimeZone(UTC);
		dateFormat.setTimeZone(UTC);
	}

	/**
	 * Splits into whole seconds and remaining milliseconds, e.g. 1500 ms gives 1.5.
	 */
	public static final double toEpochSeconds(GregorianCalendar aTime)
	{		
		long milliSeconds= aTime.getTimeInMillis();
		long seconds= milliSeconds/1000;
		milliSeconds-= seconds*1000;
		return (double)seconds+milliSeconds/1000d;
	}

	/**
	 * Floors the fraction to whole milliseconds, e.g. 1.2345 s gives 1234 ms, as
	 * TimeUtils.secondsToMillis does. Negative values floor toward earlier times.
	 */
	public static final Calendar calendarFromEpoch(double epochSeconds)
	{
		Calendar cal= new GregorianCalendar();
		cal.setTimeZone(UTC);

		cal.setTimeInMillis(TimeUtils.secondsToMillis(epochSeconds));
		// Forces computation of the calendar fields
		cal.get(Calendar.DAY_OF_MONTH);

		return cal;
	}
	
}
