/*
 * Checks the spectral helpers on synthetic input: octave band powers of pure tones at two FFT
 * sizes in one run, the no-spectrum result for flat input, the frequency axis, and converting
 * amplitudes to bit levels, column ranges and scaled code lengths.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SpectralUtilTest {

	/** Octave band powers of a tone in windows of nfft samples; returns the band with most power. */
	private static int loudestBand(int nfft, double cyclesPerWindow, float[] totalPower) {
		// There are eight windows of nfft samples, 4 sub-bands per octave and 6 octaves. Octaves
		// are compared by their first sub-band, at index j × sub.
		int num = 8 * nfft, sub = 4, octaves = 6;
		float[] a = new float[num];
		for (int i = 0; i < num; i++)
			a[i] = (float) (1000 * Math.sin(2 * Math.PI * cyclesPerWindow * i / nfft));
		float[] band = new float[sub * octaves];
		SpectralUtil.computeBandPowers(a, num, band, sub, octaves, totalPower, nfft, nfft, 1, 1f, 1e9f, 0f, 1f);
		int best = 0;
		for (int j = 1; j < octaves; j++)
			if (band[j * sub] > band[best * sub])
				best = j;
		return best;
	}

	@Test
	void levelCodingForSeveralFftSizes() {
		// bands with LOWRES 1 hold bins 1, 2, 3-4, 5-8, 9-16, ...: 6 cycles fall into band 3
		float[] total = new float[4];
		assertEquals(3, loudestBand(32, 6, total));
		assertTrue(total[0] > 0);
		// a second size in the same run: the FFT plan and window follow the size
		assertEquals(3, loudestBand(64, 6, total));
		// With 64 samples, 12 cycles fall in bins 9-16, which is band 4.
		assertEquals(4, loudestBand(64, 12, total));
		// Going back to 32 after 64 checks that the plan and window switch back as well.
		assertEquals(3, loudestBand(32, 6, total));

		// a window with too small a range has no spectrum
		float[] band = new float[2];
		float[] flat = new float[64];
		SpectralUtil.computeBandPowers(flat, 64, band, 1, 2, total, 32, 32, 1, 1f, 1e9f, 0f, 1f);
		// An all-zero input has no range, and total[0] is set to -1.
		assertEquals(-1f, total[0]);

		// frequency axis: bins 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 33 times (64 / 2) / 1 s
		float[] axis = SpectralUtil.createFrequencyAxis(12, 64, 2, 1f);
		assertArrayEquals(new float[] {32, 64, 96, 128, 160, 224, 288, 416, 544, 800, 1056, 1056}, axis);

		// bit levels: about log2 of the amplitude, -1 below the null level, at least 1
		float[] amp = {32, 1024, 0.5f, -3};
		int[] level = new int[4], maxBit = new int[1];
		SpectralUtil.computeBitLevels(amp, new float[] {0}, new float[] {0}, 4, 1, level, maxBit, 0, false);
		// log2 of 32 is 5 and log2 of 1024 is 10. 0.5 is raised to the minimum of 1, and -3 lies
		// below the null level 0, so it gets -1.
		assertArrayEquals(new int[] {5, 10, 1, -1}, level);
		int[] hi = new int[1], lo = new int[1];
		SpectralUtil.computeColumnRanges(level, 4, 1, 4, hi, lo);
		assertEquals(10, hi[0]);
		// The highest level is 10 and the lowest is 1, with the -1 left out.
		assertEquals(1, lo[0]);
		int[] scaled = new int[4], base = new int[1];
		SpectralUtil.scaleCodeLengths(level, 4, 1, new int[] {5}, 1, 0, scaled, 4, base);
		assertArrayEquals(new int[] {1, 3, 1, 0}, scaled);
	}
}
