package edu.pritadex.commons.detection.probe;

/**
 * Resolves a marker name to a POSIX time; the boxed Long permits null.
 */
public interface MarkerLookup {
	/**
	 * Looks up timestamp corresponding to the specified marker.
	 * @param markerName Name of the marker
	 * @return POSIX time
	 */
	public Long getMarker(String markerName);
}
