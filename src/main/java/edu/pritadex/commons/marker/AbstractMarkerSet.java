/*
 * Supplies the listener and event plumbing shared by marker sets and leaves storage of markers to
 * subclasses. Subclasses call the protected fire methods after changing markers; each one funnels
 * into a single dispatcher that builds a MarkerEvent named after the event type and calls the
 * matching listener method, unless the set is silenced. createRange builds a scaled view over this
 * set, and that view registers itself here as a listener.
 */
package edu.pritadex.commons.marker;

import edu.pritadex.commons.util.AppLogger;

import javax.swing.event.EventListenerList;

public abstract class AbstractMarkerSet<E> implements MarkerSet<E> {

	private EventListenerList listeners = new EventListenerList();
	private boolean silenced = false;

	/**
	 * When debug logging is on at construction time, a listener is added that logs every event
	 * together with this set's contents; turning debug on later adds nothing to existing sets.
	 */
	public AbstractMarkerSet() {
		final AbstractMarkerSet<E> owner = this;
		if (AppLogger.isDebugEnabled()) {
			addListener(new MarkerListener() {
				@Override
				public final void onValueChanged(MarkerEvent e) {
					AppLogger.logInfo(owner.getClass(),
							"valueChanged:" + owner.toString() + ":"
									+ e.toString());
				}

				@Override
				public final void onPositionChanged(MarkerEvent e) {
					AppLogger.logInfo(owner.getClass(),
							"positionChanged:" + owner.toString() + ":"
									+ e.toString());
				}

				@Override
				public final void onMarkerAdded(MarkerEvent e) {
					AppLogger.logInfo(owner.getClass(), "markerAdded:"
							+ owner.toString() + ":" + e.toString());
				}

				@Override
				public final void onMarkerRemoved(MarkerEvent e) {
					AppLogger.logInfo(owner.getClass(), "markerRemoved:"
							+ owner.toString() + ":" + e.toString());
				}

				@Override
				public final void onAllChanged(MarkerEvent e) {
					AppLogger.logInfo(owner.getClass(), "allChanged:"
							+ owner.toString() + ":" + e.toString());
				}
			});
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.getClass().getName());
		for (Marker<E> m : this.getMarkers()) {
			sb.append(" " + m.toString());
		}
		return sb.toString();
	}

	protected final void fireValueChanged(Marker<E> aMarker) {
		fireEvent(EventType.VALUE_CHANGED, aMarker);
	}

	protected final void firePositionChanged(Marker<E> aMarker) {
		fireEvent(EventType.POSITION_CHANGED, aMarker);
	}

	protected final void fireMarkerAdded(Marker<E> aMarker) {
		fireEvent(EventType.MARKER_ADDED, aMarker);
	}

	protected final void fireMarkerRemoved(Marker<E> aMarker) {
		fireEvent(EventType.MARKER_REMOVED, aMarker);
	}

	protected final void fireAllChanged() {
		fireEvent(EventType.ALL_CHANGED, null);
	}

	@Override
	public final MarkerRangeSet<E> createRange(String startKey, String endKey) {
		// Missing bounds are created at 0 and 1 with a null value, so the view can find both keys;
		// bounds that already exist keep their positions.
		if (null == getMarker(startKey))
			setMarker(startKey, 0D, null);
		if (null == getMarker(endKey))
			setMarker(endKey, 1D, null);
		return new ScaledMarkerSet<E>(this, startKey, endKey);
	}

	@Override
	public final void addListener(MarkerListener l) {
		listeners.add(MarkerListener.class, l);
	}

	@Override
	public final void removeListener(MarkerListener l) {
		listeners.remove(MarkerListener.class, l);
	}

	private void fireEvent(EventType type, Marker<E> marker) {
		if (silenced)
			return;

		MarkerEvent e = new MarkerEvent(this, type.name(), marker);
		// The list holds class and listener pairs, so stepping back by two visits each listener,
		// newest first.
		Object[] ls = listeners.getListenerList();
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			if (ls[i] == MarkerListener.class) {
				switch (type) {
				case VALUE_CHANGED:
					((MarkerListener) ls[i + 1]).onValueChanged(e);
					break;
				case POSITION_CHANGED:
					((MarkerListener) ls[i + 1]).onPositionChanged(e);
					break;
				case MARKER_ADDED:
					((MarkerListener) ls[i + 1]).onMarkerAdded(e);
					break;
				case MARKER_REMOVED:
					((MarkerListener) ls[i + 1]).onMarkerRemoved(e);
					break;
				case ALL_CHANGED:
					((MarkerListener) ls[i + 1]).onAllChanged(e);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public final void setSilenced(boolean silenced) {
		// Fires ALL_CHANGED whenever the flag ends up false; switching to true also calls
		// fireAllChanged, but the dispatcher drops it because the set is by then silenced.
		boolean wasSilenced = this.silenced;
		this.silenced = silenced;
		if (!this.silenced || wasSilenced != this.silenced)
			fireAllChanged();
	}

	enum EventType {
		VALUE_CHANGED, POSITION_CHANGED, MARKER_ADDED, MARKER_REMOVED, ALL_CHANGED;
	}

}
