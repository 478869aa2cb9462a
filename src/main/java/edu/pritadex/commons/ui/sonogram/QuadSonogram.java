package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.model.SNS;

/**
 * A four-quadrant model of a sonogram.
 * 
 */
public interface QuadSonogram extends SonogramModel {

  /**
   * Returns the station and time series data associated with this quad
   * sonogram.
   * 
   * 
   * @return the station and time series data associated with this quad
   * sonogram.
   */
  public SNS getSNS();

  /**
   * Sets the station and time series data associated with this quad sonogram.
   * 
   * @param sns the station and time series data associated with this quad
   * sonogram.
   */
  void setSNS(SNS sns);

  @Override
  boolean isHealthy();

  /**
   * QuadSonogramPanel puts sub-sonogram 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right
   * in each 2×2 pixel cell.
   */
  SonogramModel getSubSonogram1();

  SonogramModel getSubSonogram2();

  SonogramModel getSubSonogram3();

  SonogramModel getSubSonogram4();

  /**
   * Sets the sub-Sonograms associated with this quad Sonogram.
   * 
   * @param subSonogram1 the first sub-Sonogram.
   * @param subSonogram2 the second sub-Sonogram.
   * @param subSonogram3 the third sub-Sonogram.
   * @param subSonogram4 the last sub-Sonogram.
   * 
   * @return true once the sub-Sonograms are set.
   */

  boolean setSubSonograms(SonogramModel subSonogram1,
      SonogramModel subSonogram2, SonogramModel subSonogram3,
      SonogramModel subSonogram4);

}
