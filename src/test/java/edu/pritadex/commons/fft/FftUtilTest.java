/*
 * Checks the Hann window, the power-spectrum scaling and the one-sided amplitude Spectrum, using
 * cosines that fall exactly on a frequency bin.
 */
package edu.pritadex.commons.fft;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.model.ArraySeismogram;

import org.junit.jupiter.api.Test;

class FftUtilTest {

	@Test
	void windowAndSpectraOfACosine() {
		// The expected values follow 0.5(1 − cos(2πi/(n−1))): for n = 5 they are 0, 0.5, 1, 0.5,
		// 0.
		assertArrayEquals(new float[] {0, 0.5f, 1, 0.5f, 0}, FftUtil.hannWindow(5), 1e-6f);

		// 64 samples, 4 cycles of amplitude 2: all power in bins 4 and 60, (2/2)^2 each
		int n = 64;
		float[] x = new float[n];
		for (int i = 0; i < n; i++)
			x[i] = (float) (2 * Math.cos(2 * Math.PI * 4 * i / n));
		float[] power = FftUtil.powerSpectrum(new ComplexFft(n), x, null);
		assertEquals(1.0, power[4], 1e-5);
		assertEquals(1.0, power[60], 1e-5);
		assertEquals(0.0, power[5], 1e-6);

		// amplitude spectrum of a 12.5 Hz cosine at 100 Hz: the peak bin sits at 12.5 Hz
		ArraySeismogram s = new ArraySeismogram();
		s.sampleRate = 100f;
		for (int i = 0; i < n; i++)
			x[i] = (float) (3 * Math.cos(2 * Math.PI * 12.5 * i / 100));
		s.setSamples(x);
		// Spectrum keeps n/2 = 32 bins of 100/64 = 1.5625 Hz each, so 12.5 Hz falls on bin 8.
		// There a cosine of amplitude 3 shows half its amplitude, 1.5.
		FftUtil.Spectrum spectrum = new FftUtil.Spectrum(new ComplexFft(n), s, null);
		assertEquals(32, spectrum.magnitudes.length);
		assertEquals(100f / 64, spectrum.scale);
		assertEquals(1.5f, spectrum.magnitudes[8], 1e-5f);
		assertEquals(1.5f, spectrum.maxValue, 1e-5f);
		FftUtil.Spectrum windowed = new FftUtil.Spectrum(new ComplexFft(n), s, FftUtil.hannWindow(n));
		// The tone completes exactly 8 cycles in 64 samples, so the window widens the peak but
		// leaves it in bin 8.
		assertEquals(8, indexOfMax(windowed.magnitudes));
	}

	private static int indexOfMax(float[] v) {
		int best = 0;
		for (int i = 1; i < v.length; i++)
			if (v[i] > v[best])
				best = i;
		return best;
	}
}
