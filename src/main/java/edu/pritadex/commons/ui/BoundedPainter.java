package edu.pritadex.commons.ui;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Painter working within rectangular bounds with validity tracking.
 *
 * <p>Manages a {@link Rectangle2D} bound with a validity flag and integral width and height
 * derived from it. Content is painted translated to the bounds' origin via
 * {@code paintTranslated(Graphics2D)}.</p>
 *
 * @see Rectangle2D
 */
@Deprecated
public abstract class BoundedPainter {

	/**
	 * Bounds rectangle with double precision.
	 */
	private final Rectangle2D bounds = new Rectangle2D.Double();

	/**
	 * Validity flag.
	 *
	 * <p>Set to {@code false} by {@code invalidate()}, {@code true} by {@code setBounds(Rectangle2D)} or {@code validate()}.</p>
	 */
	private boolean valid = true;

	/**
	 * Integral width, floored from the bounds' width.
	 */
	public int width;

	/**
	 * Integral height, floored from the bounds' height.
	 */
	public int height;

	/**
	 * Integral x-origin, initialized to 0.
	 */
	public int originX = 0;

	/**
	 * Integral y-origin, initialized to 0.
	 */
	public int originY = 0;

	/**
	 * Last x-coordinate within the width ({@code width - 1}).
	 */
	private int lastX;

	/**
	 * Last y-coordinate within the height ({@code height - 1}).
	 */
	private int lastY;

	/**
	 * Returns the validity state.
	 *
	 * @return the {@code valid} status
	 */
	public final boolean isValid() {
		return this.valid;
	}

	/**
	 * Sets the {@code valid} status to {@code true}.
	 */
	public final void validate() {
		this.valid = true;
	}

	/**
	 * Sets the {@code valid} status to {@code false}.
	 */
	public void invalidate() {
		this.valid = false;
	}

	/**
	 * Paints contents with the assigned bounds.
	 *
	 * <p>Sets the bounds using {@code setBounds(Rectangle2D)} and invokes {@code paintTranslated(Graphics2D)}.</p>
	 *
	 * @param g the {@link Graphics2D} context on which to draw.
	 * @param bounds the area to which the contents are assigned
	 */
	public final void paintWithBounds(final Graphics2D g, final Rectangle2D.Double bounds) {
		// Bounds are set first so width and height are current when paintContent runs.
		setBounds(bounds);
		paintTranslated(g);
	}

	/**
	 * Paints contents translated to the upper left corner of the assigned bounds.
     *
	 * <p>Used so that overridable methods assume that contents are always painted at (0, 0).</p>
	 *
	 * @param g the {@link Graphics2D} context on which to draw.
	 */
	public final void paintTranslated(final Graphics2D g) {
		// Works on a copy so the translation does not reach the caller's graphics.
		final Graphics2D g2 = (Graphics2D) g.create();
		// A fractional origin is kept as is, unlike width and height, which are floored.
		g2.translate(this.bounds.getX(), this.bounds.getY());
		paintContent(g2);
		g2.dispose();
	}

	/**
	 * Overridable method used to paint the contents of this painter.
     *
	 * <p>All contents are assumed to be painted at (0, 0) as it is translated by a call to {@code paintTranslated(Graphics2D)}.</p>
	 *
	 * @param g the {@link Graphics2D} context on which to draw.
	 */
	protected abstract void paintContent(final Graphics2D g);

	/**
	 * Sets the bounds and derives {@code width}, {@code height} and the last coordinates from them.
     *
	 * <p>The values of the passed rectangle are copied into this painter's own bounds.
	 * {@code width} and {@code height} are the floored width and height of the passed bounds.
	 * The validity is set to true.</p>
     *
	 * @param bounds the bounds to be set.
	 */
	public void setBounds(final Rectangle2D bounds) {
		// The values are copied, so later changes to the passed rectangle do not affect this
		// painter.
		this.bounds.setRect(bounds);
		this.width = (int) Math.floor(this.bounds.getWidth());
		this.height = (int) Math.floor(this.bounds.getHeight());
		// Example: width 99.7 gives width 99 and lastX 98. A width below 1 gives 0 and -1.
		this.lastX = this.width - 1;
		this.lastY = this.height - 1;
		this.valid = true;
	}

}
