package edu.pritadex.commons.nplots.swing;

import edu.pritadex.commons.nplots.axis.AxisModel;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Базовый abstract-класс панельки-оси координат, для использования в GUI
 */
public abstract class AxisPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Тип ориентации
     */
    public enum Orientation {X, Y}

    private final AxisModel model;
    private final Orientation orientation;

    /**
     * Ширина символа текущего шрифта в px
     */
    private int charWidth = -1;

    /**
     *
     * @param model модель оси, которую показывает панель
     * @param orientation ориентация панельки
     */
    public AxisPanel(AxisModel model, Orientation orientation) {
        // JPanel's constructor already ran updateUI and measured the font, but the charWidth
        // initializer then reset it to -1, so it is measured again here.
        this.model = model;
        this.orientation = orientation;
        measureFont();
        // Runs from this constructor, before subclass fields are initialized; implementations may
        // rely only on the font and static state.
        updateSize();

        // Ticks depend on both the model bounds and the panel length, so either change recomputes
        // them.
        model.addChangeListener(new ChangeListener() {
            @Override
            public final void stateChanged(ChangeEvent e) {
                updateTicks();
                repaint();
            }
        });

        addComponentListener(new ComponentListener() {
            @Override
            public final void componentResized(ComponentEvent e) {
                updateTicks();
                repaint();
            }

            @Override
            public final void componentMoved(ComponentEvent e) {
            }

            @Override
            public final void componentShown(ComponentEvent e) {
            }

            @Override
            public final void componentHidden(ComponentEvent e) {
            }
        });
    }

    /**
     * Обновить размеры панельки на экране.
     * Вызывается в конструкторе
     */
    abstract protected void updateSize();

    protected abstract void updateTicks();

    /**
     * Получить размер в px, в зависимости от ориентации
     */
    public final int getLength() {
        // Switching on a null orientation throws NullPointerException; the -1 is never reached for
        // X or Y.
        switch (orientation) {
            case X -> {
                return getWidth();
            }
            case Y -> {
                return getHeight();
            }
        }
        return -1;
    }

    /**
     * Получить "толщину" панельки вдоль противоположного направления
     */
    public final int getThickness() {
        switch (orientation) {
            case X -> {
                return getHeight();
            }
            case Y -> {
                return getWidth();
            }
        }
        return -1;
    }
    protected final AxisModel getModel() {
        return model;
    }

    /**
     * Получить ориентацию панельки
     */
    public final Orientation getOrientation() {
        return orientation;
    }

    private void measureFont() {
        // A new Canvas gives font metrics without a Graphics, so this also works during
        // construction.
        var g = new Canvas().getFontMetrics(getFont());
        charWidth = g.charWidth('X');
    }

    /**
     * Вызывается при смене темы и т.п.
     * Заново измеряем шрифт.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        measureFont();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        measureFont();
    }

    protected final int getCharWidth() {
        return charWidth;
    }
}
