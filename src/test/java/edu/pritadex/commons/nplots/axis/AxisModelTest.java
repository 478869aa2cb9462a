/*
 * Checks the axis models: value-pixel mapping in linear, inverted and log10 form, shift() by a
 * percentage of the span, BoundedAxisModel stopping at its limits, and CompositeAxisModel
 * following the model chosen by getActiveIndex.
 */
package edu.pritadex.commons.nplots.axis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AxisModelTest {

	@Test
	void valuePixelMappingAndScrolling() {
		AxisModel lin = new FixedAxisModel(1, 101);
		// 1..101 on 100 px: (50.5 - 1) / 100 * 100 = 49.5. Inverted, it becomes 100 - 49.5 = 50.5,
		// and pixel 0 maps to 101.
		assertEquals(49.5, lin.valueToPixel(50.5, 100), 1e-12);
		assertEquals(50.5, lin.pixelToValue(49.5, 100), 1e-12);
		lin.setInverted(true);
		assertEquals(50.5, lin.valueToPixel(50.5, 100), 1e-12);
		assertEquals(101, lin.pixelToValue(0, 100), 1e-12);

		FreeAxisModel log = new FreeAxisModel(1, 10000);
		log.setType(AxisModel.Type.LOG10);
		// 1..10000 spans 4 decades: 100 lies 2 decades up, at 50 px, and 25 px is one decade,
		// value 10.
		assertEquals(50, log.valueToPixel(100, 100), 1e-9);
		assertEquals(10, log.pixelToValue(25, 100), 1e-9);
		for (double v : new double[] {1, 3.7, 420, 10000})
			assertEquals(v, log.pixelToValue(log.valueToPixel(v, 333), 333), 1e-9 * v);
		// a shift of 10 % moves the window by a tenth of its log range
		log.shift(10);
		assertEquals(Math.pow(10, 0.4), log.getMin(), 1e-9);
		assertEquals(Math.pow(10, 4.4), log.getMax(), 1e-6);
		log.shift(-10);
		assertEquals(1, log.getMin(), 1e-9);
		FreeAxisModel inverted = new FreeAxisModel(0, 100);
		inverted.setInverted(true);
		// An inverted axis moves the other way: 0..100 becomes -10..90.
		inverted.shift(10);
		assertEquals(-10, inverted.getMin(), 1e-9);
		assertEquals(90, inverted.getMax(), 1e-9);

		// a bounded axis stops at its limits and keeps its span
		BoundedAxisModel bounded = new BoundedAxisModel();
		bounded.min = 0;
		bounded.max = 10;
		bounded.limitMin = -5;
		bounded.limitMax = 12;
		// -100 % would move the span of 10 to -10..0, and it clamps at -5. +300 % then moves 30
		// and clamps at 12, keeping min at 2.
		bounded.shift(-100);
		assertEquals(-5, bounded.getMin(), 1e-12);
		assertEquals(5, bounded.getMax(), 1e-12);
		bounded.shift(300);
		assertEquals(2, bounded.getMin(), 1e-12);
		assertEquals(12, bounded.getMax(), 1e-12);

		// a composite axis follows its active model and passes on only that one's changes
		FreeAxisModel a = new FreeAxisModel(0, 1), b = new FreeAxisModel(5, 6);
		int[] active = {0}, fired = {0};
		// getActiveIndex reads the array, so the test can switch the active model.
		CompositeAxisModel composite = new CompositeAxisModel(a, b) {
			@Override
			public int getActiveIndex() {
				return active[0];
			}
		};
		composite.addChangeListener(e -> fired[0]++);
		assertEquals(1, composite.getMax(), 1e-12);
		b.fireStateChanged();
		// b is not active yet, so its change does not reach the listener.
		assertEquals(0, fired[0]);
		active[0] = 1;
		b.fireStateChanged();
		assertEquals(1, fired[0]);
		assertEquals(5, composite.getMin(), 1e-12);
		// setType reaches model a, even though b is the active model.
		composite.setType(AxisModel.Type.LOG10);
		assertEquals(AxisModel.Type.LOG10, a.getType());
	}
}
