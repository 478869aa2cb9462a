/*
 * Renders a QuadSonogram into one image twice its time and frequency counts. Each cell becomes a
 * 2x2 block, with sub-sonogram 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right. The
 * image is built once, when a new healthy model is set, and is handed to the base panel, which
 * then handles painting and selection.
 */
package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.util.AppLogger;

import java.awt.image.BufferedImage;

/**
 * Takes four sonogram subModels and displays as a single image.
 * 
 */
public class QuadSonogramPanel extends SonogramPanel {

  private static final long serialVersionUID = 3881994964333318427L;

  public QuadSonogram quadModel;

  public QuadSonogramPanel(ObservableBean observable) {
    super(observable);

  }

  public final void setQuadModel(QuadSonogram quadModel) {
    // A null or unhealthy model clears the field but does not call setRenderedModel, so the
    // previous image stays displayed. Setting the same model again does not re-render.
    if (quadModel == null || !quadModel.isHealthy()) {
      this.quadModel = null;
    } else if (this.quadModel != quadModel) {
      this.quadModel = quadModel;
      setRenderedModel(
          new RenderedSonogram(this.quadModel,
              renderImage()));
    }
  }

  private final BufferedImage renderImage() {

    // Sizes come from the primary sub-sonogram. Every other sub-sonogram must be at least this
    // large; a null one leaves its pixels black.
    if (quadModel.getTimeCount() > 0
        && quadModel.getFrequencyCount() > 0) {
      final BufferedImage bufferedImage = new BufferedImage(quadModel
          .getTimeCount() * 2, quadModel.
          getFrequencyCount() * 2,
          BufferedImage.TYPE_INT_RGB);

      // x and y walk the model cells, while xx and yy step by two to each block's top-left pixel:
      // cell (3,5) fills pixels (6,10) through (7,11).
      for (int x = 0, xx = 0; x < quadModel.getTimeCount(); x++, xx = xx + 2) {
        for (int y = 0, yy = 0; y < quadModel.getFrequencyCount(); y++, yy = yy
            + 2) {
          if (quadModel.getSubSonogram1() != null)
            bufferedImage.setRGB(xx, yy, toColor(quadModel.getSubSonogram1()
              .valueAt(x, y)));
          if (quadModel.getSubSonogram2() != null)
            bufferedImage.setRGB(xx + 1, yy,
              toColor(quadModel.getSubSonogram2().valueAt(x, y)));
          if (quadModel.getSubSonogram3() != null)
            bufferedImage.setRGB(xx, yy + 1,
              toColor(quadModel.getSubSonogram3().valueAt(x, y)));
          if (quadModel.getSubSonogram4() != null)
            bufferedImage.setRGB(xx + 1, yy + 1,
              toColor(quadModel.getSubSonogram4().valueAt(x, y)));
        }
      }
      return bufferedImage;

    }
    // Empty dimensions are reported, and a 1x1 black image is returned so the caller still gets an
    // image.
    AppLogger.logErrorWithDialog(getClass(), "Sonogram width ("
        + quadModel.getTimeCount() + ") and height ("
        + quadModel.getFrequencyCount() + ") cannot be <= 0", false);

    return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

  }


}
