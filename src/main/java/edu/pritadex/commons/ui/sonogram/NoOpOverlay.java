/*
 * Overlay that accepts a panel, a selection and an edge width like any other overlay but paints
 * nothing. Installing it through SonogramPanel.setOverlay stops selection edges from being drawn,
 * and the panel's calls to the overlay still succeed.
 */
package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.ui.RangeModel;

import java.awt.Color;
import java.awt.Graphics2D;

public final class NoOpOverlay implements SonogramOverlay {

  private SonogramPanel panel = null;
  private SonogramPanel.RenderedSonogram model = null;
  private RangeModel selection = null;
  private Color color = null;
  private int edgeWidth;

  public NoOpOverlay() {

  }

  @Override
  public final void paint(Graphics2D g) {

  }

  @Override
  public final void setSelection(RangeModel selection) {
    this.selection = selection;
  }

  @Override
  public final void setPanel(SonogramPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void setEdgeWidth(int edgeWidth) {
    this.edgeWidth = edgeWidth;
  }

}
