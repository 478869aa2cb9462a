/*
 * An XML-bound element type with no fields of its own besides serialVersionUID. JAXB uses the
 * no-argument constructor, and the copy constructor takes another instance but carries over no
 * state.
 */
package edu.pritadex.commons.detection;

import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * One entry of a {@link TraceViewAmplitudeList}, written as an {@code amplitude} element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceViewAmplitude implements XmlBindable {
	private static final long serialVersionUID = 1L;

	public TraceViewAmplitude() {
	}

	public TraceViewAmplitude(TraceViewAmplitude other) {
	}
}
