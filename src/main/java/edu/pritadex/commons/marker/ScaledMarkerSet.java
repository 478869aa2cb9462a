/*
 * Mirrors a source set with each position mapped so that the start marker reads 0 and the end
 * marker 1. Writes are sent on to the source, whose events come back through this listener and
 * update the local copy, so local state changes only in response to the source.
 */
package edu.pritadex.commons.marker;

import edu.pritadex.commons.util.MathUtil;

/**
 * View of a source marker set whose positions are expressed relative to a
 * start and an end marker.
 */
public final class ScaledMarkerSet<E> extends MapMarkerSet<E> implements MarkerListener, MarkerRangeSet<E>{

	private MarkerSet<E> source;
	private String startKey;
	private String endKey;
	private double startPos;
	private double endPos;
	private double span;

	@SuppressWarnings("unused")
	private ScaledMarkerSet() {
		throw new IllegalArgumentException("not yet implementet");
	}

	ScaledMarkerSet(@SuppressWarnings("rawtypes") AbstractMarkerSet source,
			String startKey, String endKey) {
		this.source = source;
		this.startKey = startKey;
		this.endKey = endKey;
		// recompute runs before registering, so the local copy is filled before any source event
		// arrives; it needs both bound markers to exist in the source.
		recompute();
		source.addListener(this);
	}

	private double toRelative(double position) {
		// Start 10 and end 30 give a span of 20, so a source marker at 15 reads as 0.25.
		return MathUtil.ratio(position - startPos, span);
	}

	private void recompute() {
		startPos = source.getMarker(startKey).position;
		endPos = source.getMarker(endKey).position;
		span = endPos - startPos;
		clearMarkers();
		for (Marker<E> m : source.getMarkers())
			addMarker(m.id, toRelative(m.position), m.value);
		fireAllChanged();
	}

	@Override
	public final void shiftMarkers(double shift, String... ids) {
		this.source.shiftMarkers(shift, ids);
	}

	@Override
	public final void removeMarker(final String id) {
		this.source.removeMarker(id);
	}

	@Override
	public final void setMarker(final String id, final double position,
			final E value) {
		// Inverse of toRelative: with start 10 and span 20, position 0.5 becomes 20 in the source.
		this.source.setMarker(id, startPos + position * span, value);
	}

	@Override
	public final MarkerSet<E> getSource() {
		return this.source;
	}

	@Override
	public final void onMarkerAdded(MarkerEvent e) {
		super.setMarker(e.marker.id, toRelative(e.marker.position), (E) e.marker.value);
	}

	@Override
	public final void onMarkerRemoved(MarkerEvent e) {
		super.removeMarker(e.marker.id);
	}

	@Override
	public final void onPositionChanged(MarkerEvent e) {
		// Moving either bound changes the scale of every marker, so the whole copy is rebuilt;
		// other moves update only that marker.
		if (e.marker.id.compareTo(this.startKey) == 0
				|| e.marker.id.compareTo(this.endKey) == 0) {
			recompute();
		} else {
			super.setMarker(e.marker.id, toRelative(e.marker.position),
					(E) e.marker.value);
		}
	}

	@Override
	public final void onValueChanged(MarkerEvent e) {
		super.setMarker(e.marker.id, toRelative(e.marker.position),
				(E) e.marker.value);
	}

	@Override
	public final void onAllChanged(MarkerEvent e) {
		recompute();
	}

}
