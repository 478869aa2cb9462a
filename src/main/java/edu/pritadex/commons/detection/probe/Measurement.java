package edu.pritadex.commons.detection.probe;

/**
 * A measurement with bounds, mean, variance, timestamp and label.
 */
public interface Measurement {
	/**
	 * @return Marginal lower bound.
	 */
	public double getLowerBound();
	/**
	 * @return Marginal upper bound.
	 */
	public double getUpperBound();
	/**
	 * @return Mean.
	 */
	public double getMean();
	/**
	 * @return Variance.
	 */
	public double getVariance();
	/**
	 * @return POSIX time.
	 */
	public long getTimestamp();
	/**
	 * Supplementary label.
	 * @return Label string.
	 */
	public String getLabel2();
}
