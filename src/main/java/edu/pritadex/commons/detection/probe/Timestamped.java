package edu.pritadex.commons.detection.probe;

/**
 * Anything that exposes a single POSIX time through getTimestamp.
 */
public interface Timestamped {
	/**
	 * @return POSIX time
	 */
	public long getTimestamp();
}
