package edu.pritadex.commons.ui.sonogram;

import edu.pritadex.commons.model.SNS;

/**
 * Composite model that enables four sonograms to be rendered in a single
 * sonogram by taking four pixel bins into one.
 * 
 */
public final class DefaultQuadSonogram implements QuadSonogram {

  /**
   * Primary sub sonogram; we need a primary to represent startEpochTime,
   * endEpochTime, timeWidth etc. and here we selected subSonogram3.
   * Changing the state of this variable can cause inconsistent results since
   * both startEpochTime, etc. may belong to different sonograms, and also
   * selection of another primary sonogram may result in a different
   * timeIncrement value.
   */
  private SonogramModel primary = null;
  private SonogramModel subSonogram1 = null;
  private SonogramModel subSonogram2 = null;
  private SonogramModel subSonogram3 = null;
  private SonogramModel subSonogram4 = null;

  private SNS sns = null;

  public DefaultQuadSonogram() {

  }

  @Override
  public final SNS getSNS() {
    return sns;
  }

  @Override
  public final void setSNS(SNS sns) {
    this.sns = sns;
  }

  @Override
  public final boolean isHealthy() {
    // Healthy when any non-null sub-sonogram is healthy, checked in the same order used to pick
    // primary.
    return subSonogram3 != null && subSonogram3.isHealthy() || subSonogram2
        != null && subSonogram2.isHealthy() || subSonogram4 != null
            && subSonogram4.isHealthy() || subSonogram1 != null
                && subSonogram1.isHealthy();
  }

  @Override
  public final SonogramModel getSubSonogram1() {
    return subSonogram1;
  }

  @Override
  public final SonogramModel getSubSonogram2() {
    return subSonogram2;
  }

  @Override
  public final SonogramModel getSubSonogram3() {
    return subSonogram3;
  }

  @Override
  public final SonogramModel getSubSonogram4() {
    return subSonogram4;
  }

  @Override
  public final boolean setSubSonograms(SonogramModel subSonogram1,
      SonogramModel subSonogram2, SonogramModel subSonogram3,
      SonogramModel subSonogram4) {

    this.subSonogram1 = subSonogram1;
    this.subSonogram2 = subSonogram2;
    this.subSonogram3 = subSonogram3;
    this.subSonogram4 = subSonogram4;

    // Primary preference is 3, then 2, then 1, then 4. If all four are null, primary stays null
    // and every delegating getter below throws NullPointerException.
    primary = this.subSonogram3;
    if (primary == null) {
      primary = this.subSonogram2;
    }
    if (primary == null) {
      primary = this.subSonogram1;
    }
    if (primary == null) {
      primary = this.subSonogram4;
    }

    // Always returns true, even when every sub-sonogram is null.
    return true;
  }

  @Override
  public final double getEndTime() {
    return primary.getEndTime();
  }

  @Override
  public final int getFrequencyCount() {
    return primary.getFrequencyCount();
  }

  @Override
  public final double getStartTime() {
    return primary.getStartTime();
  }

  @Override
  public final int getTimeCount() {
    return primary.getTimeCount();
  }

  @Override
  public final int valueAt(int xIndex, int yIndex) {
    // Reads only the primary. QuadSonogramPanel reads each sub-sonogram directly when it draws.
    return primary.valueAt(xIndex, yIndex);
  }

  @Override
  public final double getTimeIncrement() {
    return primary.getTimeIncrement();
  }

}
