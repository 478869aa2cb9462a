/*
 * Holds three coefficients, factor, magnitude and period, kept consistent as factor =
 * 2π·magnitude/period. For example, magnitude 1 and period 2π give factor 1.
 */
package edu.pritadex.commons.model.tracefileindex;

public final class FrequencyConversion extends CoefficientSource {
    private double[] coefficients;

    public FrequencyConversion(double factor) {
        // The period is fixed at 1, so the magnitude works out to factor/2π.
        this.coefficients = new double[]{factor, factor / (2 * Math.PI), 1};
    }

    public FrequencyConversion(double magnitude, double period) {
        super();
        this.coefficients = new double[]{magnitude * 2 * Math.PI / period, magnitude, period};
    }

    @Override
    public final double[] getCoefficients() {
        return this.coefficients;
    }
}
