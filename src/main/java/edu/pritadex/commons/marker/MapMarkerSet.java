/*
 * Stores markers in a hash map by id and in a TreeSet sorted by position then id, keeps both in
 * step on every add, move and removal, and fires the matching event after each change.
 */
package edu.pritadex.commons.marker;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class MapMarkerSet<E> extends AbstractMarkerSet<E> {
	private HashMap<String, Marker<E>> markersByName = new HashMap<>();
	private TreeSet<Marker<E>> sortedMarkers = new TreeSet<>(
			new Marker.PositionComparator<E>());

	@Override
	public void removeMarker(String id) {
		Marker<E> m = null;
		if (null != (m = markersByName.remove(id))) {
			sortedMarkers.remove(m);
			fireMarkerRemoved(m);
		}
	}

	@Override
	public final Marker<E> getMarker(String id) {
		return markersByName.get(id);
	}

	@Override
	public final SortedSet<Marker<E>> getMarkers() {
		// return copy of sorted list
		return new TreeSet<Marker<E>>(sortedMarkers);
	}

	@Override
	public void shiftMarkers(double shift, String... ids) {
		// Ids not in the set are skipped; moved markers fire no per-marker event, only one
		// ALL_CHANGED after the loop, even when nothing moved.
		for (String id : ids) {
			Marker<E> m;
			if (null != (m = getMarker(id)))
				updateMarker(m, m.position + shift, m.value);
		}
		fireAllChanged();
	}

	@Override
	public void setMarker(String id, double position, E value) {
		if (markersByName.containsKey(id)) {
			Marker<E> marker = markersByName.get(id);
			boolean positionChanged = marker.position != position;
			// The value test compares references, so an equal but distinct value object still
			// counts as changed.
			boolean valueChanged = marker.value != value;

			updateMarker(marker, position, value);

			if (positionChanged)
				firePositionChanged(marker);
			if (valueChanged)
				fireValueChanged(marker);
		} else {
			fireMarkerAdded(addMarker(id, position, value));
		}
	}

	private void updateMarker(Marker<E> m, double position, E value) {
		// remove before changing the sort key, so the set can still find it
		sortedMarkers.remove(m);
		m.position = position;
		m.value = value;
		sortedMarkers.add(m);
	}

	protected final Marker<E> addMarker(String id, double position, E value) {
		Marker<E> newMarker = new Marker<E>(this, id, position, value);
		markersByName.put(id, newMarker);
		sortedMarkers.add(newMarker);
		return newMarker;
	}

	/**
	 * Clears both indexes without firing any event; callers are left to announce the change.
	 */
	protected final void clearMarkers() {
		markersByName.clear();
		sortedMarkers.clear();
	}

}
