/*
 * A marker set that is a view over another set, its source.
 */
package edu.pritadex.commons.marker;

public interface MarkerRangeSet<E> extends MarkerSet<E> {

	public MarkerSet<E> getSource();

}
