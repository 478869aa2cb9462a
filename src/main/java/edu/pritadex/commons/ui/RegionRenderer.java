package edu.pritadex.commons.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Abstract base for a region-based paint contract used by {@code QualityRenderer} and {@code BufferedRenderer}.
 *
 * <p>A {@code RegionRenderer} paints content into a rectangular region of a {@link Graphics2D} surface.
 * Subclasses must implement {@link #paintContent(Graphics2D, int, int, Object)} to actually draw.</p>
 *
 * <p>The class provides:</p>
 * <ul>
 *   <li>{@link #paintAt(Graphics2D, int, int, Object)} — paints content at origin (0, 0).</li>
 *   <li>{@link #getBounds(int, int, int, int, Object)} — computes a bounding rectangle with optional padding.</li>
 * </ul>
 *
 * @see QualityRenderer
 * @see BufferedRenderer
 * @param <T> the data type supplied to {@link #paintContent(Graphics2D, int, int, Object)}
 */
public abstract class RegionRenderer<T> {

        /**
         * Paints the given data at the origin (0, 0) of the supplied {@code Graphics2D} surface.
         *
         * <p>This is a convenience method that forwards to
         * {@link #paintRegion(Graphics2D, int, int, int, int, Object)} with a starting point of
         * (0, 0). Subclasses that do not override {@code paintRegion} will simply invoke
         * {@link #paintContent(Graphics2D, int, int, Object)}.</p>
         *
         * @param g      the graphics surface on which to paint.
         * @param width  the horizontal width of the region to paint.
         * @param height the vertical height of the region to paint.
         * @param data   the data to paint.
         */
        public final void paintAt(final Graphics2D g, final int width, final int height, final T data) {
                // Goes through the overridable paintRegion, so subclass clipping or caching also
                // applies here.
                paintRegion(g, 0, 0, width, height, data);
        }

        /**
         * Returns the bounds of the content as painted at (startX, startY) with the given width and height.
         *
         * <p>The method delegates to {@link #computeBounds(int, int, Object)} to obtain a
         * base rectangle. If it returns {@code null}, a rectangle is created from the supplied
         * coordinates and size. Otherwise the base rectangle is moved by the start point and
         * <strong>expanded</strong> by one pixel in every direction ({@code -1}, {@code -1},
         * {@code +2}, {@code +2}).</p>
         *
         * @param startX the x‑coordinate of the drawing origin (pixels).
         * @param startY the y‑coordinate of the drawing origin (pixels).
         * @param width  the width of the drawing area (pixels).
         * @param height the height of the drawing area (pixels).
         * @param data   optional data object that may be needed by {@code computeBounds}.
         * @return a {@link Rectangle} representing the bounding box of the painted content.
         */
        public final Rectangle getBounds(final int startX, final int startY, final int width, final int height, final T data) {
                Rectangle bounds;
                // The rectangle from computeBounds is changed in place, so overrides must return a
                // fresh instance on every call. A cached one would gain the offset and padding
                // again each time.
                if ((bounds = computeBounds(width, height, data)) != null) {
                        // Example: computed (10, 20, 30, 40) with start (100, 50) becomes (109,
                        // 69, 32, 42).
                        bounds.x += startX - 1;     // move starting point
                        bounds.y += startY - 1;
                        bounds.width += 2;          // and add 1 pixel extra
                        bounds.height += 2;
                } else {
                        // Without computed bounds the whole drawing area is returned, with no
                        // extra pixel.
                        bounds = new Rectangle(startX, startY, width, height);
                }
                return bounds;
        }

        /**
         * Paints the supplied data into the rectangular surface defined by (minX, minY,
         * width, height).
         *
         * <p>By default it simply forwards to {@link #paintContent(Graphics2D, int, int, Object)},
         * ignoring the origin.</p>
         */
        protected void paintRegion(final Graphics2D g, final int minX, final int minY, final int width, final int height, final T data) {
                // The origin is not applied here. Content lands at g's current origin unless a
                // subclass translates, as QualityRenderer does.
                paintContent(g, width, height, data);
        }

        /**
         * Computes the logical bounds for the supplied {@code data} when drawn with
         * dimensions {@code width} × {@code height}.
         *
         * <p>The default implementation returns {@code null}, which means "use the default
         * rectangle derived from the arguments". Subclasses may override this method to return
         * a more precise rectangle.</p>
         *
         * @param width  the width of the drawing area.
         * @param height the height of the drawing area.
         * @param data   optional data object that may influence bound computation.
         * @return a {@link Rectangle} describing the drawing bounds, or {@code null}
         *          if the default rectangle should be used.
         */
        protected Rectangle computeBounds(final int width, final int height, final T data) {
                // null selects the fallback rectangle in getBounds.
                return null;
        }

        /**
         * Draws the actual content onto the supplied graphics context.
         *
         * @param g      the graphics surface to draw on.
         * @param width  the width of the drawing area.
         * @param height the height of the drawing area.
         * @param data   the data that should be rendered.
         */
        protected abstract void paintContent(final Graphics2D g, final int width, final int height, final T data);

}
