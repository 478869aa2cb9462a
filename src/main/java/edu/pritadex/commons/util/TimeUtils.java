/*
 * Converts timestamps between double seconds, long milliseconds and UTC calendars, and formats and
 * parses them through a fixed set of date patterns. Every pattern is a static SimpleDateFormat
 * instance shared by all callers, and the static block pins each one to UTC before first use, so
 * output never depends on the JVM default time zone. Seconds-based overloads first go through
 * secondsToMillis and then use the same formatter as the millisecond overloads. parseCalendar
 * tries several formats in turn and returns the first that succeeds, and roundToNiceInterval maps
 * a span to a fixed ladder of axis steps.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.ui.RangeModel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Convenience methods to handle time.
 * <p>
 * All timestamps are relative UNIX timestamps in the UTC timezone.
 */
public final class TimeUtils {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Each formatter is a single shared instance that every call reuses.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"),
                                    timeFormat = new SimpleDateFormat("HH:mm:ss"),
                                    timeMillisFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Public, so other code can use it directly; it is the same instance formatDateTime and
     * parseCalendar use, and the static block sets it to UTC.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final DateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"),
                                    slashDateFormat = new SimpleDateFormat("yyyy/MM/dd"),
                                    slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"),
                                    shortDateFormat = new SimpleDateFormat("dd-MMM-yy"),
                                    bracketDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy  <HH:mm:ss>"),
                                    dotDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final DateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final DateFormat compactDateTimeMillisFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateFormat dotDateTimeAltFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    static {
        // Without these calls the formatters would use the JVM default zone, and formatted or
        // parsed times would shift by the local offset.
        dateFormat.setTimeZone(UTC);
        timeFormat.setTimeZone(UTC);
        timeMillisFormat.setTimeZone(UTC);
        dateTimeFormat.setTimeZone(UTC);
        dateTimeMillisFormat.setTimeZone(UTC);
        slashDateFormat.setTimeZone(UTC);
        slashDateTimeFormat.setTimeZone(UTC);
        shortDateFormat.setTimeZone(UTC);
        bracketDateTimeFormat.setTimeZone(UTC);
        dotDateTimeFormat.setTimeZone(UTC);
        compactDateTimeFormat.setTimeZone(UTC);
        compactDateTimeMillisFormat.setTimeZone(UTC);
        isoDateTimeFormat.setTimeZone(UTC);
        isoDateTimeMillisFormat.setTimeZone(UTC);
        dotDateTimeAltFormat.setTimeZone(UTC);
    }


    @Deprecated
    public static final long legacySecondsToMillis(final double timestamp) {
        // Delegates unchanged to secondsToMillis.
        return secondsToMillis(timestamp);
    }

    /**
     * Whole seconds and the fraction are floored separately, e.g. 1.5 gives 1500 and -1.25 gives
     * -2000 + 750 = -1250. The fraction is first rounded to microseconds, so 1.001, held as a
     * double just below it, still gives 1001.
     */
    public static final long secondsToMillis(final double timestamp) {
        final double fullSeconds = Math.floor(timestamp);
        final double remainderFraction = timestamp - fullSeconds;
        return (long) Math.floor(fullSeconds * 1000) + (long) Math.floor(Math.rint(remainderFraction * 1e6) / 1e3);
    }

    public static final double millisToSeconds(final long timestamp) {
        // Integer division truncates toward zero, so -1250 gives fullSeconds -1 and remainder
        // -250, and the result is -1.25.
        final long fullSeconds = timestamp / 1000;
        final long remainderMillis = timestamp - fullSeconds * 1000;
        return fullSeconds + remainderMillis / 1000.0;
    }

    public static final double calendarToSeconds(final Calendar calendar) {
        return millisToSeconds(calendar.getTimeInMillis());
    }

    public static final Calendar secondsToCalendar(final double timestamp) {
        // The zone is set to UTC before the time, so the computed fields are UTC fields.
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(UTC);
        calendar.setTimeInMillis(secondsToMillis(timestamp));
        calendar.get(Calendar.DAY_OF_MONTH);  // forces the calendar fields to be computed
        return calendar;
    }

