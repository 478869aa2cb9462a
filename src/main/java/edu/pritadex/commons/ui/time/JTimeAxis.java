/*
 * Paints a horizontal time axis for the model's minimum..maximum, with evenly spaced ticks, a
 * longer mark and a time or date label on every fourth tick, and a baseline along the top (NORTH)
 * or bottom (SOUTH) edge. A listener on the model repaints the axis on each change, and setModel
 * moves that listener from the old model to the new one. Tick labels are left out where they would
 * overlap the span labelStartX..labelEndX, which a subclass fills in for its own label.
 */
package edu.pritadex.commons.ui.time;

import edu.pritadex.commons.swing.SwingUtil;
import edu.pritadex.commons.ui.DefaultRangeModel;
import edu.pritadex.commons.ui.RangeModel;
import edu.pritadex.commons.util.MathUtil;
import edu.pritadex.commons.util.TimeUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JTimeAxis extends JComponent {

    public static enum Alignment {

        NORTH,
        SOUTH
    }
    /* Properties */
    protected int labelStartX;
    protected int labelEndX;
    public RangeModel model = new DefaultRangeModel();
    private Alignment alignment;
    /* Private fields */
    private ChangeListener modelListener = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            JTimeAxis.this.repaint();
        }
    };

    public JTimeAxis() {
        this.alignment = Alignment.NORTH;
        initialize();
    }

    public JTimeAxis(Alignment alignment) {
        this.alignment = alignment;
        initialize();
    }

    private void initialize() {
        setLayout(null);
        setOpaque(true);
        setMinimumSize(new Dimension(100, 20));
        setPreferredSize(new Dimension(100, 20));
        // Passing null installs a fresh DefaultRangeModel with the repaint listener; the field
        // initializer's model must exist here because setModel detaches from the current model
        // first.
        setModel(null);
    }

    public final void setModel(RangeModel newModel) {
        Object oldModel = model;
        // A null argument becomes a new DefaultRangeModel, so model is never null when painting.
        if (newModel == null) {
            newModel = new DefaultRangeModel();
        }
        // The listener leaves the old model before joining the new one, so changes to the old
        // model no longer repaint this axis.
        model.removeChangeListener(modelListener);
        model = newModel;
        model.addChangeListener(modelListener);
        revalidate();
        repaint();
        firePropertyChange("model", oldModel, model);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g = (Graphics2D) graphics.create();
        Rectangle2D bounds = SwingUtil.innerBounds(this);

        if (isOpaque()) {
            g.setColor(getBackground());
            // Fills the whole component, insets included, then switches to the foreground color
            // for ticks and labels.
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(getForeground());
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.clip(bounds);

        Line2D line = new Line2D.Double();
        // Determine the time range of the time axis
        long first = model.getMinimum();
        long last = model.getMaximum();

        final String lastLabel = TimeUtils.formatTime(last);
        // The formatted maximum serves as the sample label: its height sets the tick lengths and
        // its width is used in the overlap test for every tick label.
        final Rectangle2D labelBounds = g.getFontMetrics().getStringBounds(lastLabel, g);

        final int baseline = g.getFontMetrics().getAscent();
        // top and middle are tick lengths from the edge: minor ticks reach height minus label
        // height, major ones half a label height further; e.g. a 20 pixel area and 12 pixel label
        // give 8 and 14.
        final int top = (int) Math.floor(bounds.getHeight() - labelBounds.getHeight());
        final int middle = (int) Math.floor(bounds.getHeight() - labelBounds.getHeight() / 2);
        final int bottom = (int) (bounds.getMaxY() - 1);

        // Compute the tick interval according to the time range
        final long hint = Math.round(50 * ((last - first) / bounds.getWidth()));
        // hint is the time covered by about 50 pixels; e.g. a range of 3,600,000 across 720 pixels
        // gives 250,000, which is then rounded to a nice interval.
        final long tickInterval = TimeUtils.roundToNiceInterval(hint);
        // Every fourth tick interval carries a label.
        final long labelInterval = tickInterval * 4;

        // The first tick is the first multiple of the interval at or above the minimum
        for (long j = MathUtil.ceilTo(first, tickInterval); j <= last; j += tickInterval) {

            // Compute the tick location
            final int x = (int) Math.rint(MathUtil.remapLinear(j, first, last, bounds.getMinX(), bounds.getMaxX() - 1));

            // Determine the tick length
            final int y;
            // The 1000 tolerance lets a tick that falls near, but not exactly on, a multiple of
            // labelInterval still count as a label tick.
            if (Math.abs(j - MathUtil.floorTo(j, labelInterval)) < 1000) {
                // Major tick: longer mark
                y = middle;

                if (Math.abs(j - MathUtil.floorTo(j, labelInterval)) < 1000) {
                    // Label tick; ticks on a day border show the date
                    final String label;
                    // 86400000 is the number of milliseconds in a day, so a tick within a second
                    // of a day border is labelled with formatDate instead of formatTime.
                    if (Math.abs(j - MathUtil.floorTo(j, 86400000L)) < 1000) {
                        label = TimeUtils.formatDate(j);
                    } else {
                        label = TimeUtils.formatTime(j);
                    }
                    // The label is drawn only if its box, starting at x, does not overlap
                    // labelStartX..labelEndX; NORTH sets the text at the bottom of the area, SOUTH
                    // measures from the bottom row upward.
                    if ((labelEndX <= x) || (labelStartX > x + labelBounds.getWidth())) {
                        g.drawString(label, x + 2, (alignment == Alignment.NORTH ? baseline + top : bottom - top));
                    }
                }
            } else {
                y = top;
            }

            // Draw the tick mark
            if (alignment == Alignment.NORTH) {
                // NORTH ticks hang down from the top edge by y pixels; SOUTH ticks rise from the
                // bottom row by y pixels.
                line.setLine(x, bounds.getMinY(), x, y);
            } else {
                line.setLine(x, bottom - y, x, bottom);
            }

            g.draw(line);
        }

        // Draw a baseline
        if (alignment == Alignment.NORTH) {
            line.setLine(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMinY());
        } else {
            line.setLine(bounds.getMinX(), bottom, bounds.getMaxX(), bottom);
        }
        g.draw(line);
        g.dispose();
    }
}
