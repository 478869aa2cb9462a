package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.ui.ObservableBean;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Panel that scales model data by a specified amount.
 * 
 */
public final class ScaledSonogramPanel extends SonogramPanel {

  private static final long serialVersionUID = -5822343731073264163L;
  /**
   * The underlying model that is be scaled in the x and y directions.
   */
  public SonogramModel model;

  /**
   * Scale factor in x direction above normal model width.
   */
  private int scaleWidth = 1;
  /**
   * Scale factor in y direction above normal model height.
   */
  private int scaleHeight = 1;

  /**
   * scale gives pixels per model cell; (2, 3) makes each cell 2 px wide and 3 px high.
   */
  public ScaledSonogramPanel(Dimension scale, ObservableBean observable) {
    super(observable);
    scaleWidth = scale.width;
    scaleHeight = scale.height;
  }

  /**
   * Sets the model that is to rendered in the z-dimension. Until a model has
   * been specified, this panel does not display anything
   * 
   * @param model the sonogram model.
   */
  public final void setModel(SonogramModel model) {

    // The model must be non-null. RenderedSonogram stores the unscaled counts, so the panel's
    // timeScale works out to scaleWidth.
    this.model = model;
    setRenderedModel(new RenderedSonogram(this.model, renderImage()));
    revalidate();
    repaint();

  }

  private final BufferedImage renderImage() {

    // Example: 100 columns, 50 rows and scale (2, 3) give a 200×150 image. A zero count or zero
    // scale makes BufferedImage throw IllegalArgumentException.
    final BufferedImage bufferedImage = new BufferedImage(model.getTimeCount()
        * scaleWidth, model.getFrequencyCount() * scaleHeight,
        BufferedImage.TYPE_INT_RGB);

    for (int x = 0; x < model.getTimeCount(); x++) {
      for (int y = 0; y < model.getFrequencyCount(); y++) {

        // yy runs over the scaleHeight rows and xx over the scaleWidth columns of each cell.
        for (int yy = 0; yy < scaleHeight; yy++) {
          for (int xx = 0; xx < scaleWidth; xx++) {
            bufferedImage.setRGB(x * scaleWidth + xx, y * scaleHeight + yy,
                toColor(model.valueAt(x, y)));
          }
        }

      }
    }

    return bufferedImage;
  }

}
