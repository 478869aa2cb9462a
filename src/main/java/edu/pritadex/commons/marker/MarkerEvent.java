/*
 * Event passed to marker listeners; type holds the event type's name, and marker is null for
 * whole-set changes.
 */
package edu.pritadex.commons.marker;

import java.util.EventObject;

public final class MarkerEvent extends EventObject {

	public String type;
	public Marker marker;

	public MarkerEvent(Object source, String type, Marker marker) {
		super(source);
		this.marker = marker;
		this.type = type;
	}

	@Override
	public final String toString() {
		return this.getClass().getSimpleName() + "[type=" + this.type + " marker=" + this.marker + "]";
	};

}
