/*
 * Draws a scale bar: a line with end marks whose length stands for one round step along the axis,
 * labelled with that step and the axis label. updateTicks derives the step on model changes and
 * resizes, and paintComponent reads it, so step is NaN until then. Vertical panels reuse the
 * horizontal layout by rotating the graphics.
 */
package edu.pritadex.commons.nplots.swing;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.swing.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;

/**
 * Панелька с масштабной линейкой
 */
public final class ScaleBarPanel extends AxisPanel {
    private static final long serialVersionUID = 1L;

    private static Stroke stroke = new BasicStroke(2);
    private boolean flipped = false;

    private double step = Double.NaN;
    private static final DecimalFormat numberFormat = new DecimalFormat("#.#####");

    public ScaleBarPanel(AxisModel model, Orientation orientation) {
        super(model, orientation);
    }

    /**
     * Runs from the AxisPanel constructor before this class's instance fields are set, so it uses
     * only the static stroke and the font; thickness is 4 px plus font size plus two stroke
     * widths.
     */
    @Override
    public final void updateSize() {
        int strokeThickness = (int) SwingUtil.getStrokeThickness(stroke);
        int sx = 4 + getFont().getSize() + 2*strokeThickness;
        int sy = 4 + getFont().getSize() + 2*strokeThickness;
        Dimension size = null;
        switch (getOrientation()) {
            case X -> size = new Dimension(0, sy);
            case Y -> size = new Dimension(sx, 0);
        }
        setPreferredSize(size);
        setMinimumSize(size);
    }

    @Override
    protected final void updateTicks() {
        AxisModel model = getModel();

        double range;
        switch (model.getType()) {
            case LIN -> {
                range = model.getRange();
            }
            case LOG10 -> {
                range = model.getMax();
            }
            default -> {
                step = Double.NaN;
                return;
            }
        }
        // Above 60 px the range is cut by 5%, which keeps the step below the full range. Example:
        // range 100 gives 95, div 10, step 90; on a shorter panel the step stays 100.
        int length = getLength();
        if (length > 60) {
            range *= 0.95;
        }
        double div = Math.pow(10, Math.floor(Math.log10(range)));
        step = Math.floor(range / div) * div;
        repaint();
    }

    @Override
    public final void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;

        int length = getLength();
        int thick = getThickness();

        AxisModel model = getModel();
        if (getOrientation() == Orientation.Y) {
            g.translate(0, length);
            g.rotate(-0.5*Math.PI);
        }

        SwingUtil.applyRenderQuality(g, SwingUtil.RenderQuality.HIGH);

        double strokeWidth = SwingUtil.getStrokeThickness(stroke);

        double p1;
        double p2;
        switch (model.getType()) {
            case LIN -> {
                // The bar is centred on the value under the middle pixel. Example: axis 0..10, 200
                // px, step 9: the centre value is 5, the ends are 0.5 and 9.5, i.e. pixels 10 and
                // 190.
                double value = model.pixelToValue(0.5*length, length);
                p1 = model.valueToPixel(value - 0.5*step, length);
                p2 = model.valueToPixel(value + 0.5*step, length);
            }
            case LOG10 -> {
                p1 = model.valueToPixel(0, length);
                p2 = model.valueToPixel(step, length);
            }
            default -> {
                return;
            }
        }

        // dy is 1.5 stroke widths: the bar sits dy above the bottom edge and each end mark reaches
        // dy to either side of it.
        double dy = strokeWidth*1.5;
        double y = thick - 1 - dy;

        g.setStroke(stroke);
        g.draw(new Line2D.Double(p1, y, p2, y));

        g.draw(new Line2D.Double(p1, y-dy, p1, y+dy));
        g.draw(new Line2D.Double(p2, y-dy, p2, y+dy));

        FontMetrics metrics = g.getFontMetrics();
        String unit = model.getLabel();
        if (unit == null) {
            unit = "";
        }

        var value = step;
        String text;
        // удаляем экспоненту, если числа нормальные
        double vala = Math.abs(value);
        // The regex drops trailing mantissa zeros, a plus sign and leading exponent zeros, so
        // 1.5E6 prints as 1.5e6 and 2E-5 as 2e-5.
        if (vala < 1E-12) {
            text = "0";
        }
        else if (vala > 0.01 && vala < 100000) {
            text = numberFormat.format(value);
        }
        else {
            text = "%.12e".formatted(value).replaceAll("[.]?0*(e-?)[+]?0*", "$1");
        }
        text = text + unit;
        double twidth = metrics.getStringBounds(text, g).getWidth();

        // The text is centred along the length, with its baseline about one pixel plus a stroke
        // width above the bar.
        int x = (int) (0.5*(length - twidth));
        int textY = thick - 2 - (int) (2.5*strokeWidth);
        g.drawString(text, x, textY);
    }
}
