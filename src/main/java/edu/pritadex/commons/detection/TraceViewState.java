package edu.pritadex.commons.detection;

import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * TraceViewState is a container for trace view settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceViewState implements XmlBindable {

	public FilterType filter = FilterType.NONE;

	public boolean commonScaling = false;

	public boolean showAuxTraces = true;

	public boolean showHorizontalTraces = true;

	public int gainStep = 0;

	/**
	 * Returns a deep copy of this TraceViewState.
	 *
	 * @return a deep copy
	 */
	@Override
	public TraceViewState clone() {
		TraceViewState c = new TraceViewState();
		c.filter = this.filter;
		c.commonScaling = this.commonScaling;
		c.showAuxTraces = this.showAuxTraces;
		c.showHorizontalTraces = this.showHorizontalTraces;
		c.gainStep = this.gainStep;
		return c;
	}

	public enum FilterType {
		NONE, FIRST, SECOND, THIRD, FOURTH, FIFTH;
	}
}
