/*
 * Checks the three distance zones of the local magnitude formula and their inversion to an
 * amplitude. It then integrates a sine trace, measures its displacement amplitude after the filter
 * has settled, and checks the distance between peak and trough.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class LocalMagnitudeTest {

	@Test
	void magnitudeFromAmplitudeAndDistance() {
		LocalMagnitude m = new LocalMagnitude();
		// below 3 km: log10(100) + log10(2) + 0.7 = 3.0
		assertEquals(3.0f, m.computeMagnitude(2f, 100f));
		// 3 up to 100 km: log10(65) + 1.5 log10(3) + 0.45 = 2.98
		assertEquals(3.0f, m.computeMagnitude(3f, 65f));
		// 100 km and more: log10(0.7) + 2.56 * 2 - 1.67 = 3.29
		assertEquals(3.3f, m.computeMagnitude(100f, 0.7f));
		// This gives the same 3.0 as distance 3 with amplitude 65, using 3000 and 65 / 500000 in
		// the point.
		assertEquals(3.0f, m.magnitudeAt(new Point2D.Double(3000, 65 / 500000.0)));

		// Each expected amplitude is the zone formula solved for the amplitude and multiplied by
		// 1000. For example, 10^(3 - 0.45) / 3^1.5 × 1000 = 10^5.55 / 3^1.5.
		assertEquals(Math.pow(10, 5.55) / Math.pow(3, 1.5), LocalMagnitude.amplitudeFor(3f, 3f), 1);
		assertEquals(Math.pow(10, 4.3), LocalMagnitude.amplitudeFor(1f, 2f), 1);
		assertEquals(Math.pow(10, 7.67) / Math.pow(200, 2.56), LocalMagnitude.amplitudeFor(200f, 3f), 1e-3);
		// Distance 0 and magnitude -10 both give -1 in place of an amplitude.
		assertEquals(-1f, LocalMagnitude.amplitudeFor(0f, 3f));
		assertEquals(-1f, LocalMagnitude.amplitudeFor(10f, -10f));
		// A first argument of 3000 matches the 3 km used in amplitudeFor, and the moment is 2e-9
		// times that amplitude.
		assertEquals(2e-9 * LocalMagnitude.amplitudeFor(3f, 3f), LocalMagnitude.momentFromAmplitude(3000, 3f), 1e-9);
	}

	@Test
	void amplitudeFromATrace() {
		// a 5 Hz velocity sine of amplitude 1000 at 100 Hz: the displacement swings by 1000 / (2 pi 5)
		float[] v = new float[1000];
		for (int i = 0; i < v.length; i++)
			v[i] = (float) (1000 * Math.sin(2 * Math.PI * 5 * i / 100.0));
		LocalMagnitude m = new LocalMagnitude(v, 100f, 0.2f);
		m.integrate();
		// measured after the filter has settled
		m.measureAmplitude(java.util.Arrays.copyOfRange(m.filtered, 300, 1000));
		assertEquals(1000 / (2 * Math.PI * 5) / 1000, m.amplitude, 0.05 * m.amplitude);
		// At 100 Hz a 5 Hz cycle is 20 samples, so peak and trough lie half a cycle, or 10
		// samples, apart.
		assertEquals(10, Math.abs(m.peakIndex - m.troughIndex));

		// three samples or fewer keep the previous result
		m.measureAmplitude(new float[] {1, 5, 2});
		assertEquals(1000 / (2 * Math.PI * 5) / 1000, m.amplitude, 0.05 * m.amplitude);
	}
}
