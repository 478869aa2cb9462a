/*
 * Compares ComplexFft with hand-worked spectra and with a direct O(N^2) DFT, for power-of-two and
 * other lengths. It checks that inverseTransform undoes transform up to a factor N. It also checks
 * that a zero size and mismatched arrays are rejected.
 */
package edu.pritadex.commons.fft;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ComplexFftTest {

	/** Direct DFT with the kernel exp(-2 pi i k n / N), real and imaginary part. */
	private static double[][] dft(float[] re, float[] im) {
		int n = re.length;
		double[][] out = new double[2][n];
		for (int k = 0; k < n; k++) {
			for (int j = 0; j < n; j++) {
				double a = -2 * Math.PI * k * j / n;
				// Adds input j times exp(i a): the real part is re cos a − im sin a, the imaginary
				// part re sin a + im cos a.
				out[0][k] += re[j] * Math.cos(a) - im[j] * Math.sin(a);
				out[1][k] += re[j] * Math.sin(a) + im[j] * Math.cos(a);
			}
		}
		return out;
	}

	private static void assertMatchesDft(float[] re, float[] im) {
		double[][] expected = dft(re, im);
		// transform overwrites its arguments in place, so it works on copies and leaves the
		// caller's arrays unchanged.
		float[] r = re.clone(), i = im.clone();
		new ComplexFft(re.length).transform(r, i);
		for (int k = 0; k < re.length; k++) {
			assertEquals(expected[0][k], r[k], 1e-3, "re " + k + " of N=" + re.length);
			assertEquals(expected[1][k], i[k], 1e-3, "im " + k + " of N=" + re.length);
		}
	}

	@Test
	void forwardAndInverseOfAnyLength() {
		float[] re = {1, 0, 0, 0}, im = new float[4];
		new ComplexFft(4).transform(re, im);
		assertArrayEquals(new float[] {1, 1, 1, 1}, re);
		assertArrayEquals(new float[4], im);

		// By hand: X1 = 1 − 2i − 3 + 4i = −2 + 2i, X2 = 1 − 2 + 3 − 4 = −2, and X3 is the
		// conjugate of X1.
		float[] r = {1, 2, 3, 4}, i = new float[4];
		new ComplexFft(4).transform(r, i);
		assertArrayEquals(new float[] {10, -2, -2, -2}, r, 1e-6f);
		assertArrayEquals(new float[] {0, 2, 0, -2}, i, 1e-6f);

		assertMatchesDft(new float[] {1, 2, 3, 4, 5, 6, 7, 8}, new float[] {0, 1, 0, -1, 0, 1, 0, -1});
		// lengths that are no power of two go through Bluestein's algorithm
		assertMatchesDft(new float[] {1, -2, 3.5f, 0, 2, 7}, new float[6]);
		float[] long13 = new float[13];
		for (int k = 0; k < 13; k++)
			long13[k] = (float) Math.sin(k * 0.7) + k % 3;
		assertMatchesDft(long13, new float[13]);

		// the inverse (unnormalised) gives N times the input back
		float[] x = {3, -1, 4, 1, 5}, y = {0, 2, 0, -2, 1};
		float[] xr = x.clone(), yi = y.clone();
		ComplexFft fft = new ComplexFft(5);
		fft.transform(xr, yi);
		fft.inverseTransform(xr, yi);
		for (int k = 0; k < 5; k++) {
			assertEquals(5 * x[k], xr[k], 1e-4);
			assertEquals(5 * y[k], yi[k], 1e-4);
		}

		assertThrows(IllegalArgumentException.class, () -> new ComplexFft(0));
		// Arrays of length 4 do not match the size-5 transform.
		assertThrows(IllegalArgumentException.class, () -> fft.transform(new float[4], new float[4]));
	}
}