    public static final Calendar millisToCalendar(final long timestamp) {
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(UTC);
        calendar.setTimeInMillis(timestamp);
        calendar.get(Calendar.DAY_OF_MONTH);  // forces the calendar fields to be computed
        return calendar;
    }

    public static final String formatDate(final long timestamp) {
        // DateFormat.format accepts a Number and reads it as milliseconds since the epoch, so the
        // long overloads take millis while the double overloads take seconds.
        return dateFormat.format(timestamp);
    }

    public static final String formatDate(final double timestamp) {
        return dateFormat.format(secondsToMillis(timestamp));
    }
    public static final String formatTime(final long timestamp) {
        return timeFormat.format(timestamp);
    }

    public static final String formatTimeMillis(final long timestamp) {
        return timeMillisFormat.format(timestamp);
    }

    public static final String formatTimeMillis(final double timestamp) {
        return timeMillisFormat.format(secondsToMillis(timestamp));
    }

    public static final String formatDateTime(final long timestamp) {
        return dateTimeFormat.format(timestamp);
    }

    public static final String formatDateTime(final double timestamp) {
        return dateTimeFormat.format(secondsToMillis(timestamp));
    }

    public static final String formatDateTimeMillis(final long timestamp) {
        return dateTimeMillisFormat.format(timestamp);
    }

    public static final String formatDateTimeMillis(final double timestamp) {
        return dateTimeMillisFormat.format(secondsToMillis(timestamp));
    }

    public static final String formatCompactDateTime(final long timestamp) {
        // Fourteen digits with no separators; 0 gives 19700101000000.
        return compactDateTimeFormat.format(timestamp);
    }

    public static final String formatCompactDateTimeMillis(final long timestamp) {
        return compactDateTimeMillisFormat.format(timestamp);
    }
    public static final String formatDotDateTime(final double timestamp) {
        // Uses the alternate instance, whose pattern is the same as dotDateTimeFormat.
        return dotDateTimeAltFormat.format(secondsToMillis(timestamp));
    }


    /**
     * Parse calendar from various date time formats, especially ISO.
     *
     * @throws ParseException  If none of the supported formats worked.
     */
    public static final Calendar parseCalendar(final String line) throws ParseException {
        // Formats are tried in this order: date-time with millis, date-time, slash date-time, then
        // plain seconds since the epoch. The millis pattern comes first because parsing with the
        // plain date-time pattern stops after the seconds and drops the millis.
        Calendar calendar = null;
        // Set by the first two attempts when they fail, so it is non-null whenever all four
        // attempts fail.
        ParseException exception = null;

        try {
            final Calendar cal = new GregorianCalendar(UTC);
            // Every t or T is replaced with a space, so an ISO string with T between date and time
            // matches the space-separated pattern.
            final String tLess = line.replaceAll("[tT]", " ");
            cal.setTime(dateTimeMillisFormat.parse(tLess));
            calendar = cal;
        } catch (ParseException error) {
            exception = error;
        }

        if (null == calendar) {
            try {
                final Calendar cal = new GregorianCalendar(UTC);
                final String tLess = line.replaceAll("[tT]", " ");
                cal.setTime(dateTimeFormat.parse(tLess));
                calendar = cal;
            } catch (ParseException error) {
                exception = error;
            }
        }

        if (null == calendar) {
            try {
                final Calendar cal = new GregorianCalendar(UTC);
                cal.setTime(slashDateTimeFormat.parse(line));
                calendar = cal;
            } catch (ParseException error) {
            }
        }

        if (null == calendar) {
            try {
                final Calendar cal = new GregorianCalendar(UTC);
                // The text is read as seconds and the cast truncates toward zero, e.g. "12.3456"
                // gives 12345 ms. A non-numeric string is rejected here with
                // NumberFormatException.
                cal.setTimeInMillis((long)(java.lang.Double.valueOf(line) * 1000));
                calendar = cal;
            } catch (java.lang.NumberFormatException error) {
            }
        }

        if (null != calendar) {
            return calendar;
        } else {
            // The exception reported comes from the plain date-time format; failures of the slash
            // and numeric attempts never replace it.
            throw exception;
        }
    }

