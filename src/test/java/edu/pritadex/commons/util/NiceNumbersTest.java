/*
 * Checks rounding to nice values, SI prefix scaling, tick step choice for an axis in pixels, and
 * the integer, power, remapping and NaN-aware demeaning helpers.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.nplots.NiceScale;

import org.junit.jupiter.api.Test;

class NiceNumbersTest {

	@Test
	void roundsToNiceValues() {
		assertEquals(200f, NiceNumbers.roundUpToNice(123f));
		assertEquals(0.4f, NiceNumbers.roundUpToNice(0.37f), 1e-6f);
		// Zero cannot be rounded up to a nice value, so -1 is returned.
		assertEquals(-1f, NiceNumbers.roundUpToNice(0f));
		assertEquals(3.0, NiceNumbers.niceNumber(3.6), 1e-9);
		// Both cases round down here, 3.6 to 3 and 800 to 750.
		assertEquals(750.0, NiceNumbers.niceNumber(800), 1e-9);
		// 0.0042 is written as 4.2 with the milli prefix, 25000 takes kilo, and 0 ends up with
		// "n".
		ScaledValue<Double> v = new ScaledValue<>(0.0042);
		assertEquals("m", v.prefix);
		assertEquals(4.2f, v.scaledValue, 1e-5f);
		assertEquals("k", new ScaledValue<>(25000).prefix);
		assertEquals("n", new ScaledValue<>(0f).prefix);
	}

	@Test
	void stepsAndIntegerRounding() {
		// range 100 on 500 px with a tick every 60 px: step 20, 5 intervals, 6 ticks
		NiceScale.Step major = NiceScale.computeStep(100, 500, 60);
		assertEquals(20.0, major.step, 1e-12);
		assertEquals(6, major.tickCount);
		// minor ticks every 10: 10 intervals, 11 ticks
		NiceScale.Step minor = NiceScale.refineStep(100, major);
		assertEquals(10.0, minor.step, 1e-12);
		assertEquals(11, minor.tickCount);
		// 400 px with a tick every 60 px allows about 6.7 intervals. 0.3 / 6.7 is about 0.045,
		// which becomes the nice step 0.05.
		assertEquals(0.05, NiceScale.computeStep(0.3, 400, 60).step, 1e-12);

		assertEquals(5, MathUtil.floorTo(7, 5));
		// For negatives floorTo gives -5 for -7, moving toward zero.
		assertEquals(-5, MathUtil.floorTo(-7, 5));
		assertEquals(10, MathUtil.ceilTo(7, 5));
		// The halfway value 15 goes down to 10, while 16 goes up to 20.
		assertEquals(10, MathUtil.roundTo(15, 10));
		assertEquals(20, MathUtil.roundTo(16, 10));
		assertEquals(0.001, MathUtil.powerOfTen(-3), 1e-15);
		assertEquals(1e30, MathUtil.powerOfTen(30), 1e15);
		// A negative exponent has no long value and gives 0.
		assertEquals(0L, MathUtil.longPowerOfTen(-1));
		assertEquals(75.0, MathUtil.remapLinear(5, 0, 10, 50, 100), 1e-12);
		assertEquals(270.0, MathUtil.toCompassAngle(180), 1e-12);
		float[] d = {1, Float.NaN, 3};
		// The mean of the non-NaN values 1 and 3 is 2, which is subtracted from them. The NaN
		// becomes 0.
		MathUtil.demeanIgnoreNaN(d);
		org.junit.jupiter.api.Assertions.assertArrayEquals(new float[] {-1, 0, 1}, d);
	}
}
