package edu.pritadex.commons.ui.sonogram;

/**
 * A grid of intensity values over time and frequency.
 * 
 */
public interface SonogramModel {

  double getStartTime();

  double getEndTime();

  int getTimeCount();

  int getFrequencyCount();

  boolean isHealthy();

  /**
   * xIndex is the time column and yIndex the frequency row.
   */
  int valueAt(int xIndex, int yIndex);

  double getTimeIncrement();

}
