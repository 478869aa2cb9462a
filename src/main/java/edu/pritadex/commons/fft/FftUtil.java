package edu.pritadex.commons.fft;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public abstract class FftUtil {

	/**
	 * Tests whether an integer is a power of 2.
	 *
	 * @param x Value to test
	 * @return True if x is a power of two, false otherwise.
	 */
	public static boolean isPowerOfTwo(int x) {
		// Clearing the lowest set bit leaves zero only when at most one bit is set, so 0 also
		// yields true: 8 & 7 = 0, 6 & 5 = 4.
		return (x & (x - 1)) == 0;
	}

	/**
	 * Generates Hann window of specified length.
	 *
	 * @param length Length
	 * @return Hann window
	 */
	public static float[] hannWindow(int length) {
		float[] result = new float[length];
		// Dividing by length - 1 makes the window symmetric with zeros at both ends, e.g. length 5
		// gives 0, 0.5, 1, 0.5, 0.
		double m = Math.PI * 2f / (length - 1);
		for (int i = 0; i < length; i++) {
			result[i] = (float) (0.5f - 0.5f * Math.cos(m * i));
		}
		return result;
	}

	/**
	 * Calculates power spectrum of the signal. Outputs the entire complex output of the FFT
	 * which is somewhat redundant. To get the real power spectrum you should calculate up to
	 * fftLength/2 + 1 only, the rest is redundant (though squared amplitudes of harmonics
	 * can be simply summed up).
	 *
	 * @param fft Instance of FFT
	 * @param re Real values
	 * @param window Windowing function (array of scaling coefficients) or null.
	 * @return Power spectrum, including complex part.
	 */
	public static float[] powerSpectrum(ComplexFft fft, float[] re, float[] window) {
		int len = fft.length;
		// 1/N squared, e.g. about 9.5e-7 for N = 1024, so each bin holds |X|²/N².
		double scale = Math.pow(1d / len, 2d);
		// Works on copies sized to the FFT, so re is left untouched; re and window need at least
		// len entries.
		float[] modified = new float[len];
		float[] im = new float[len];
		if (window == null) {
			for (int i = 0; i < len; i++) {
				modified[i] = re[i];
			}
		} else {
			for (int i = 0; i < len; i++) {
				modified[i] = window[i] * re[i];
			}
		}

		fft.transform(modified, im);
		for (int i = 0; i < len; i++) {
			// The real array is overwritten with the power, and the imaginary part is dropped.
			modified[i] = (float) (scale * (modified[i] * modified[i] + im[i] * im[i]));
		}

		return modified;
	}

	/**
	 * Summe der Quadrate eines Vektors
	 *
	 * @param real  Realteil des Vektors
	 * @param imag  Imaginaerteil des Vektors
	 *
	 * @return Summe der Quadrate
	 */
	private static float sumOfSquares(final float[] real, final float[] imag) {
		// imag must be at least as long as real.
		final int len = real.length;
		float result = 0f;
		for (int i = 0; i < len; i++) {
			result += real[i] * real[i] + imag[i] * imag[i];
		}

		return (result);     //Rueckgabe des Ergebnisses
	}

	/**
	 * Writes a two-tone test signal with DC offset, checks Parseval's relation and writes the
	 * windowed amplitude spectrum as CSV to the home directory.
	 */
	public static void main(String[] args) {
		// Nutzervariablen
		final String home = System.getProperty("user.home");

		final double fHz = 500.0;
		final int expt = 14;
		// 2^14 = 16384 samples, about 32.8 s at 500 Hz.
		final int len = (int) Math.pow(2, expt);
		final double dt = 1d / fHz;
		final double dc = 5d;
		final double f1 = 20;
		final double a1 = 100d;
		final double f2 = 100d / 3d;
		final double a2 = 50d;
		final String fnameReal = home + "/fft_test_j.csv";
		System.out.println("Writing to path: " + fnameReal);
		// Einige Nebenrechnungen
		int nfft = 1;
		// Rounds up to a power of two; here it equals len because len is already 2^14.
		while (nfft < len) {
			nfft = nfft << 1;
		}


		// Nutzervariablen Ende
		// Vorbereitungen
		float input[] = new float[len];
		float[] result;
		float imag[];

		try (
				BufferedWriter writerSrc = new BufferedWriter(new FileWriter(fnameReal, false));
		) {
			writerSrc.write("");
			writerSrc.newLine();

			writerSrc.write("#PARAM#, %s, %d\n".formatted("LENGTH", len));
			writerSrc.write("#PARAM#, %s, %d\n".formatted("nfft", nfft));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("fHz", fHz));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("dc", dc));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("f1", f1));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("a1", a1));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("f2", f2));
			writerSrc.write("#PARAM#, %s, %.5f\n".formatted("a2", a2));

			final float[] window = hannWindow(len);
			for (int i = 0; i < len; i++) {

				double argument = dt * i;
				input[i] = (float) dc;
				input[i] += (float) (a1 * Math.sin(Math.PI * 2d * f1 * argument));
				input[i] += (float) (a2 * Math.cos(Math.PI * 2d * f2 * argument));
				// Row: time, raw sample, Hann-windowed sample.
				writerSrc.write("#SEIS#, %.3f, %.5f, %.5f\n".formatted(argument, input[i], input[i] * window[i]));
			}

			// FFT
			final ComplexFft fftLocal = new ComplexFft(len);
			// A clone, so input stays intact for the windowed spectrum below.
			result = input.clone();
			imag = new float[len];

			float iSum, oSum;

			// Berechnung der Summen
			iSum = sumOfSquares(result, imag);  //Berechnung der Summe
			fftLocal.transform(result, imag);   //Berechnung der FFT
			// By Parseval, SUM|x|² = SUM|X|²/N for the unnormalized forward FFT.
			oSum = sumOfSquares(result, imag) / len; //Summe und Normierung

			fftLocal.inverseTransform(result, imag);
			// The inverse is unnormalized, so each value is N times the input and the squares are
			// N² times.
			final float oSumInverse = sumOfSquares(result, imag) / (len * len);     //Berechnung der Rueck-FFT

			System.out.println("         SUM[|x|\u00b2]      = %e".formatted(iSum));
			System.out.println("     SUM[|FFT(x)|\u00b2]/N   = %e".formatted(oSum));
			System.out.println("SUM[|IFFT(FFT(x))|\u00b2]/N\u00b2 = %e".formatted(oSumInverse));

			// Amplitudenspektrum des gefensterten Signals
			final ComplexFft fftAbs = new ComplexFft(len);
			final int absLength = fftAbs.length;
			// With 1/N, a sine of amplitude a shows about a/2 at its bin, roughly halved again by
			// the Hann window.
			final float norm = 1f / absLength;
			result = new float[absLength];
			imag = new float[absLength];
			for (int i = 0; i < absLength; i++) {
				result[i] = window[i] * input[i];
			}
			fftAbs.transform(result, imag);
			for (int i = 0; i < absLength; i++) {
				result[i] = norm * (float) Math.sqrt(result[i] * result[i] + imag[i] * imag[i]);
			}

			// Bin spacing is 500/16384, about 0.0305 Hz; all len bins are written, and the upper
			// half mirrors the lower.
			double scale = fHz / nfft;
			for (int i = 0; i < result.length; i++) {
				writerSrc.write("#FFTABS#, %.3f, %.5f\n".formatted(scale * i, result[i]));
			}

		} catch (final IOException ex) {
			ex.printStackTrace();
		}

	}

	public static final class Spectrum {
		/**
		 * Computes a frequency spectrum from a (windowed) seismogram.
		 *
		 * @param fft Instance of FFT
		 * @param seismogram Input seismogram
		 * @param window Windowing function (array of scaling coefficients) or null.
		 */
		public Spectrum(final ComplexFft fft, final ArraySeismogram seismogram, final float[] window) {
			// The FFT length decides how many samples are used; the seismogram and the window need
			// at least that many.
			this.size = fft.length;
			final float scale = 1f / size;
			// Frequency of bin i is i * scale.
			this.scale = seismogram.sampleRate / size;
			// Float.MIN_VALUE is the smallest positive float, which is enough because magnitudes
			// are never negative.
			float maxValue = Float.MIN_VALUE;
			float minValue = Float.MAX_VALUE;
			final float[] modified = new float[size];
			final float[] im = new float[size];
			// Only the lower half is kept; for real input the upper half mirrors it.
			this.magnitudes = new float[size / 2];
			final float[] arrayRe = seismogram.getAllSamples();

			this.source = seismogram;

			if (window == null) {
				for (int i = 0; i < size; i++) {
					modified[i] = arrayRe[i];
				}
			} else {
				for (int i = 0; i < size; i++) {
					modified[i] = window[i] * arrayRe[i];
				}
			}

			fft.transform(modified, im);
			for (int i = 0; i < size / 2; i++) {
				final float magnitude = scale * (float) Math.sqrt(modified[i] * modified[i] + im[i] * im[i]);
				magnitudes[i] = magnitude;
				// Bin 0, the DC term, is stored but left out of max and min.
				if (i == 0) continue;
				maxValue = Math.max(maxValue, magnitude);
				// Zero bins are skipped; if every bin past 0 is zero, minValue stays
				// Float.MAX_VALUE.
				if (magnitude < minValue && magnitude > 0) {
					minValue = magnitude;
				}
			}
			this.maxValue = maxValue;
			this.minValue = minValue;
		}

		/**
		 * Frequency spectrum
		 */
		public final float[] magnitudes;
		/**
		 * Maximum value in the spectrum.
		 */
		public final float maxValue;
		/**
		 * Minimum value in the spectrum.
		 */
		public final float minValue;
		/**
		 * Sample rate divided by the FFT length.
		 */
		public final float scale;

		/**
		 * Length of the original segment used to compute {@link #magnitudes}
		 */
		private final int size;

		public final SiteInfo source;
	}
}
