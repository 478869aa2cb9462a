package edu.pritadex.commons.ui;

import edu.pritadex.commons.swing.SwingUtil;
import edu.pritadex.commons.swing.SwingUtil.RenderQuality;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * {@code QualityRenderer} is an abstract extension of {@link RegionRenderer} that introduces
 * <em>quality</em> handling and a concrete implementation of the
 * {@link #paintRegion(Graphics2D,int,int,int,int,Object)} method.
 *
 * <ul>
 *   <li><strong>Region painting</strong> – {@code paintRegion} works on a copy of the supplied
 *       {@link Graphics2D} restricted to the region, applies the quality settings and then
 *       invokes {@link #paintSurface(Graphics2D, int, int)}.</li>
 *   <li><strong>Quality management</strong> – stores a {@link RenderQuality} value that can be
 *       changed at runtime via {@link #setQuality(RenderQuality)}.</li>
 *   <li><strong>Data holder</strong> – provides a {@code data} field that subclasses
 *       can populate via {@link #setData(Object)}.</li>
 * </ul>
 *
 * <p>Subclasses must implement {@link #paintSurface(Graphics2D, int, int)} – this is where the
 * concrete drawing logic lives.</p>
 *
 * @param <T> the type of data object that the concrete renderer works with
 */
public abstract class QualityRenderer<T> extends RegionRenderer<T> {

        /**
         * The current rendering quality.
         * Defaults to {@link RenderQuality#VERY_LOW}.
         */
        private RenderQuality quality = RenderQuality.VERY_LOW;

        /**
         * The data object that will be rendered.
         */
        public T data;

        /**
         * Computes the bounds of the current data relative to the supplied top‑left corner
         * (minX, minY) when drawn at size {@code width × height}.
         *
         * <p>This method forwards to {@link RegionRenderer#getBounds(int, int, int, int, Object)}.</p>
         *
         * @param minX   the x‑coordinate of the drawing origin.
         * @param minY   the y‑coordinate of the drawing origin.
         * @param width  the desired width of the drawn content.
         * @param height the desired height of the drawn content.
         * @return a {@link Rectangle} describing the painted area.
         */
        public final Rectangle computeDrawBounds(final int minX, final int minY, final int width, final int height) {
                // Always uses the current data field.
                return super.getBounds(minX, minY, width, height, this.data);
        }

        /**
         * Sets the data object that will be painted.
         *
         * <p>This method does not trigger a repaint.</p>
         *
         * @param data the new data object.
         */
        public void setData(final T data) {
                // Stores the reference only. BufferedRenderer overrides this to mark its cache
                // stale.
                this.data = data;
        }

        /**
         * Returns the current rendering quality.
         *
         * @return the current {@link RenderQuality} value.
         */
        public final RenderQuality getQuality() {
                return this.quality;
        }

        /**
         * Updates the rendering quality applied via
         * {@link SwingUtil#applyRenderQuality(Graphics2D, RenderQuality)} before painting.
         *
         * @param quality the new quality level.
         */
        public void setQuality(RenderQuality quality) {
                // Applied on the next paint, and no repaint is triggered here.
                this.quality = quality;
        }

        /**
         * Paints the current data into the given region of the supplied {@link Graphics2D} context.
         *
         * @param g      the graphics surface.
         * @param minX   x‑coordinate of the region's top‑left corner.
         * @param minY   y‑coordinate of the region's top‑left corner.
         * @param width  the horizontal extent to use for drawing.
         * @param height the vertical extent to use for drawing.
         */
        public final void paint(final Graphics2D g, final int minX, final int minY, final int width, final int height) {
                // Paints whatever the data field holds at the time of the call.
                paintRegion(g, minX, minY, width, height, this.data);
        }

        /**
         * Paints a region of the {@link Graphics2D} surface.
         *
         * <p>The implementation creates a copy of the supplied {@link Graphics2D} translated and
         * clipped to the region, applies the current {@link RenderQuality} hints and forwards the
         * call to {@link #paintSurface(Graphics2D, int, int)}.</p>
         *
         * @param g      the graphics surface.
         * @param minX   x‑coordinate of the region's top‑left corner.
         * @param minY   y‑coordinate of the region's top‑left corner.
         * @param width  width of the region.
         * @param height height of the region.
         * @param data   the data object associated with this paint call.
         */
        @Override
        protected void paintRegion(final Graphics2D g, final int minX, final int minY, final int width, final int height, final T data) {
                // create(minX, minY, width, height) moves the origin to the region's corner and
                // clips to it. With region (10, 20, 100, 50), surface point (0, 0) lands at (10,
                // 20) on g, and nothing is drawn beyond (110, 70).
                final Graphics2D gg;
                
                // always work on a new copy
                gg = (Graphics2D) g.create(minX, minY, width, height);

                // set rendering quality
                SwingUtil.applyRenderQuality(gg, this.quality);

                // Quality hints are set on the copy only, so the caller's rendering hints stay
                // unchanged.
                paintSurface(gg, width, height);

                gg.dispose();
        }

        /**
         * {@inheritDoc}
         *
         * <p>Delegates to {@link #paintSurface(Graphics2D, int, int)} for actual drawing.</p>
         *
         * @param g      the graphics surface.
         * @param width  width of the drawing area.
         * @param height height of the drawing area.
         * @param data   the data object.
         */
        @Override
        protected final void paintContent(final Graphics2D g, final int width, final int height, final T data) {
                // This is final, so subclasses draw only in paintSurface. The data argument is not
                // forwarded, and g is used as given, without the translation, clip or quality
                // hints that paintRegion applies.
                paintSurface(g, width, height);
        }

        /**
         * Paints content to the passed graphics using specified width and height.
         *
         * @param g Graphics where to paint content.
         * @param width used width for painting.
         * @param height used height for painting.
         */
        protected abstract void paintSurface(Graphics2D g, int width, int height);

}
