package edu.pritadex.commons.nplots;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.axis.FixedAxisModel;
import edu.pritadex.commons.util.MathUtil;
import edu.pritadex.commons.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Places ticks on an axis measured in epoch seconds, choosing year, month or day granularity from
 * the approximate number of seconds per major tick.
 */
public class DateTimeTicker extends AxisTicks 
{
    /**
     * Target pixels per major tick.
     */
    private int pixelsPerTick = 200;
	enum TickSpan {
		INVALID, MANY_YEARS, YEARS, MONTHS, DAYS, HOURS, MINUTES, SECONDS
	};
    private static final SimpleDateFormat monthFormat;
    private static final double minSeconds;
    private static final double maxSeconds;
    
	@Override
	public final void computeTicks(final AxisModel axis, final int pixelSpan) {
		// Time span of data in seconds
		final double span = axis.getRange();
		if (pixelSpan <= 0) {
			this.minorCount = 0;
			this.majorCount = 0;
			return;
		}
		// Approximately one tick mark per "pixelsPerTick" pixels, but set up minimum of
		// two to avoid trouble with empty axes
		final double targetDelta = span / Math.max(2, pixelSpan / pixelsPerTick);

		// Figure out what kind of time span we are looking at
		TickSpan tickSpan;
		// The thresholds in days are 730, 180 and 31, then one day, one hour and one minute. For
		// example, the demo axis of 9.4608E08 s over 800 px gives 800/200 = 4 ticks, so
		// targetDelta is 2.3652E08 and the span is MANY_YEARS.
		if (axis.getMin() < minSeconds)
			tickSpan = TickSpan.INVALID;
		else if (axis.getMax() > maxSeconds)
			tickSpan = TickSpan.INVALID;
		else if (targetDelta >= 6.3072E07)
			tickSpan = TickSpan.MANY_YEARS;
		else if (targetDelta >= 1.5552E07)
			tickSpan = TickSpan.YEARS;
		else if (targetDelta >= 2.6784E06)
			tickSpan = TickSpan.MONTHS;
		else if (targetDelta >= 86400.0)
			tickSpan = TickSpan.DAYS;
		else if (targetDelta >= 3600.0)
			tickSpan = TickSpan.HOURS;
		else if (targetDelta >= 60.0)
			tickSpan = TickSpan.MINUTES;
		else
			tickSpan = TickSpan.SECONDS;

		Calendar[] majorDates = null;
		Calendar[] minorDates = null;
		String[] dateLabels = null;

		// DAYS, HOURS, MINUTES, SECONDS and INVALID all fall to default, which shows one
		// placeholder label.
		switch (tickSpan) {
		case MANY_YEARS: {
			// ----------------------------------------
			// Major ticks: years, with date label
			// Minor ticks: years, no label
			// ----------------------------------------
			Calendar aBegin = TimeUtils.secondsToCalendar(axis.getMin());
			Calendar aEnd = TimeUtils.secondsToCalendar(axis.getMax());

			// aCur is the current date being examined
			Calendar aCur = (Calendar) aBegin.clone();
			aCur.clear(); // "Jan 1 2001 00:00:00.000", for example
			aCur.set(Calendar.YEAR, aBegin.get(Calendar.YEAR));

			// Find number of anchor repetitions
			int beginYear = aCur.get(Calendar.YEAR);
			int endYear = aEnd.get(Calendar.YEAR);
			int spanYear = endYear - beginYear;
			// A reversed axis gets a single "ERROR" label placed at 10% of the range.
			if (beginYear > endYear) {
				double fakeTick = axis.getMin() + 0.1 * axis.getRange();
				majorTicks = new double[] { fakeTick };
				labels = new String[] { "ERROR" };
				majorCount = 1;
		    	minorCount = 0;
				return;
			}
			NiceScale.Step aStep = NiceScale.computeStep(spanYear, pixelSpan, pixelsPerTick);

			// Fill in the date arrays
			majorCount = aStep.tickCount;
			if (isMajorInvalid()) {
				majorTicks = new double[aStep.tickCount];
				labels = new String[aStep.tickCount];
			}
			double[] majorT = majorTicks;
			String[] labelT = labels;
			int aAdd = (int) (aStep.multiple * MathUtil.longPowerOfTen(aStep.exponent));

			// The first tick is rounded down to a multiple of aAdd, e.g. 1973 with aAdd 5 gives
			// 1970, so it can lie before the axis minimum.
			aCur.set(Calendar.YEAR, (beginYear / aAdd) * aAdd);
			for (int i = 0; i < aStep.tickCount; i++) {
				majorT[i] = 0.001 * aCur.getTimeInMillis();
				labelT[i] = formatNumber(aCur.get(Calendar.YEAR));
				aCur.add(Calendar.YEAR, aAdd);
			}
			// Minor ticks
			NiceScale.Step mStep = NiceScale.refineStep(spanYear, aStep);
			minorCount = mStep.tickCount;
			if (isMinorInvalid()) {
				minorTicks = new double[mStep.tickCount];
			}
			double[] minorT = minorTicks;
			int mAdd = (int) (mStep.multiple * MathUtil.longPowerOfTen(mStep.exponent));
			int year = (beginYear / mAdd) * mAdd;
			aCur.clear();
			aCur.set(Calendar.YEAR, year);
			for (int i = 0; i < mStep.tickCount; i++) {
				minorT[i] = 0.001 * aCur.getTimeInMillis();
				aCur.add(Calendar.YEAR, mAdd);
			}

			// Ticks are complete, skip the date array loading below
			return;
		}

		case YEARS: {
			// ----------------------------------------
			// Major ticks: Jan 1 of each year, with year label
			// Minor ticks: month starts, no label
			// ----------------------------------------
			int AREP = 0;

			Calendar aBegin = TimeUtils.secondsToCalendar(axis.getMin());
			Calendar aEnd = TimeUtils.secondsToCalendar(axis.getMax());
			// Axis begin in milliseconds
			long bms = (long) (axis.getMin() * 1000.0);

			// Count number of automatic ticks: year-aligned times falling between
			// begin and end
			// aCur is the current date being examined: "Jan 1 2001 00:00:00.000"
			Calendar aCur = (Calendar) aBegin.clone();
			aCur.clear();
			aCur.set(Calendar.YEAR, aBegin.get(Calendar.YEAR));
			// Advances to the first January 1 at or after the axis minimum.
			while (aCur.getTimeInMillis() < bms)
				aCur.add(Calendar.YEAR, 1);
			// Counts the years from that first tick through the end year. For example, mid-2001 to
			// mid-2004 gives 2002, 2003 and 2004, so AREP is 3.
			AREP = 1 + aEnd.get(Calendar.YEAR) - aCur.get(Calendar.YEAR);

			// Fill in the date arrays
			majorDates = new Calendar[AREP];
			// Fill major date arrays. First is first year on or after
			// axis begin
			for (int i = 0; i < AREP; i++) {
				majorDates[i] = (Calendar) aCur.clone();
				aCur.add(Calendar.YEAR, 1);
			}
			// Major labels
			dateLabels = new String[majorDates.length];
			for (int i = 0; i < majorDates.length; i++) {
				dateLabels[i] = "%d".formatted(majorDates[i].get(Calendar.YEAR));
		    }
			
			// Minor ticks: Approximately monthly
			minorDates = monthStarts(axis);

			break;
		}

		case MONTHS: {
			// ----------------------------------------
			// Major ticks: Approximately Monthly, label yyyy-MM
			// Minor ticks: Approximately daily
			// ----------------------------------------

			// Major labels only
			majorDates = monthStarts(axis);
			dateLabels = new String[majorDates.length];
			for (int i = 0; i < majorDates.length; i++)
				dateLabels[i] = monthFormat
						.format(majorDates[i].getTimeInMillis());

			// Minor tick positions every day or on the 1st, 11th and 21st
			Calendar aBegin = TimeUtils.secondsToCalendar(axis.getMin());
			long bms = (long) (axis.getMin() * 1000.0);
			Calendar aCur = (Calendar) aBegin.clone();
			aCur.clear();
			aCur.set(Calendar.YEAR, aBegin.get(Calendar.YEAR));
			aCur.set(Calendar.MONTH, aBegin.get(Calendar.MONTH));
			// Midnight of the begin day, then advanced to the first midnight at or after the axis
			// minimum.
			aCur.set(Calendar.DAY_OF_MONTH, aBegin.get(Calendar.DATE));
			while (aCur.getTimeInMillis() < bms)
				aCur.add(Calendar.DATE, 1);
			int AREPa = (int) Math.ceil(axis.getRange() / 86400.0);
			// Anchors at 11th and 21st of month -- or every day
			if (pixelSpan / AREPa <= 10) {
				// Anchors at 1st, 11th and 21st of month
				AREPa = (int) Math.ceil(AREPa / 10.0);
				minorDates = new Calendar[AREPa];
				for (int i = 0; i < AREPa; i++) {
					int day = aCur.get(Calendar.DATE);
					// FIXME -- Will this work for other month lengths besides 30 days?
					if (day != 1) {
						if (day <= 11)
							aCur.set(Calendar.DATE, 11);
						else if (day <= 21)
							aCur.set(Calendar.DATE, 21);
						else {
							aCur.set(Calendar.DATE, 1);
							aCur.add(Calendar.MONTH, 1);
						}
					}
					minorDates[i] = (Calendar) aCur.clone();
					aCur.add(Calendar.DATE, 1);
				}
			} else {
				// Every day
				minorDates = new Calendar[AREPa];
				for (int i = 0; i < AREPa; i++) {
					minorDates[i] = (Calendar) aCur.clone();
					aCur.add(Calendar.DAY_OF_MONTH, 1);
				}
			}

			break;
		}

		default : {
			majorCount = 1;
			dateLabels = new String[] { "DTAxis: " + tickSpan.name() };
			majorTicks = new double[] { axis.getMin() + 0.1 * axis.getRange() };
			labels = dateLabels;
	    	minorCount = 0;
			return;
		}

		} // end of switch

		// Load major and minor gridlines, and labels
		majorCount = majorDates.length;
		if (isMajorInvalid()) {
			majorTicks = new double[majorDates.length];
		}
		double[] majorT = majorTicks;
		this.labels = dateLabels;
		for (int i = 0; i < majorDates.length; i++) {
			majorT[i] = TimeUtils.calendarToSeconds(majorDates[i]);
		}

		minorCount = minorDates.length;
		if (isMinorInvalid()) {
			minorTicks = new double[minorDates.length];
		}
		double[] minorT = minorTicks;
		for (int i = 0; i < minorDates.length; i++) {
			minorT[i] = TimeUtils.calendarToSeconds(minorDates[i]);
		}
	}

