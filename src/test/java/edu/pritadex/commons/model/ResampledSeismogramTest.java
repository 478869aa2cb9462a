/*
 * Checks that ResampledSeismogram lowers the sample rate without aliasing a tone above the new
 * Nyquist frequency. It also checks that asking for the source's own rate passes the source
 * through unchanged.
 */
package edu.pritadex.commons.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResampledSeismogramTest {

	/** Amplitude of the given frequency in s, by correlation over the middle half. */
	private static double amplitude(float[] s, float rate, double hz) {
		double c = 0, q = 0;
		int from = s.length / 4, to = 3 * s.length / 4;
		for (int i = from; i < to; i++) {
			c += s[i] * Math.cos(2 * Math.PI * hz * i / rate);
			q += s[i] * Math.sin(2 * Math.PI * hz * i / rate);
		}
		return 2 * Math.hypot(c, q) / (to - from);
	}

	@Test
	void downSamplingKeepsLowToneAndRemovesHighOne() {
		float[] v = new float[2000];
		for (int i = 0; i < v.length; i++)
			v[i] = (float) (Math.sin(2 * Math.PI * 2 * i / 100.0) + Math.sin(2 * Math.PI * 15 * i / 100.0));
		ArraySeismogram s = new ArraySeismogram();
		s.setStationName("STA");
		s.setStationChannel("HHZ");
		s.sampleRate = 100f;
		s.epochTime = 10;
		s.setSamples(v);
		ResampledSeismogram r = new ResampledSeismogram(s);
		r.resample(20f);
		assertEquals(20f, r.getSampleRate());
		// 2000 samples at 100 Hz cover 20 s, which is 400 samples at 20 Hz; the start epoch stays
		// 10.
		assertEquals(400, r.getSampleCount());
		assertEquals(10, r.epochTime);
		float[] out = r.getAllSamples();
		assertEquals(1.0, amplitude(out, 20f, 2), 0.05);
		// 15 Hz lies above the new Nyquist frequency (10 Hz): it must not alias to 5 Hz
		assertTrue(amplitude(out, 20f, 5) < 0.05);

		// the same rate passes the source through again
		r.resample(100f);
		assertEquals(2000, r.getSampleCount());
		assertEquals(v[7], r.getSample(7));
	}
}
