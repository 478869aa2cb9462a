package edu.pritadex.commons.detection.probe;

/**
 * A located event: epicentre, magnitude, depth, origin time and the site that sees it first.
 */
public interface Measurement {
	/**
	 * @return Latitude of the epicentre in degrees.
	 */
	public double getLatitude();
	/**
	 * @return Longitude of the epicentre in degrees.
	 */
	public double getLongitude();
	/**
	 * @return Magnitude.
	 */
	public double getMagnitude();
	/**
	 * @return Depth in km.
	 */
	public double getDepth();
	/**
	 * @return POSIX time.
	 */
	public long getTimestamp();
	/**
	 * @return Id of the site with the earliest onset.
	 */
	public String getEarliestSiteId();
}