	// Identify first of month
	private static Calendar[] monthStarts(AxisModel axis) {
		// Axis first point in milliseconds
		long bms = (long) (axis.getMin() * 1000.0);
		Calendar aBegin = TimeUtils.secondsToCalendar(axis.getMin());
		// aCur is the current date being examined: "Jan 1 2001 00:00:00.000"
		Calendar aCur = (Calendar) aBegin.clone();
		aCur.clear();
		aCur.set(Calendar.YEAR, aBegin.get(Calendar.YEAR));
		aCur.set(Calendar.MONTH, aBegin.get(Calendar.MONTH));
		while (aCur.getTimeInMillis() < bms)
		    aCur.add(Calendar.MONTH, 1);
		// 2.4192E06 s is 28 days, so the count never falls short of the months in range and may
		// run past the axis end, e.g. 90 days gives 4.
		int AREP = (int) Math.ceil(axis.getRange() / 2.4192E06);
		// Fill major date arrays. First is first month on or after
		Calendar[] dates = new Calendar[AREP];
		for (int i = 0; i < AREP; i++) {
			dates[i] = (Calendar) aCur.clone();
			aCur.add(Calendar.MONTH, 1);
		}
		return dates;
	}

	static {
		Calendar c;
		monthFormat = new SimpleDateFormat("yyyy-MM");

		// Saturation points: January 1 of the second-lowest and second-highest year, in epoch seconds
		c = TimeUtils.millisToCalendar(0);
		c.clear();
	    c.set(Calendar.YEAR, c.getActualMinimum(Calendar.YEAR) + 1);
		minSeconds = 0.001 * c.getTimeInMillis();
		int myear = c.getActualMaximum(Calendar.YEAR) - 1;
		c.clear();
		c.set(Calendar.YEAR, myear);
		maxSeconds = 0.001 * c.getTimeInMillis();
	}
	
	/**
	 * The demo axis spans 30 × 365 days from the epoch.
	 */
	public static void main(String[] args) {
		
		DateTimeTicker t = new DateTimeTicker();
    	FixedAxisModel axis = new FixedAxisModel(0.0, 9.4608E08);
    	
    	System.out.println(TimeUtils.formatDateTime(axis.min) + " -> " + TimeUtils.formatDateTime(axis.max));
    	t.computeTicks(axis, 800);
    	System.out.println(t.describe());
	}
}
