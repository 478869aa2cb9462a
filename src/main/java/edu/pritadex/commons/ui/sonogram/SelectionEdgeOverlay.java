/*
 * Paints two vertical bars in the panel's selection color at the left and right edges of a
 * selection range, using the panel's composite. The range is mapped to pixels through
 * SonogramPanel.getSelectionBounds. A panel must be set before paint is called.
 */
package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.ui.RangeModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class SelectionEdgeOverlay implements SonogramOverlay {

  private SonogramPanel panel = null;
  private SonogramPanel.RenderedSonogram model = null;
  private RangeModel selection = null;
  private Color color = null;
  private int edgeWidth;

  public SelectionEdgeOverlay() {

  }

  @Override
  public final void paint(Graphics2D g) {

    // Works on a copy of the graphics, disposed at the end, so the composite and color set here
    // don't carry over to the panel's later painting.
    final Graphics2D gg = (Graphics2D) g.create();

    gg.setComposite(panel.getSelectionComposite());
    gg.setColor(panel.selectionColor);

    final Rectangle2D r = panel.getSelectionBounds(selection);
    if (r != null) {

      // Each bar is centred on its edge: with edgeWidth 4, a left edge at x=100 gives a bar from
      // 98 to 102.
      gg.fillRect((int) (r.getX() - edgeWidth / 2), (int) r.getY(), edgeWidth,
          (int) r.getHeight());
      gg.fillRect((int) (r.getX() + r.getWidth() - edgeWidth / 2),
          (int) r.getY(), edgeWidth, (int) r.getHeight());
    }

    gg.dispose();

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
