/*
 * Checks LinearTicker, Log10Ticker and DateTimeTicker. computeTicks takes an axis model and a
 * length in pixels and fills each ticker's public arrays of tick positions and labels along with
 * their counts. Only entries below majorCount and minorCount count, and every one of them must lie
 * inside the axis. Zero length, flat data, non-positive log ranges and a range inside one decade
 * give no major ticks.
 */
package edu.pritadex.commons.nplots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.axis.FixedAxisModel;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TickerTest {

	private static void assertWithin(AxisModel axis, double[] ticks, int count) {
		for (int i = 0; i < count; i++)
			assertTrue(ticks[i] >= axis.getMin() && ticks[i] <= axis.getMax(), ticks[i] + " outside the axis");
	}

	@Test
	void ticksStayWithinTheAxis() {
		AxisModel linear = new FixedAxisModel(-2600, 400);
		LinearTicker lt = new LinearTicker();
		// For -2600..400 on 1500 px, majors every 200 give 16, and minors every 100 give 31. Minor
		// ticks include the major positions, so minorTicks[1] is -2500.
		lt.computeTicks(linear, 1500);
		assertEquals(16, lt.majorCount);
		assertEquals("-2600", lt.labels[0]);
		assertEquals("400", lt.labels[15]);
		assertEquals(31, lt.minorCount);
		assertEquals(-2500.0, lt.minorTicks[1]);
		assertWithin(linear, lt.majorTicks, lt.majorCount);
		assertWithin(linear, lt.minorTicks, lt.minorCount);
		// Zero length gives no ticks at all.
		lt.computeTicks(linear, 0);
		assertEquals(0, lt.majorCount + lt.minorCount);
		lt.computeTicks(new FixedAxisModel(5, 5), 500); // flat data
		assertEquals(0, lt.majorCount + lt.minorCount);

		AxisModel log = new FixedAxisModel(0.0031415927223861217, 400);
		Log10Ticker logTicker = new Log10Ticker();
		logTicker.computeTicks(log, 200); // 40 px per decade: no minor ticks
		assertArrayEquals(new String[] {"1e-2", "0.1", "1", "10", "100"}, Arrays.copyOf(logTicker.labels, logTicker.majorCount));
		assertEquals(0, logTicker.minorCount);
		logTicker.computeTicks(log, 1000); // 200 px per decade: every mantissa
		assertEquals(0.004, logTicker.minorTicks[0], 1e-12);
		assertWithin(log, logTicker.minorTicks, logTicker.minorCount);
		// 6 ticks from 0.004 to 0.009, 9 in each of the four whole decades, and 100, 200 and 300
		// make 6 + 36 + 3 = 45.
		assertEquals(45, logTicker.minorCount); // 0.004 .. 0.009, four whole decades, 100 .. 300
		// With min at -1 the log axis has no major ticks.
		logTicker.computeTicks(new FixedAxisModel(-1, 10), 500);
		assertEquals(0, logTicker.majorCount);
		// The range 2..5 holds no power of ten, and the minors stop at 4, below the maximum of 5.
		logTicker.computeTicks(new FixedAxisModel(2, 5), 500); // inside one decade
		assertEquals(0, logTicker.majorCount);
		assertArrayEquals(new double[] {2, 3, 4}, Arrays.copyOf(logTicker.minorTicks, logTicker.minorCount), 1e-12);

		// 1970 to the end of 1999: decades labelled, minor ticks every year inside the axis
		AxisModel dates = new FixedAxisModel(0, 9.4608E08);
		DateTimeTicker dt = new DateTimeTicker();
		dt.computeTicks(dates, 800);
		assertEquals("1970", dt.labels[0]);
		assertEquals("1980", dt.labels[1]);
		assertEquals(30, dt.minorCount);
		assertEquals(3.1536E7, dt.minorTicks[1]);
		assertWithin(dates, dt.minorTicks, dt.minorCount);

		// Small values are written in e-notation, and values this close to zero become "0".
		assertEquals("2.5e-7", AxisTicks.formatNumber(2.5e-7));
		assertEquals("0", AxisTicks.formatNumber(1e-13));
	}
}
