package edu.pritadex.commons.model;

import edu.pritadex.commons.util.AppLogger;

import java.io.Serializable;

/**
 * A collection of basic properties of a seismogram that does not contain the
 * actual samples.
 *
 * @see edu.pritadex.commons.model.AbstractSeismogram
 */
public class TraceHeader implements SiteInfo, Serializable {
    /**
     * serialVersionUID is fixed so that Java serialization stays compatible while it is unchanged.
     */
    private static final long serialVersionUID = 1275657067170908566L;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getStationName()
     * @see edu.pritadex.commons.model.TraceHeader#setStationName(java.lang.String)
     */
    public String stationName = "";

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getStationChannel()
     * @see edu.pritadex.commons.model.TraceHeader#setStationChannel(java.lang.String)
     */
    public String stationChannel = "";

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getStartTime()
     */
    public double epochTime = 0.0;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getSampleRate()
     */
    public float sampleRate = 0.0f;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getOriginalSampleRate()
     */
    public float originalSampleRate = 0.0f;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getSampleCount()
     */
    public int sampleCount = 0;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getOriginalSampleCount()
     */
    public int originalSampleCount = 0;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getCalibration()
     */
    public float calibration = 0.0f;

    /**
     * public to enhance performance
     *
     * @see edu.pritadex.commons.model.TraceHeader#getLsbFactor()
     */
    public int lsbFactor = 0;

    /**
     * default does nothing apart from calling super
     */
    public TraceHeader() {
        super();
    }

    /**
     * create new info copied from the given one
     *
     * @see edu.pritadex.commons.model.TraceHeader#copyFrom(edu.pritadex.commons.model.SiteInfo)
     */
    public TraceHeader(SiteInfo src) {
        // Calls copyFrom, which is final, so a subclass cannot change what runs during
        // construction. A null src throws IllegalArgumentException.
        copyFrom(src);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getStationName() {
        return stationName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getStationChannel() {
        return stationChannel;
    }

    /**
     * {@inheritDoc}
     * The trace id is station-channel.
     */
    @Override
    public final String getTraceId() {
        // Example: station name "STA" and channel "CH" give "STA-CH".
        return stationName + "-" + stationChannel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double getStartTime() {
        // Returns the time of the first sample.
        return epochTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double getEndTime() {
        // Returns the time of the last sample. Example: epochTime 100.0, sampleRate 50,
        // sampleCount 101 gives 100 + 100 × 0.02 = 102.0. With sampleCount 0 the result is one
        // interval before epochTime. With sampleRate 0 the division yields Infinity, or NaN when
        // sampleCount is 1.
        return epochTime + ((double) (sampleCount - 1)) * (1D / ((double) sampleRate));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final double getSampleInterval() {
        // Returns the sample interval in seconds. Example: a sampleRate of 50 gives 0.02.
        return (1D / (double) sampleRate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getSampleRate() {
        return sampleRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getOriginalSampleRate() {
        return originalSampleRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getSampleCount() {
        return sampleCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getOriginalSampleCount() {
        return originalSampleCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getCalibration() {
        return calibration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getLsbFactor() {
        return lsbFactor;
    }

    /**
     * @return true if the given time lies between the first sample and the time of the last sample (exclusive)
     */
    public final boolean containsTime(double epochTime) {
        // The interval is half-open, [first, last). The last sample's own time is outside it, so
        // with sampleCount 1 no time is contained.
        if (epochTime >= this.epochTime && epochTime < getEndTime()) {
            return true;
        }
        return false;
    }


    /**
     * set the station name; it must be neither null nor empty
     */
    public final void setStationName(String stationName) throws IllegalArgumentException {
        // Name errors are logged with a dialog before the throw, while channel errors only throw.
        // A length of 0 or less just means empty.
        if (stationName == null) {
            AppLogger.logErrorWithDialog(this.getClass(), "stationName cannot be null", false);
            throw new IllegalArgumentException("stationName cannot be null");
        }
        if (stationName.length() <= 0) {
            AppLogger.logErrorWithDialog(this.getClass(), "stationName cannot be the empty string", false);
            throw new IllegalArgumentException("stationName cannot be the empty string");
        }
        this.stationName = stationName;
    }

    /**
     * set the station channel; it must be neither null nor empty
     */
    public final void setStationChannel(String stationChannel) throws IllegalArgumentException {
        if (stationChannel == null) {
            throw new IllegalArgumentException("stationChannel cannot be null");
        }
        if (stationChannel.length() <= 0) {
            throw new IllegalArgumentException("stationChannel cannot be the empty string");
        }
        this.stationChannel = stationChannel;
    }

    /**
     * copy all header values from the given info
     */
    public final void copyFrom(final SiteInfo from) throws IllegalArgumentException {
        // The name and channel go through their validating setters, so an empty one is rejected.
        // If the channel is rejected, the name has already been replaced.
        if (from == null) {
            throw new IllegalArgumentException("not possible to copy from null");
        }
        setStationName(from.getStationName());
        setStationChannel(from.getStationChannel());
        epochTime = from.getStartTime();
        sampleRate = from.getSampleRate();
        sampleCount = from.getSampleCount();
        originalSampleRate = from.getOriginalSampleRate();
        originalSampleCount = from.getOriginalSampleCount();
        calibration = from.getCalibration();
        lsbFactor = from.getLsbFactor();

    }

    /**
     * originalSampleRate and originalSampleCount are not part of this string.
     */
    public String toString() {
        String s = "stationName=" + stationName + ", stationChannel=" + stationChannel + ", epochTime=" + epochTime
                + ", length=" + sampleCount + ", samplerate=" + sampleRate + ", calibration=" + calibration + ", lsbFactor=" + lsbFactor
                + ", super=" + super.toString();
        return "" + this.getClass().getName() + "[" + s + "]";
    }

}
