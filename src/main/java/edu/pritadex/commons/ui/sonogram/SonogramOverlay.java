/*
 * Contract for a layer painted over a SonogramPanel, given its panel, selection range and edge
 * width.
 */
package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.ui.RangeModel;

import java.awt.Graphics2D;

public interface SonogramOverlay {

  void setPanel(SonogramPanel panel);

  void setSelection(RangeModel selection);

  void setEdgeWidth(int edgeWidth);

  void paint(Graphics2D g);

}
