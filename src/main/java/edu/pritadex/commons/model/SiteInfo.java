package edu.pritadex.commons.model;

/**
 * Read-only view of a station site and its trace parameters.
 */
public interface SiteInfo {
    String getCode();

    String getDescription();

    String getUnits();

    double getXOffsetKm();

    double getYOffsetKm();

    float getSampleRate();

    float getCalibration();

    double getZOffsetKm();

    int getSampleCount();

    int getChannelCount();

    float getScale();

    int getLength();
}
