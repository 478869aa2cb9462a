package edu.pritadex.commons.marker;

import java.util.Comparator;

/**
 * A marker is a tag with an id, a position and a value. The position is used to
 * sort the tags.
 */
public class Marker<E> implements Comparable {
	/**
	 * A shared comparator keeps compareTo consistent with the order used by sorted marker sets.
	 */
	private static Comparator<Marker> ORDER = new PositionComparator<>();

	private MarkerSet set;
	E value;
	public String id;
	/**
	 * Position is the sort key in MapMarkerSet. Change it only through the set, which removes and
	 * reinserts the marker.
	 */
	public double position;

	@SuppressWarnings("rawtypes")
	public Marker(MarkerSet Set, String ID) {
		set = Set;
		id = ID;
	}

	@SuppressWarnings("rawtypes")
	public Marker(MarkerSet Set, String ID, double Position, E Value) {
		set = Set;
		id = ID;
		position = Position;
		value = Value;
	}

	@Override
	public String toString() {
		String aclass = value == null ? "null"
				: value.getClass().getSimpleName() + ":" + value;
		return String.format("%s[ID=%s Value=%s Position=%s]",
				this.getClass().getTypeName(), id, aclass,
				position + "");
	}

	/**
	 * Sort markers by position
	 * 
	 * @param o
	 *            the other marker.
	 * @return 0 if the markers have the same position and id. <0 or >0, if
	 *         this markers position is smaller respectively greater.
	 */
	@Override
	public int compareTo(Object o) {
		Marker oo = (Marker) o;
		return ORDER.compare(this, oo);
	}

	/**
	 * Sort markers by position, ties are broken by id.
	 */
	public static final class PositionComparator<T> implements Comparator {
		@Override
		public final int compare(Object o1, Object o2) {
			Marker<T> m1 = (Marker<T>) o1;
			Marker<T> m2 = (Marker<T>) o2;

			int order;
			// Using signum keeps fractional gaps from truncating to zero: 1.2 vs 1.5 gives -0.3,
			// which becomes -1. Ties fall back to id, so distinct ids at one position both stay in
			// a TreeSet.
			if (0 == (order = (int) Math.signum(m1.position - m2.position)))
				order = m1.id.compareTo(m2.id);

			return order;
		}
	}

}
