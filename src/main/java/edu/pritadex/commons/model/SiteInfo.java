package edu.pritadex.commons.model;

/**
 * Read-only view of a trace header: station, channel, timing and calibration.
 */
public interface SiteInfo {
    String getStationName();

    String getStationChannel();

    String getTraceId();

    double getStartTime();

    double getEndTime();

    float getSampleRate();

    float getOriginalSampleRate();

    double getSampleInterval();

    int getSampleCount();

    int getOriginalSampleCount();

    float getCalibration();

    int getLsbFactor();
}
