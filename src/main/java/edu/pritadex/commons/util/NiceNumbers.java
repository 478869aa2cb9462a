/*
 * Rounds values to round figures for scale labels: roundUpToNice rounds up on the leading digit,
 * and niceNumber snaps down to a fixed step table times a power of ten.
 */
package edu.pritadex.commons.util;

import java.util.Arrays;

public abstract class NiceNumbers {

	private final static double[] niceSteps = {1, 1.5, 2, 2.5, 3, 4, 5, 7.5, 10};

	public static float roundUpToNice(float num) {
		float mult;
		double exp, ret;
		if (num > Float.MIN_VALUE && num < Float.MAX_VALUE) {
			// We want to find the exponent
			exp = 0;
			if (num > 1) {
				while (Math.pow(10, exp) < num)
					exp++;
				// For example, 347 stops with exp 3 (1000 ≥ 347), and ceil(3.47) × 100 gives 400.
				ret = Math.ceil(num / Math.pow(10, exp - 1)) * Math.pow(10, exp - 1);
			} else {
				while (Math.pow(10, exp) > num)
					exp--;
				// For example, 0.0347 stops with exp -2, and ceil(3.47) × 0.01 gives 0.04.
				ret = Math.ceil(num / Math.pow(10, exp)) * Math.pow(10, exp);
			}

			mult = (float) ret;
			if (mult <= Float.MIN_VALUE) {
				mult = 1;
			} else if (mult >= Float.MAX_VALUE) {
				mult = 1;
			}

			return mult;
		} else {
			// Zero, negative and out-of-range inputs return -1.
			return -1;
		}
	}

	/**
	 * Calculate nice value for ticks
	 */
	public static double niceNumber(double d) {
		double exp, frc, nfrc, rslt;
		int idx;

		exp = (int) Math.floor(Math.log10(d));
		frc = d / Math.pow(10, exp);
		// A fraction between two steps takes the lower one: for 370 the fraction 3.7 has insertion
		// point 5, stepped back to 4, which gives the step 3 and the result 300.
		if ((idx = Arrays.binarySearch(niceSteps, frc)) < 0) {
			idx = ~idx;
			if (idx > 0) idx--;
		}
		nfrc = niceSteps[idx];

		rslt = nfrc * Math.pow(10, exp);
		return rslt;
	}

}
