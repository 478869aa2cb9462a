package edu.pritadex.commons.ui;

import edu.pritadex.commons.themes.ThemeManager;
import edu.pritadex.commons.themes.Theme;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A Swing {@link JPanel} that shows a 2-pixel border when active and a compound 1-pixel border
 * when inactive, and rebuilds these borders from the current theme whenever it changes.
 *
 * <p>Each panel instance registers itself with a {@link PanelSelector} in its constructor and
 * adds the selector as mouse listener.</p>
 */
public class ThemedPanel extends JPanel {

    private static final long serialVersionUID  = 1L;

    /**
     * Last theme instance observed; used to detect theme changes.
     */
    private static Theme theme                  = null;

    /**
     * 2-pixel border applied when activated.
     */
    private static Border activeBorder;

    /**
     * Compound border applied when deactivated.
     */
    private static Border inactiveBorder;

    /**
     * Shared by every panel of one group, and the constructor adds this panel to its list.
     */
    private final PanelSelector selector;
    // is active panel
    private boolean active                      = true;

    // bounds
    public int width                            = getWidth();
    /**
     * The size is still 0 at construction. paintComponent refreshes these bounds on every paint.
     */
    public int height                           = getHeight();
    public int minX                             = 0;
    public int minY                             = 0;
    public int maxX;
    public int maxY;

    public ThemedPanel(PanelSelector selector) {
        // Builds the static borders before setActive(false) below. Since active starts true, that
        // call does install the inactive border.
        updateTheme();
        this.selector = selector;
        // Needed so that requestFocusInWindow in setActive can take effect.
        setFocusable(true);
        setOpaque(true);

        // create panel as inactive
        setActive(false);

        selector.panels.add(this);
        addMouseListener(selector);
    }

    public void setActive(boolean value) {
        // Only an actual change swaps the border, so a panel keeps the border object it got until
        // its state flips, even after a theme change.
        if (value != active) {
            this.active = value;
            if (active) {
                setBorder(ThemedPanel.activeBorder);
                requestFocusInWindow();
            } else {
                setBorder(ThemedPanel.inactiveBorder);
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        updateTheme();

        final Graphics2D g2 = (Graphics2D) g;
        final Color prevColor = g2.getColor();

        // bounds inside the insets
        minX = getInsets().left;
        minY = getInsets().top;
        // Example: a 100x50 panel with 2-pixel insets gives minX 2, width 96 and maxX 97. Both
        // borders are 2 pixels wide, so these bounds do not shift when the panel is activated.
        width = getWidth() - (minX + getInsets().right);
        height = getHeight() - (minY + getInsets().bottom);
        maxX = minX + width - 1;
        maxY = minY + height - 1;

        // background
        if (isOpaque() == true) {
            g2.setColor(getBackground());
            g2.fillRect(minX, minY, width, height);
            // Restores the colour so painting after this call sees the caller's colour.
            g2.setColor(prevColor);
        }

    }

    private void updateTheme() {
        // Compared by identity, so each new theme instance rebuilds the shared borders once for
        // all panels.
        if (ThemedPanel.theme == ThemeManager.getInstance().theme) {
            return;
        }
        ThemedPanel.theme = ThemeManager.getInstance().theme;
        ThemedPanel.activeBorder = BorderFactory.createLineBorder(theme.getAccentRed(), 2);
        // two nested 1-pixel line borders
        ThemedPanel.inactiveBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(theme.getBorderColor(), 1),
                BorderFactory.createLineBorder(theme.getFocusBorderColor(), 1)
        );
        repaint();
    }

    @Override
    public String toString() {
        String values = "minX=" + minX + ", minY=" + minY
                + ", maxX=" + maxX + ", maxY=" + maxY
                + ", width=" + width + ", height=" + height
                + ", active=" + active + ", super=" + super.toString();
        return getClass().getName() + "[" + values + "]";
    }

}
