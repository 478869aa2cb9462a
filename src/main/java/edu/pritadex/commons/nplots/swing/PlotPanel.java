package edu.pritadex.commons.nplots.swing;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.render.Renderable;
import edu.pritadex.commons.swing.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Рисует график, пересчитывая его под текущий размер панели
 * (чтобы не пересчитывать на каждую отрисовку)
 */
public class PlotPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Модели осей графика
     */
    public final AxisModel xAxis;
    private final AxisModel yAxis;

    /**
     * Рисуем график
     */
    private final Renderable plot;

    /**
     *  @param xAxis модель оси-X
     *  @param yAxis модель оси-Y
     *  @param plot рисуемый график
     */
    public PlotPanel(AxisModel xAxis, AxisModel yAxis, Renderable plot) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        // modelListener is declared below but initialized before this constructor body runs, so it
        // is not null here.
        xAxis.addChangeListener(modelListener);
        yAxis.addChangeListener(modelListener);

        this.plot = plot;
        setOpaque(true);
        refresh();

        addComponentListener(new ComponentListener() {
            @Override
            public final void componentResized(ComponentEvent e) {
                refresh();
            }
            @Override
            public final void componentMoved(ComponentEvent e) {
            }
            @Override
            public final void componentShown(ComponentEvent e) {
                refresh();
            }
            @Override
            public final void componentHidden(ComponentEvent e) {
            }
        });
    }

    private ChangeListener modelListener = new ChangeListener(){
        @Override
        public final void stateChanged(ChangeEvent e) {
            refresh();
        }};

    /**
     *  Перемасштабировать график под текущий размер
     */
    public final void refresh() {
        // Hidden panels skip the rebuild; componentShown rebuilds once they appear.
        if (!isVisible()) {
            return;
        }
        // Builds run one at a time and never during a draw, since buildShapes is not thread safe;
        // each build reads the axes when it runs, so the last one sees the latest scale.
        if (SwingUtilities.isEventDispatchThread()) {
            // из потока GUI пересчитываем в фоновом потоке
            var thread = new Thread(()->{
                synchronized (plot) {
                    plot.buildShapes(xAxis, yAxis, this);
                }
                repaint();
            });
            thread.start();
        }
        else {
            synchronized (plot) {
                plot.buildShapes(xAxis, yAxis, this);
            }
            repaint();
        }
    }

    @Override
    public void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;
        SwingUtil.applyRenderQuality(g, SwingUtil.RenderQuality.MEDIUM);

        g.setComposite(AlphaComposite.SrcOver);
        int thick = getHeight();
        
        // Flips y so plot coordinates grow upward; the translate puts y = 0 on the bottom row,
        // e.g. row 199 for height 200.
        g.scale(1, -1);
        g.translate(0, -thick + 1);
        synchronized (plot) {
            plot.draw(g);
        }
    }
}
