package edu.pritadex.commons.model.tracefileindex;

/**
 * Coefficients are {2π·magnitude/period, magnitude, period}; the one-argument form stores
 * factor/2π as magnitude with period 1.
 */
public final class FrequencyConversion extends CoefficientSource {
    private double[] coefficients;

    public FrequencyConversion(double factor) {
        this.coefficients = new double[]{factor, factor / 6.283185307179586, 1};
    }

    public FrequencyConversion(double magnitude, double period) {
        super();
        this.coefficients = new double[]{magnitude * 2 * 3.141592653589793 / period, magnitude, period};
    }

    @Override
    public final double[] getCoefficients() {
        return this.coefficients;
    }
}
