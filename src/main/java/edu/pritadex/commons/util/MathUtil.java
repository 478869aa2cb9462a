/*
 * Static numeric helpers: table-backed powers of ten, rounding longs to multiples, linear
 * interpolation and remapping, float array extremes and in-place mean removal, short decimal
 * formatting and degree-angle conversions. remapLinear is built by feeding inverseLerp into lerp.
 */
package edu.pritadex.commons.util;

import java.text.DecimalFormat;

public final class MathUtil {

	private static DecimalFormat twoDigitFormat = new DecimalFormat("#.##");
	private static DecimalFormat threeDigitFormat = new DecimalFormat("#.###");

	/**
	 * Index i of powersOfTen holds 10^(i-25), covering 10^-25 to 10^25; longPowersOfTen is filled
	 * by repeated multiplication, and longPowerOfTen reads only indices 0 to 18.
	 */
	private final static double powersOfTen[] = new double[51];
	private final static long longPowersOfTen[] = new long[25];
	static {
		for (int i = 0; i < powersOfTen.length; i++)
			powersOfTen[i] = Math.pow(10.0, i - 25);
	}
	static {
		longPowersOfTen[0] = 1;
		for (int i = 1; i < 25; i++)
			longPowersOfTen[i] = longPowersOfTen[i - 1] * 10;
	}

	public final static double powerOfTen(int power) {
		if (Math.abs(power) > 25) { return Math.pow(10.0, power); }
		// For example, power -3 reads index 22, which holds 10^-3; powers beyond ±25 are computed
		// directly.
		return powersOfTen[25 + power];
	}

	public final static long longPowerOfTen(int power) {
		// An integer 10^-n truncates to zero, so any negative power gives 0.
		if (power < 0) { return 0L; }
		// From 10^19 on a long overflows, so the cast gives Long.MAX_VALUE.
		if (power >= 19) { return (long) Math.pow(10.0, power); }
		return longPowersOfTen[power];
	}

	public final static long floorTo(long value, long multiple) {
		// Java's remainder takes the sign of value, so negative values move toward zero:
		// floorTo(-7, 5) is -7 - (-2) = -5.
		return value - value % multiple;
	}

	public final static long ceilTo(long value, long multiple) {
		long floor = floorTo(value, multiple);
		// For example, ceilTo(12, 5) has floor 10 and returns 15, while ceilTo(10, 5) stays at 10.
		if (value > floor) {
			return floor + multiple;
		} else {
			return floor;
		}
	}

	public final static long roundTo(long value, long multiple) {
		long floor = floorTo(value, multiple);
		// Twice the distance above the floor is compared with multiple, so no division is needed
		// and exact halves round down: roundTo(15, 10) gives 10, roundTo(16, 10) gives 20.
		if (value - floor + value - floor > multiple) { return floor + multiple; }
		return floor;
	}

	public final static double ratio(double a, double b) {
		return a / b;
	}

	public final static double lerp(double prm, double x1, double x2) {
		// prm 0 yields x1 and 1 yields x2; values outside 0..1 extrapolate.
		return x1 + prm * (x2 - x1);
	}

	public final static double lerp(double prm, int x1, int x2) {
		return lerp(prm, (double) x1, (double) x2);
	}

	public final static double remapLinear(double value, double minValue, double maxValue, double minMapped, double maxMapped) {
		// For example, 5 in the range 0..10 maps to 0.5, and then to 150 in the range 100..200.
		return lerp(inverseLerp(value, minValue, maxValue), minMapped, maxMapped);
	}

	public final static double ratio(int a, int b) {
		return (double) a / (double) b;
	}

	public final static double inverseLerp(int value, int minValue, int maxValue) {
		return inverseLerp((double) value, minValue, maxValue);
	}

	public final static double inverseLerp(double value, double minValue, double maxValue) {
		// When minValue equals maxValue the double division yields NaN or infinity.
		return (value - minValue) / (maxValue - minValue);
	}

	public static float max(float[] data) {
		// An empty array returns -Float.MAX_VALUE, and NaN entries never compare greater, so they
		// are skipped.
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < data.length; i++) {
			if (data[i] > max) { max = data[i]; }
		}
		return max;
	}

	public static float maxAbs(float[] data) {
		return maxAbsFrom(data, 0);
	}

	public static float maxAbsFrom(float[] data, int startIndex) {
		// A startIndex at or beyond the length leaves the loop empty and returns -Float.MAX_VALUE.
		float max = -Float.MAX_VALUE;
		for (int i = startIndex; i < data.length; i++) {
			float abs = Math.abs(data[i]);
			if (abs > max) { max = abs; }
		}
		return max;
	}

	public static float[] demean(float[] data) {
		float sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += data[i];
		// The input array is changed in place and returned as the same instance.
		float average = sum / data.length;
		for (int i = 0; i < data.length; i++)
			data[i] -= average;
		return data;
	}

	public static float[] demeanIgnoreNaN(float[] data) {
		float sum = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			if (Float.isNaN(data[i])) { continue; }
			sum += data[i];
			count++;
		}
		// NaN samples are left out of the mean and then set to 0: {1, NaN, 3} has mean 2 and
		// becomes {-1, 0, 1}.
		float average = sum / count;
		for (int i = 0; i < data.length; i++) {
			if (Float.isNaN(data[i])) {
				data[i] = 0;
			} else {
				data[i] -= average;
			}
		}
		return data;
	}

	static public String formatTwoDecimals(final double dec) {
		// The pattern shows at most two decimals and drops trailing zeros, so 2.50 prints as
		// "2.5".
		return twoDigitFormat.format(dec);
	}

	public static String formatThreeDecimals(double dec) {
		return threeDigitFormat.format(dec);
	}

	public static void swap(double[] arr, int i, int j) {
		double tmp = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp;
	}

	public static double angularDistance(double angle1, double angle2) {
		// For angles less than one full turn apart, gives the shorter separation in degrees: 350
		// and 10 give 180 - |340 - 180| = 20.
		return 180 - Math.abs(Math.abs(angle1 - angle2) - 180);
	}

	public static double toCompassAngle(double relativeAngle) {
		// Reflects the angle about 90 degrees and wraps once: 0 gives 90, and 120 gives -30 + 360
		// = 330.
		double compassAngle = 90 - relativeAngle;
		if (compassAngle < 0) {
			compassAngle += 360;
		}
		return compassAngle;
	}

	public static boolean isFinite(double value) {
		return (!Double.isInfinite(value) && !Double.isNaN(value));
	}

	public static boolean isFinite(float value) {
		return (!Float.isInfinite(value) && !Float.isNaN(value));
	}

}
