package edu.pritadex.commons.marker;

import java.util.EventListener;

/**
 * When dispatched by AbstractMarkerSet, callbacks run synchronously inside the fire call, the last
 * registered listener first. None are called while the set is silenced.
 */
public interface MarkerListener extends EventListener {

	/**
	 * Invoked when the value of a marker changed.
	 * @param e the marker event
	 */
	void onValueChanged(MarkerEvent e);

	/**
	 * Invoked when the position of a marker changed.
	 * @param e the marker event
	 */
	void onPositionChanged(MarkerEvent e);

	/**
	 * Invoked when a marker was added.
	 * @param e the marker event
	 */
	void onMarkerAdded(MarkerEvent e);

	/**
	 * Invoked when a marker was removed.
	 * @param e the marker event
	 */
	void onMarkerRemoved(MarkerEvent e);

	/**
	 * Invoked when the whole set changed.
	 * @param e the marker event
	 */
	void onAllChanged(MarkerEvent e);

}
