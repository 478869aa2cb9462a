/*
 * Pins TimeUtils parsing and formatting to one fixed UTC instant with a millisecond part. It also
 * pins the seconds/millis conversions, interval rounding and the XML adapter built on them.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class TimeUtilsTest {

	/**
	 * The .123 lets the checks tell the millisecond formats from the whole-second ones, which
	 * expect T - 123.
	 */
	static final long T = 1704164645123L; // 2024-01-02 03:04:05.123 UTC

	@Test
	void parsesAndFormatsEachFormat() throws Exception {
		assertEquals(T, TimeUtils.parseCalendar("2024-01-02 03:04:05.123").getTimeInMillis());
		assertEquals(T, TimeUtils.parseCalendar("2024-01-02T03:04:05.123").getTimeInMillis());
		assertEquals(T - 123, TimeUtils.parseCalendar("2024-01-02 03:04:05").getTimeInMillis());
		assertEquals(T - 123, TimeUtils.parseCalendar("2024/01/02 03:04:05").getTimeInMillis());
		// A bare number is read as epoch seconds, so "1.5" gives 1500 ms.
		assertEquals(1500, TimeUtils.parseCalendar("1.5").getTimeInMillis());
		assertThrows(ParseException.class, () -> TimeUtils.parseCalendar("yesterday"));
		// The dotted form is day first: "02.01.2024" is 2 January.
		assertEquals(T - 123, TimeUtils.parseDotDateTime("02.01.2024 03:04:05").getTimeInMillis());

		assertEquals("2024-01-02 03:04:05.123", TimeUtils.formatDateTimeMillis(T));
		assertEquals("2024-01-02 03:04:05", TimeUtils.formatDateTime(T / 1000.0));
		assertEquals("03:04:05.125", TimeUtils.formatTimeMillis((T + 2) / 1000.0));
		assertEquals("20240102030405123", TimeUtils.formatCompactDateTimeMillis(T));
		// Negative seconds convert symmetrically, with no flooring toward a larger magnitude.
		assertEquals(-1250, TimeUtils.secondsToMillis(-1.25));
		assertEquals(-1.25, TimeUtils.millisToSeconds(-1250));
		assertEquals(1001, TimeUtils.secondsToMillis(TimeUtils.millisToSeconds(1001)));
		// At present-day epoch sizes the double seconds still carry the single millisecond, so the
		// round trip gives T + 1 again.
		assertEquals(T + 1, TimeUtils.secondsToMillis(TimeUtils.millisToSeconds(T + 1)));
		// 11000 ms comes down to 10000.
		assertEquals(10000, TimeUtils.roundToNiceInterval(11000));

		// the XML adapter keeps milliseconds both ways
		LongCalendarAdapter adapter = new LongCalendarAdapter();
		assertEquals(T, adapter.unmarshal(adapter.marshal(T)));
	}
}
