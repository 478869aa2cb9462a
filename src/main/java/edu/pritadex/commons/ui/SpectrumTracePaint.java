package edu.pritadex.commons.ui;

import edu.pritadex.commons.ui.trace.WiggleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * A Swing {@link JComponent} that paints a single trace.
 *
 * <p>The trace is rendered by a {@link WiggleTrace} instance whose bounds are derived from the
 * component's bounds minus any border insets. The paint method creates a dedicated {@link Graphics2D}
 * copy to avoid mutating the caller's graphics state, then delegates to
 * {@link WiggleTrace#paintWithBounds(Graphics2D, Rectangle2D.Double)} for the actual drawing.</p>
 *
 * <p>A single {@link WiggleTrace} instance is created in the constructor and reused for painting.</p>
 */
public final class SpectrumTracePaint extends JComponent {

    /** Serial version UID for Swing component serialization compatibility. */
    private static final long serialVersionUID = 1L;

    /** The sample values currently displayed. */
    private float[] samples;

    /** The underlying trace renderer. */
    private WiggleTrace painter;

    /** Unused flag. */
    private boolean autoScale = true;

    /** Unused flag. */
    private boolean showMean = true;

    /**
     * Creates a new {@code SpectrumTracePaint} with the specified sample data and scale.
     *
     * @param samples the values to display
     * @param scale   the scale factor; the renderer's amplitude scale is set to {@code 1 / scale}
     * @param clip    flag passed to the {@link WiggleTrace} constructor
     */
    public SpectrumTracePaint(final float[] samples, final float scale, final boolean clip) {
        // The clip flag is only handed to WiggleTrace. painter must exist before updateSamples
        // uses it.
        painter = new WiggleTrace(clip);
        updateSamples(samples, scale);
    }

    /**
     * Creates a new {@code SpectrumTracePaint} with the specified sample data and scale.
     *
     * @param samples the values to display
     * @param scale   the scale factor; the renderer's amplitude scale is set to {@code 1 / scale}
     */
    public SpectrumTracePaint(final float[] samples, final float scale) {
        painter = new WiggleTrace();
        updateSamples(samples, scale);
    }

    /**
     * Paints the trace within the current component bounds.
     *
     * <p>A copy of the given {@link Graphics} is made to prevent modification of the caller's state.
     * The paint area is computed from the component's width and height minus any border insets
     * (if a border is installed).</p>
     *
     * @param g the {@code Graphics} context provided by Swing
     */
    @Override
    protected final void paintComponent(final Graphics g) {
        super.paintComponent(g);

        // create a local copy
        final Graphics2D g2d = (Graphics2D) g.create();

        // paint the trace in black
        painter.lineColor = Color.BLACK;

        // handle border insets
        final Rectangle2D.Double rect;
        if (this.getBorder() != null) {
            // Insets are taken off both sides. A 200x100 component with 2-pixel insets all round
            // paints into (2, 2, 196, 96).
            rect = new Rectangle2D.Double(
                this.getBorder().getBorderInsets(this).left,
                this.getBorder().getBorderInsets(this).top,
                this.getWidth() - this.getBorder().getBorderInsets(this).left - this.getBorder().getBorderInsets(this).right,
                this.getHeight() - this.getBorder().getBorderInsets(this).top - this.getBorder().getBorderInsets(this).bottom);
        } else {
            // Without a border the whole component is used, starting at (0, 0).
            rect = new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight());
        }

        // lineColor was reset to black just above on every paint, so a colour set elsewhere on
        // painter does not last past a repaint.
        painter.paintWithBounds(g2d, rect);
        // Releases the copy, so the graphics passed in by Swing keep their state.
        g2d.dispose();
    }

    /**
     * Replaces the current sample data and scale, then requests a repaint.
     *
     * <p>The samples are passed to the renderer first, then its amplitude scale is set to
     * {@code 1 / scale}.</p>
     *
     * @param samples the new values to display
     * @param scale   the scale factor
     */
    private void updateSamples(final float[] samples, final float scale) {
        // The field keeps the caller's array itself.
        this.samples = samples;
        painter.setValues(samples);
        // This is float division. Scale 4 gives 0.25, and scale 0 gives Infinity rather than an
        // exception.
        painter.amplitudeScale = 1 / scale;
        // repaint only queues a request, so it can be called from the constructor.
        this.repaint();
    }

    public static enum SpecModeEnum {Mean, Median, Percentile25, Percentile75;}
}
