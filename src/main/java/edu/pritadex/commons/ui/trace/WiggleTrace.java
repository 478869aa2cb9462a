/*
 * Draws a sampled signal as a wiggle trace. The visible samples minIndex..maxIndex of values
 * become polylines that break at NaN samples, and each run of NaN samples becomes a filled bar.
 * invalidate rebuilds both lists, and paintContent calls it on every paint. If there are fewer
 * samples than drawn columns, each sample becomes one stepped point; otherwise each column gets a
 * min/max span. Paths keep pixel x and raw sample y, and the vertical scale around the baseline
 * row is applied only when drawing.
 */
package edu.pritadex.commons.ui.trace;

import edu.pritadex.commons.ui.SampledPainter;
import edu.pritadex.commons.ui.UiScale;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

@Deprecated
public final class WiggleTrace extends SampledPainter {

    /* Properties */

    public boolean centered = false;
    public Color lineColor = Color.BLACK;
    public Color fillColor = Color.RED;
    public Color baselineColor = Color.LIGHT_GRAY;
    private Color guideColor = new Color(15777984);
    private Stroke baselineStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1);
    public Stroke lineStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    private Stroke heavyStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 2);
    /**
     * Multiplies the vertical scale; with baseline 50 and amplitudeScale 1 a sample of 0.5 is
     * drawn 25 pixels above the baseline.
     */
    public double amplitudeScale = 1;

    /* Private fields */

    private double baseline;
    /**
     * Width the cached paths and bars were built for; every x inside them depends on it.
     */
    private int cachedWidth;
    private LinkedList<Path2D.Float> paths = null;
    private LinkedList<Rectangle2D.Float> bars = null;

    /* Public interface */


    @Override
    public void setBounds(Rectangle2D bounds) {
        super.setBounds(bounds);
        // With centered false the baseline is the middle row, with it true the bottom row; e.g.
        // height 101 gives 50 or 100.
        if (!centered) {
            baseline = Math.floor((height - 1) / 2.0);
        } else {
            baseline = height - 1;
        }
        // Only a width change calls validate, because cached x positions depend on width while y
        // scaling happens at draw time.
        if ((cachedWidth != width)) {
            cachedWidth = width;
            validate();
        }
    }

    public WiggleTrace() {
    }

    public WiggleTrace(boolean centered) {
        this.centered = centered;
    }

    @Override
    public void invalidate() {
        if (isValid()) {
            if (values.length > 0) {
                // Number of values that fall on one drawn column
                float resolution = (float) (maxIndex - minIndex) / (UiScale.scale * cachedWidth);
                // resolution is samples per drawn column; e.g. 1000 samples over 200 pixels at
                // scale 2 give 400 columns and 2.5, so pathsByValue is used, while below 1 each
                // sample spans more than a column and pathsByPixel is used.
                if (resolution < 1.0) {
                    paths = pathsByPixel();
                } else {
                    paths = pathsByValue(resolution);
                }
                bars = barsByValue();
            }
        }
        super.invalidate();
    }

    @Override
    public void paintContent(Graphics2D g) {
        // With no samples the whole area is filled with fillColor, or with the background when
        // fillColor is null.
        if ((values == null) || (values.length == 0)) {
            g.setColor((fillColor != null) ? fillColor : g.getBackground());
            g.fillRect(originX, originY, width, height);
            g.setColor(lineColor);
        } else {
            invalidate();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setComposite(AlphaComposite.SrcOver);
            g.setStroke(lineStroke);
            if (baselineColor != null) {
                g.setColor(baselineColor);
                g.setStroke(baselineStroke);
                g.drawLine(0, (int) baseline, width, (int) baseline);
                g.setStroke(lineStroke);
            }

            g.setStroke(lineStroke);
            g.setColor(lineColor);
            // Paths hold raw sample values, so the origin moves to the baseline row before
            // drawPaths scales them; it is moved back before the bars, which are built from y 0.
            g.translate(0, baseline);
            drawPaths(g);
            g.translate(0, -baseline);

            if (fillColor != null) {
                g.setColor(fillColor);
                drawBars(g);
            }
        }
    }

    /* Private methods */

    private LinkedList<Path2D.Float> pathsByValue(float resolution) {
        Path2D.Float path = null;
        LinkedList<Path2D.Float> paths = new LinkedList<Path2D.Float>();
        boolean newPath = true;
        int firstX;  // index of the first value in the current column
        int columns = UiScale.scale * cachedWidth;
        float barWidth = 1.0f / UiScale.scale;
        // With maxIndex - minIndex of 1 or less the list is returned empty; pathsByPixel and
        // barsByValue apply the same rule.
        if (maxIndex - minIndex > 1) {
            for (int i = 0; i < columns; i++) {
                // Column i covers offsets from floor(i*resolution) up to, not including,
                // floor((i+1)*resolution); e.g. resolution 2.5 and i 1 cover offsets 2, 3 and 4.
                firstX = minIndex + (int) (i * resolution);
                int last = minIndex + (int) ((i + 1) * resolution);
                // Columns are 1/scale pixels apart, so x is in pixels.
                float x = barWidth * i;
                float y = values[firstX];
                float firstY = y;
                float min = y;
                float max = y;
                boolean isNaN = Float.isNaN(y);
                for (int j = firstX + 1; j < last; j++) {
                    y = values[j];
                    min = Math.min(min, y);
                    max = Math.max(max, y);
                    // Math.min yields NaN when either argument is NaN, so a NaN anywhere in the
                    // column shows up in min and ends the scan.
                    if (Float.isNaN(min)) {
                        isNaN = true;
                        break;
                    }
                }
                // A NaN column closes the current path and leaves a gap; the next valid column
                // starts a new path with moveTo.
                if (isNaN) {
                    if (path != null) {
                        paths.add(path);
                        path = null;
                    }
                } else {
                    if (path == null) {
                        path = new Path2D.Float();
                        newPath = true;
                    }
                    if (newPath) {
                        path.moveTo(x, firstY);
                        newPath = false;
                    } else {
                        // Joins the previous column's last point to this column's first value.
                        path.lineTo(x, firstY);
                    }
                    // Draw the vertical span of the values in this column
                    if (last - firstX > 1) {
                        // A column holding several samples is drawn as a vertical run to its min,
                        // its max, then its last sample, so its full range shows.
                        path.lineTo(x, min);
                        path.lineTo(x, max);
                        path.lineTo(x, y);
                    }
                }
            }
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private LinkedList<Path2D.Float> pathsByPixel() {
        Path2D.Float path = null;
        float prevY = Float.MIN_VALUE;
        LinkedList<Path2D.Float> paths = new LinkedList<Path2D.Float>();
        boolean newPath = true;
        float x = 0f;
        float y;

        if (maxIndex - minIndex > 1) {
            // Each sample is held flat from (i-0.5)*barWidth to (i+0.5)*barWidth; e.g. width 100
            // and 4 intervals give barWidth 25 and steps at -12.5, 12.5, 37.5, 62.5 and 87.5.
            float barWidth = (float) this.cachedWidth / (float) (maxIndex - minIndex);
            for (int i = 0; i <= maxIndex - minIndex; i++) {
                x = barWidth * (i - 0.5f);
                y = values[i + minIndex];
                if (Float.isNaN(y)) {
                    if (path != null) {
                        paths.add(path);
                        path = null;
                    }
                } else {
                    if (path == null) {      // Start a new path
                        path = new Path2D.Float();
                        newPath = true;
                    } else {
                        // Carrying the previous value over to this x before moving to the new
                        // value makes a square step.
                        path.lineTo(x, prevY);
                    }

                    if (newPath) {
                        path.moveTo(x, y);
                        newPath = false;
                    } else {
                        path.lineTo(x, y);
                    }

                    prevY = y;
                }
            }
            if (path != null) {
                // Extends the last sample flat by one barWidth so it gets the same span as the
                // others.
                if (x > 0 && !newPath) {
                    path.lineTo(x + barWidth, prevY);
                }
                paths.add(path);
            }
        }
        return paths;
    }

    private void drawPaths(Graphics2D g) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        AffineTransform transform = new AffineTransform();
        // The negative y scale makes positive samples go upward from the baseline, one unit of
        // sample value being baseline*amplitudeScale pixels.
        transform.scale(1, -baseline * amplitudeScale);

        for (Path2D.Float path : paths) {
            g.draw(transform.createTransformedShape(path));
        }
    }

    private LinkedList<Rectangle2D.Float> barsByValue() {
        LinkedList<Rectangle2D.Float> bars = new LinkedList<Rectangle2D.Float>();
        final int endIndex = maxIndex;
        final int beginIndex = minIndex;
        final int limit = endIndex - beginIndex;
        Rectangle2D.Float rect = null;

        if (limit > 1) {
            final float barWidth = (float) this.cachedWidth / limit;
            for (int i = 0; i <= limit; i++) {
                float x = barWidth * (i - 0.5f);
                // Each run of NaN values becomes one rectangle of unit height, from the left edge
                // of the run's first value to the right edge of its last.
                boolean isNaN = Float.isNaN(values[i + beginIndex]);
                if ((isNaN) && (rect == null)) {
                    rect = new Rectangle2D.Float(x, 0, 0, 1);
                } else if (!isNaN && (rect != null)) {
                    // e.g. barWidth 25 with NaN at offsets 1 and 2 starts the bar at 12.5 and
                    // closes it at offset 3, x 62.5, giving width 50.
                    rect.width = x - rect.x;
                    bars.add(rect);
                    rect = null;
                }
            }
            if (rect != null) {
                // A run that lasts to the final sample extends to barWidth*limit, the full cached
                // width.
                rect.width = barWidth * limit - rect.x;
                bars.add(rect);
            }
        }
        return bars;
    }

    private void drawBars(Graphics2D g) {
        if (bars == null || bars.isEmpty()) {
            return;
        }

        AffineTransform transform = new AffineTransform();
        // Bars have unit height from y 0, so scaling by 2*baseline stretches them to twice the
        // baseline row; with centered false that is about the full height.
        transform.scale(1, 2 * baseline);

        for (Rectangle2D bar : bars) {
            g.fill(transform.createTransformedShape(bar));
        }
    }
}
