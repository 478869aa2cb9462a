package edu.pritadex.commons.ui;

import edu.pritadex.commons.swing.SwingUtil;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * A {@link QualityRenderer} specialisation that adds optional off-screen buffering of its rendered
 * surface.
 *
 * <p>When enabled, the renderer paints its content into an off-screen {@link BufferedImage} only
 * when the data or quality changed or when the required draw size differs from the cached image
 * size. Other paint calls simply copy the cached image to the target {@link Graphics2D} surface.</p>
 *
 * @param <T> the model object type that drives rendering.
 */
public abstract class BufferedRenderer<T> extends QualityRenderer<T> {

        /**
         * Class for logging purposes
         */
        private static Logger logger = Logger.getLogger(BufferedRenderer.class);

        /**
         * Flag indicating whether the off-screen cache is active.  When {@code true}
         * the renderer will paint into {@link #buffer} and reuse that image for subsequent paints.
         */
        public boolean cacheEnabled = true;

        /**
         * Image used for off-screen rendering, replaced whenever it is stale or the target size changes.
         */
        public BufferedImage buffer = null;

        /**
         * Transparency mode used when creating the cache image.
         */
        private int bufferType = Transparency.BITMASK;

        /**
         * Tracks whether the cache must be rebuilt.
         * When {@code true} the next paint call will re‑render the content into {@link #buffer}.
         */
        public boolean bufferStale = true;

        /**
         * {@inheritDoc}
         *
         * <p>Overridden to flag the cached buffer as stale whenever new data is supplied.</p>
         *
         * @param data the new model object.
         */
        @Override
        public final void setData(T data) {
                super.setData(data);
                // Set after the data is stored, so the next paint rebuilds the image from it.
                bufferStale = true;
        }

        /**
         * {@inheritDoc}
         *
         * <p>When the rendering quality is changed the buffer is marked stale so that the
         * next paint reflects the new quality.</p>
         *
         * @param quality the new rendering quality level.
         */
        @Override
        public void setQuality(SwingUtil.RenderQuality quality) {
                // Antialiased edges carry partial alpha, which a BITMASK image cannot hold because
                // its pixels are either opaque or fully transparent. This is why antialiasing
                // quality selects TRANSLUCENT.
                super.setQuality(quality);

                // change buffer transparency depending on quality
                bufferType = quality.isAntialiasing() ? Transparency.TRANSLUCENT : Transparency.BITMASK;

                // The new bufferType only takes effect when the image is recreated, and the stale
                // flag forces that on the next paint.
                this.bufferStale = true;
        }

        /**
         * Paints the content into the supplied graphics surface, optionally using the off‑screen cache.
         *
         * <ol>
         *   <li>If the cache must be rebuilt ({@code bufferStale} or size mismatch),
         *       a new {@link BufferedImage} compatible with the target device is created.</li>
         *   <li>The image is painted using {@code paintSurface}.</li>
         *   <li>The cached image is then drawn onto the original {@code Graphics2D} at the
         *       region's origin.</li>
         * </ol>
         * <p>
         * If caching is disabled the method forwards to the non-buffered paint path
         * defined in {@link QualityRenderer}.</p>
         *
         */
        @Override
        protected final void paintRegion(final Graphics2D g, final int minX, final int minY, final int width, final int height, final T data) {
                // When caching, the data argument is not used. The image is drawn from the data
                // field via paintSurface.
                if (cacheEnabled) {
                        // create Buffer if required
                        if (bufferStale || width != buffer.getWidth() || height != buffer.getHeight()) {
                                // Reached on the first paint while buffer is still null, because
                                // bufferStale starts true and is tested before buffer.getWidth().
                                buffer = g.getDeviceConfiguration().createCompatibleImage(width, height, bufferType);
                                
                                // print size
                                final int bufferSize = ((buffer.getHeight() * buffer.getWidth() * buffer.getColorModel().getPixelSize()) / 8) / 1024;
                                // Example: 200x100 pixels at 32 bits each is 80000 bytes, logged
                                // as 78 Kb after integer division.
                                logger.debug(String.format("Created Buffer using %d Kb", bufferSize));

                                Graphics2D gg = buffer.createGraphics();

                                // apply same color
                                gg.setColor(g.getColor());
                                // The image's own graphics start without hints, so the same
                                // quality is applied here as on the direct path.
                                SwingUtil.applyRenderQuality(gg, getQuality());
                                // Painted at (0, 0) of the image. The region offset is applied
                                // only when the image is drawn.
                                paintSurface(gg, width, height);

                                gg.dispose();
                                // Cleared only after painting completes, so an exception in
                                // paintSurface leaves the cache marked stale.
                                bufferStale = false;
                        }
                        // A null BufferedImageOp draws the image unchanged.
                        g.drawImage(buffer, null, minX, minY);
                } else {
                        super.paintRegion(g, minX, minY, width, height, data);
                }
        }

}
