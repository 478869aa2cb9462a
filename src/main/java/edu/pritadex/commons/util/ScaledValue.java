/*
 * Chooses an SI prefix from nano to kilo so that scaledValue falls in [1, 1000) where possible,
 * and stores the prefix and the scaled number in public fields.
 */
package edu.pritadex.commons.util;

public final class ScaledValue<T extends Number> {

	private final T value;
	public float scaledValue;
	public String prefix;

	private final static String[] prefixes = {"n", "μ", "m", "", "k"};
	private final static float[] prefixScales = {1e-9f, 1e-6f, 1e-3f, 1, 1e+3f};

	public ScaledValue(T value) {
		this.value = value;
		int prefixIdx = 0;
		final float val = value.floatValue();
		final float testVal = Math.abs(val);
		// Below 1e-9 nano is used (5e-12 gives 0.005 n), and from 1e3 up kilo is used (2e6 gives
		// 2000 k); 0.0042 gives 4.2 m.
		if (testVal < prefixScales[0]) {
			prefixIdx = 0;
		} else if (testVal >= prefixScales[prefixScales.length - 1]) {
			prefixIdx = prefixScales.length - 1;
		} else {
			for (int i = 1; i < prefixes.length; i++) {
				if (testVal >= prefixScales[i - 1] && testVal < prefixScales[i]) {
					prefixIdx = i - 1;
					break;
				}
			}
		}
		scaledValue = val / prefixScales[prefixIdx];
		prefix = prefixes[prefixIdx];
	}

}
