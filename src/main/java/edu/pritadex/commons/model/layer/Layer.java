package edu.pritadex.commons.model.layer;

import java.text.ParseException;
import java.util.LinkedList;

public final class Layer {

	/**
	 * A thickness of zero or less marks a halfspace (see isHalfspace), so a new layer is a
	 * halfspace until a thickness is set.
	 */
	public double thickness = -1;
	public double vp = 8;
	/**
	 * A vs that is zero, negative or NaN means no vs is given; see hasVs.
	 */
	public double vs = -1;
	public WaveType waveType = WaveType.Unknown;

	public Layer() {
		;
	}

	public Layer(double thickness, double vp, double vs, WaveType waveType) {
		this.thickness = thickness;
		this.vp = vp;
		this.vs = vs;
		this.waveType = waveType;
	}

	public final Layer copy() {
		return new Layer(this.thickness, this.vp, this.vs, this.waveType);
	}

	public static Layer parse(String[] vals) throws ParseException, NumberFormatException {
		Layer r = new Layer();
		int l = vals.length;
		if (l < 2 || l > 4)
			throw new ParseException(
					String.format("layer description contains bad number of fields (%d). Min:2 Max:4", l), 0);
		r.thickness = Double.parseDouble(vals[0].strip());
		r.vp = Double.parseDouble(vals[1].strip());
		if (l == 2)
			return r;

		// A numeric third field is taken as vs. Only a non-numeric one is tried as a wave type,
		// and an empty one gives Unknown with vs left at -1.
		try {
			r.vs = Double.parseDouble(vals[2].strip());
		} catch (NumberFormatException e) {
			WaveType wt;
			if ((wt = WaveType.parseCaseInsensitive(vals[2].strip())) != null) {
				r.waveType = wt;
			} else {
				throw new ParseException("third field does contain neither wavetype nor vS velocity", 2);
			}
		}

		if (l == 3)
			return r;

		// The fourth field must be a wave type, and it replaces any wave type taken from the third
		// field.
		WaveType wt;
		if ((wt = WaveType.parseCaseInsensitive(vals[3].strip())) != null) {
			r.waveType = wt;
		} else {
			throw new ParseException("fourth field does contain known wavetype ", 3);
		}

		return r;
	}

	public final boolean hasVs() {
		return (this.vs > 0 && !Double.isNaN(this.vs));
	}

	public final boolean isHalfspace() {
		return (this.thickness <= 0);
	}

	@Override
	public final String toString() {
		final LinkedList<String> l = new LinkedList<>();
		l.add("d[km]: " + (isHalfspace() ? "  inf" : String.format("%5.3f", this.thickness)));
		l.add(String.format("vp[km/s]: %5.3f", this.vp));
		if (!Double.isNaN(this.vs) && this.vs > 0) {
			l.add(String.format("vs[km/s]: %5.3f", this.vs));
		}
		if (this.waveType != WaveType.Unknown) {
			l.add(this.waveType.name());
		}
		return String.join(", ", l);
	}

	public final String toShortString() {
		// Values are written in full, e.g. 0.004, so a thin layer reads back unchanged. A
		// halfspace thickness is written as its raw value, e.g. -1.0, which parse reads back as a
		// halfspace.
		String r = this.thickness + ", " + this.vp;
		if (hasVs()) {
			r += ", " + this.vs;
		}
		if (this.waveType != WaveType.Unknown) {
			r += String.format(", %s", this.waveType.name());
		}
		return r;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public enum WaveType {
		Unknown, Pg, Pn;

		/**
		 * get WaveType from a simple string that has been parsed from input source.
		 * Parsing is case-insensitive.
		 * 
		 * @param simple A simple text representation that maps to a wavetype
		 * @return The corresponding WaveType, {@link #Unknown} when simple is empty,
		 *         or {@code null} when simple contains any other string than the
		 *         valid wavetype names.
		 */
		public static WaveType parseCaseInsensitive(String simple) {
			// A null argument throws here. The name Unknown also matches, ignoring case.
			if (simple.isEmpty())
				return Unknown;
			for (WaveType wt : WaveType.values()) {
				if (wt.name().equalsIgnoreCase(simple))
					return wt;
			}
			return null;
		}
	}
}
