package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NiceNumbersTest {

	@Test
	void roundsToNiceValues() {
		assertEquals(200f, NiceNumbers.roundUpToNice(123f));
		assertEquals(0.4f, NiceNumbers.roundUpToNice(0.37f), 1e-6f);
		assertEquals(-1f, NiceNumbers.roundUpToNice(0f));
		assertEquals(3.0, NiceNumbers.niceNumber(3.6), 1e-9);
		assertEquals(750.0, NiceNumbers.niceNumber(800), 1e-9);
		ScaledValue<Double> v = new ScaledValue<>(0.0042);
		assertEquals("m", v.prefix);
		assertEquals(4.2f, v.scaledValue, 1e-5f);
	}
}
