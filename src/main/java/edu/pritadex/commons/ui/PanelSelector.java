package edu.pritadex.commons.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Mouse listener that tracks a single <em>selected</em> {@link ThemedPanel}
 * among a group of panels registered with it.
 *
 * <p>When the mouse enters a {@link ThemedPanel}, that panel is activated via
 * {@link ThemedPanel#setActive(boolean)} and the previously selected panel is deactivated.
 * Registration is performed inside the {@link ThemedPanel} constructor:</p>
 *
 * <pre>{@code
 * ThemedPanel panel = new ThemedPanel(selector);
 * }</pre>
 */
public class PanelSelector extends MouseAdapter {

    public Vector<ThemedPanel> panels;
    private ThemedPanel selected;

    public PanelSelector() {
        panels = new Vector<>();
        select(null);
    }

    private void select(final ThemedPanel selected) {
        // Entering the selected panel again does nothing, so focus is not requested repeatedly.
        if (this.selected != selected) {
            if (this.selected != null) {
                this.selected.setActive(false);
            }
            if (selected != null) {
                selected.setActive(true);
            }
            this.selected = selected;
        }
    }

    /**
     * Invoked when the mouse enters a {@link ThemedPanel}. Activates that panel and deactivates the previously selected one.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // The source is cast without a check, so this listener must only be added to ThemedPanel
        // instances.
        select((ThemedPanel) e.getSource());
    }
}
