/*
 * Draws a marker for the model's current value on top of the base time axis. After the axis
 * paints, it adds the value as a time label and a translucent highlight bar. The bar is one pixel
 * wide or runs from value to value plus extent. The label's horizontal span is stored in the
 * inherited labelStartX and labelEndX fields, which JTimeAxis.paintComponent checks so its tick
 * labels stay clear of that span.
 */
package edu.pritadex.commons.ui.time;

import edu.pritadex.commons.util.MathUtil;
import edu.pritadex.commons.util.TimeUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public final class HighlightedTimeAxis extends JTimeAxis {

    /* Fields */
    private final static AlphaComposite highlightComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f);
    private Color highlightColor = Color.RED;
    /**
     * When true the marker is one pixel wide; when false it spans the model's extent.
     */
    public boolean thinMarker = true;

    /* Public interface */
    public HighlightedTimeAxis() {
        super();
    }

    public HighlightedTimeAxis(Alignment alignment) {
        super(alignment);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();

        Rectangle2D bounds = new Rectangle2D.Double(getInsets().left, getInsets().top,
                getWidth() - (getInsets().left + getInsets().right),
                getHeight() - (getInsets().top + getInsets().bottom));

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // The base axis paints through the original Graphics, so the hints set on g2 above apply
        // only to the marker and its label.
        super.paintComponent(g);
        g2.clip(bounds);

        // Nothing is highlighted when the window from value to value+extent lies wholly outside
        // minimum..maximum; e.g. minimum 0, value -200 and extent 200 end the window at 0, so it
        // is skipped.
        if (model.getValue() + model.getExtent() <= model.getMinimum()
                || model.getValue() >= model.getMaximum()) {
            g2.dispose();
            return;
        }
        Color color = g2.getColor();
        Composite composite = g2.getComposite();

        Rectangle rect = new Rectangle();
        rect.y = (int) bounds.getMinY();
        rect.height = (int) bounds.getHeight();
        rect.x = (int) Math.round(MathUtil.remapLinear(model.getValue(), model.getMinimum(),
                model.getMaximum(), 0, bounds.getWidth()));
        if (this.thinMarker) {
            rect.width = 1;
        } else {
            rect.width = (int) Math.round(MathUtil.remapLinear(model.getValue() + model.getExtent(),
                    model.getMinimum(), model.getMaximum(), 0, bounds.getWidth())) - rect.x;
        }
        // The remap yields an offset from the inner area's left edge, so the left inset is added
        // only after the width has been taken from the unshifted x.
        rect.x += (int) bounds.getMinX();

        final String label = TimeUtils.formatTimeMillis(model.getValue());
        final Rectangle2D labelBounds = g2.getFontMetrics().getStringBounds(label, g2);
        final int top = (int) Math.floor(bounds.getHeight() - labelBounds.getHeight());
        final int baseline = g2.getFontMetrics().getAscent();

        // The label goes 2 pixels right of the marker unless it would reach the right edge, then 2
        // pixels left of it; e.g. marker 380, label width 50 and right edge 400 give 432, past
        // 400, so the label starts at 328.
        if (rect.getMinX() + 2 + labelBounds.getWidth() < bounds.getMaxX()) {
            this.labelStartX = (int) rect.getMinX() + 2;
        } else {
            this.labelStartX = (int) (rect.getMinX() - 2 - labelBounds.getWidth());
        }

        this.labelEndX = this.labelStartX + ((int) labelBounds.getWidth());

        // The label is drawn before the highlight so the translucent bar covers it where they
        // meet; top places the text box at the bottom of the inner height.
        g2.drawString(label, this.labelStartX, baseline + top);
        g2.setColor(this.highlightColor);
        g2.setComposite(HighlightedTimeAxis.highlightComposite);
        g2.fill(rect);

        g2.setComposite(composite);
        g2.setColor(color);
        g2.dispose();
    }
}
