/*
 * Abstract supplier of a double array of coefficients; FrequencyConversion extends it.
 */
package edu.pritadex.commons.model.tracefileindex;

public abstract class CoefficientSource {
    public abstract double[] getCoefficients();
}
