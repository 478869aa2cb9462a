/*
 * Draws an axis ruler: major ticks with text, shorter minor ticks, a base line, the axis label at
 * the far end and a hover readout. updateTicks keeps one ticker matching the axis type, reusing it
 * while the type holds, and has it compute ticks for the current length; paintComponent then maps
 * those values to pixels through the model. Vertical panels reuse the horizontal layout by
 * rotating the graphics.
 */
package edu.pritadex.commons.nplots.swing;

import edu.pritadex.commons.nplots.AxisTicks;
import edu.pritadex.commons.nplots.LinearTicker;
import edu.pritadex.commons.nplots.Log10Ticker;
import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.swing.SwingUtil;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 *  GUI-панелька, содержащая линейку насечек (и надписей) вдоль оси координат
 */
public class TickAxisPanel extends AxisPanel {

    private static final long serialVersionUID = 1L;

    private static Stroke tickStroke = new BasicStroke(1);

    private AxisTicks ticker = null;

    /**
     * When true, the ticks and the base line move to the top edge; the tick text and the axis
     * label keep the same baseline either way.
     */
    public boolean labelAbove = false;

    public TickAxisPanel(AxisModel model, Orientation orientation) {
        super(model, orientation);
    }

    /**
     * Runs from the AxisPanel constructor before this class's fields are set, so it uses only the
     * static stroke and the font; thickness is stroke + 7 px + font size.
     */
    @Override
    public final void updateSize() {
        int strokeThickness = (int) SwingUtil.getStrokeThickness(tickStroke);
        Dimension size = null;
        switch (getOrientation()) {
            case X -> size = new Dimension(0, strokeThickness + 3 + 4 + getFont().getSize());
            case Y -> size = new Dimension(strokeThickness + 3 + 4 + getFont().getSize(), 0);
        }
        setPreferredSize(size);
        setMinimumSize(size);
    }

    @Override
    protected final void updateTicks() {
        AxisModel model = getModel();
        // A new ticker is made only when the type switches; paintComponent later reads its
        // majorCount, majorTicks, labels, minorCount and minorTicks.
        switch (model.getType()) {
            case LIN -> {
                if (!(ticker instanceof LinearTicker)) {
                    ticker = new LinearTicker();
                }
            }
            case LOG10 -> {
                if (!(ticker instanceof Log10Ticker)) {
                    ticker = new Log10Ticker();
                }
            }
        }
        int length = getLength();
        ticker.computeTicks(model, length);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;

        int length = getLength();
        int thick = getThickness();
        int strokeWidth = (int) SwingUtil.getStrokeThickness(tickStroke);
        AxisModel model = getModel();
        boolean isXAxis = getOrientation() == Orientation.X;

        if (!isXAxis) {
            g.translate(0, length);
            g.rotate(-0.5*Math.PI);
        }

        SwingUtil.applyRenderQuality(g, SwingUtil.RenderQuality.HIGH);
        g.setStroke(tickStroke);
        // Covers a first paint that comes before any model change or resize has built the ticker.
        if (ticker == null) {
            updateTicks();
        }
        int majorCount = ticker.majorCount;
        double[] majorPos = ticker.majorTicks;
        String[] labels = ticker.labels;

        // lastRight is the first pixel where the next tick text may start; labelRight is where
        // tick text must end, and it moves left when the axis label is drawn.
        int lastRight = 0;
        // правая граница, до которой можно писать надписи насечек
        int labelRight = length;
        int y = thick - 2 - 3 - strokeWidth;

        FontMetrics metrics = g.getFontMetrics();
        String label = model.getLabel();
        // The axis label is right-aligned 2 px from the end, and tick text must stop 2 px before
        // it.
        if (label != null) {
            labelRight -= metrics.stringWidth(label) + 2;
            g.drawString(label, labelRight, y);
            labelRight -= 2;
        }

        int tickLen = 8;
        // Major ticks are 8 px long, rising from the bottom edge or, with labelAbove, hanging from
        // the top.
        int y1 = labelAbove? tickLen: thick - tickLen - 1;
        int y2 = labelAbove? 0: thick - 1;
        Line2D.Double segment = new Line2D.Double(0, y1, 0, y2);

        boolean first = true;
        for (int i = 0; i < majorCount; i++) {
            double pos = majorPos[i];
            String text = labels[i];

            // рисуем саму насечку
            double p = model.valueToPixel(pos, length);
            // по каким-то причинам (типа отрицательных чисел на логарифмической оси)
            // значение может вылезти за границы
            if (p < 0) {
                continue;
            }
            segment.x1 = p;
            segment.x2 = segment.x1;
            g.draw(segment);

            // рисуем надписи, проверяя что они не загораживают друг-друга
            int textWidth = 2 + metrics.stringWidth(text);
            // The first drawn tick always gets text; later ones only if they start at or past
            // lastRight and end before labelRight. Example: a tick at 10.4 px with 30 px text
            // (textWidth 32) sets lastRight to 11 + 32 + 4 = 47, so a tick at 40 px gets no text.
            if (first || p >= lastRight && p + textWidth < labelRight) {
                first = false;
                g.drawString(text, (int) p + 2, y);
                lastRight = (int) Math.ceil(p) + textWidth + 4;
            }
        }

        // второстепенные
        int minorCount = ticker.minorCount;
        double[] minorTicks = ticker.minorTicks;

        // Minor ticks use the same edge but are 3 px long and carry no text.
        tickLen = 3;
        int minorY1 = labelAbove? tickLen: thick - tickLen - 1;
        int minorY2 = labelAbove? 0: thick - 1;
        Line2D.Double minorSegment = new Line2D.Double(0, minorY1, 0, minorY2);
        for (int i = 0; i < minorCount; i++) {
            minorSegment.x1 = model.valueToPixel(minorTicks[i], length);
            minorSegment.x2 = minorSegment.x1;
            g.draw(minorSegment);
        }

        // сама горизонтальная/вертикальная линия
        if (!labelAbove) {
            g.drawLine(0, thick - 1, length, thick - 1);
        }
        else {
            g.drawLine(0, 0, length, 0);
        }

        // всплывающая подсказка со значением под курсором
        int xHover = getHoverPosition();
        // Shows only when getHoverPosition is overridden to return a pixel; a background box hides
        // the ticks under the two-decimal value, then the foreground colour is restored for the
        // text.
        if (xHover >= 0) {
            g.drawLine(xHover, 0, xHover, thick);

            double value = model.pixelToValue(xHover, length);
            String text = "%.2f".formatted(value);
            g.setColor(getBackground());
            g.fillRect(xHover + 1, 2, 4 + metrics.stringWidth(text), thick - 4);

            g.setColor(getForeground());
            g.drawString(text, xHover + 2, y);
        }
    }

    /**
     * Позиция курсора вдоль оси в px; отрицательное значение - подсказка не показывается
     */
    public int getHoverPosition() {
        return -1;
    }
}