    /**
     * Throws ParseException when the text does not begin with the dd.MM.yyyy HH:mm:ss pattern.
     */
    public static final Calendar parseDotDateTime(final String line) throws ParseException {
        final Calendar calendar = new GregorianCalendar(UTC);
        calendar.setTime(dotDateTimeFormat.parse(line));
        return calendar;
    }

    /**
     * Same pattern as parseDotDateTime, but parsed through a separate formatter instance.
     */
    public static final Calendar parseDotDateTimeAlt(final String line) throws ParseException {
        final Calendar calendar = new GregorianCalendar(UTC);
        calendar.setTime(dotDateTimeAltFormat.parse(line));
        return calendar;
    }

    /**
     * Round to next nice interval in milliseconds. Useful for axis labels etc.
     */
    public static final long roundToNiceInterval(long timeMs) {
        final long second = 1000;    // ms
        final long minute = 60000;   // ms

        // Zero and negative spans also land here and give one second.
        if (timeMs <= second) {
            return 1*second;
        } else if (timeMs <= 2*second) {
            return 2*second;
        } else if (timeMs <= 5*second) {
            return 5*second;
        } else if (timeMs <= 12*second) {
            return 10*second;
        } else if (timeMs <= 30*second) {
            return 30*second;
        } else if (timeMs <= minute) {
            return minute;
        } else if (timeMs <= 2*minute) {
            return 2*minute;
        } else if (timeMs <= 5*minute) {
            return 5*minute;
        } else if (timeMs <= 10*minute) {
            return 10*minute;
        } else if (timeMs <= 20*minute) {
            return 20*minute;
        } else if (timeMs <= 60*minute) {
            return 60*minute;
        } else if (timeMs <= 2*60*minute) {
            return 2*60*minute;
        } else if (timeMs <= 4*60*minute) {
            return 4*60*minute;
        } else if (timeMs <= 8*60*minute) {
            return 8*60*minute;
        } else if (timeMs <= 24*60*minute) {
            return 24*60*minute;
        } else if (timeMs <= 2*24*60*minute) {
            return 2*24*60*minute;
        } else if (timeMs <= 5*24*60*minute) {
            return 5*24*60*minute;
        } else if (timeMs <= 10*24*60*minute) {
            return 10*24*60*minute;
        } else if (timeMs <= 30*24*60*minute) {
            // Months are counted as 30 days, and any span beyond 8 such months gives the 16-month
            // step. Because minute is a long, these products are computed in long.
            return 30*24*60*minute;
        } else if (timeMs <= 2*30*24*60*minute) {
            return 2*30*24*60*minute;
        } else if (timeMs <= 4*30*24*60*minute) {
            return 4*30*24*60*minute;
        } else if (timeMs <= 8*30*24*60*minute) {
            return 8*30*24*60*minute;
        } else {
            return 16*30*24*60*minute;
        }
    }

    /**
     * Current time in milliseconds since the epoch.
     */
    public static long nowMillis() {
        final Instant now = Instant.now();
        // Instant.now is truncated to whole milliseconds since the epoch in UTC.
        return now.toEpochMilli();
    }

    public static String describeRangeModel(final RangeModel rangeModel) {
        // Value, minimum, maximum and value plus extent are formatted as millisecond timestamps in
        // UTC, and extent and increment are divided by 1000 to show seconds, e.g. extent 90500
        // shows as 90.50sec.
        return "BoundedLongRangeModel: value=%s extent=%.2fsec. end=%s increment=%.2fsec. min=%s max=%s".formatted(
                TimeUtils.formatDateTimeMillis(rangeModel.getValue()),
                rangeModel.getExtent() / 1.0e+3f,
                TimeUtils.formatDateTime(rangeModel.getValue() + rangeModel.getExtent()),
                rangeModel.getIncrement() / 1.0e+3f,
                TimeUtils.formatDateTime(rangeModel.getMinimum()),
                TimeUtils.formatDateTime(rangeModel.getMaximum())
        );
    }
}
