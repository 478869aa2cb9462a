/*
 * Marker container keyed by string id, with double positions, sorted retrieval, batched shifts,
 * range views and change listeners that can be silenced.
 */
package edu.pritadex.commons.marker;

import java.util.SortedSet;

public interface MarkerSet<E> {

	void setMarker(String id, double position, E value);

	void removeMarker(String id);

	Marker<E> getMarker(String id);

	SortedSet<Marker<E>> getMarkers();

	void shiftMarkers(double shift, String... ids);

	MarkerRangeSet<E> createRange(String from, String to);

	void addListener(MarkerListener l);

	void removeListener(MarkerListener l);

	void setSilenced(boolean silenced);

}
