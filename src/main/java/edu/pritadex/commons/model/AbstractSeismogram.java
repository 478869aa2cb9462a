package edu.pritadex.commons.model;

import java.io.Serializable;

/**
 * A collection of basic properties and data but w/o any trace editing features.
 *
 * @see edu.pritadex.commons.model.TraceHeader
 */
public abstract class AbstractSeismogram extends TraceHeader implements Serializable {
    private static final long serialVersionUID = 1375657637570948236L;

    /**
     * default does nothing apart from calling super
     */
    public AbstractSeismogram() {
        super();
    }

    /**
     * create new info copied from the given one
     *
     * @see edu.pritadex.commons.model.AbstractSeismogram#copyFrom(edu.pritadex.commons.model.SiteInfo)
     */
    public AbstractSeismogram(SiteInfo from) {
        super(from);
        if (from == null)
            throw new IllegalArgumentException("null value not allowed in copy constructor");
    }

    /**
     * read the given range of samples without range checks
     */
    protected abstract float[] readSamples(int offset, int length);


    /**
     * read a single sample without range checks
     */
    protected abstract float readSample(int sample);


    /**
     * @return all samples of this trace
     */
    public final float[] getAllSamples() {
        // Relies on sampleCount matching the number of stored samples.
        return readSamples(0, sampleCount);
    }

    /**
     * @return the given range of samples
     */
    public final float[] getSamples(int fromSample, int length) {
        // A valid range needs fromSample >= 0, length >= 1 and fromSample + length <= sampleCount.
        if (fromSample + length > sampleCount || fromSample < 0 || length <= 0)
            throw new IllegalArgumentException("Requested range is not part of this entry.");
        return readSamples(fromSample, length);
    }

    /**
     * @return the samples between the given times, cut at the end of the trace
     */
    public final float[] getSamplesInTimeRange(double from, double to) {
        if (!containsTime(to)) {
            throw new IllegalArgumentException("Requested end time is not part of this entry.");
        }
        // The number of samples is (to − from) × rate, rounded. Example: from 10.0 to 10.5 at 100
        // Hz gives 50. When to is before from the result is negative, and getSamples rejects it.
        final long ilength = (long) Math.rint((to - from) / (1D / (double) getSampleRate()));
        if (ilength > Integer.MAX_VALUE) {
            throw new ArrayIndexOutOfBoundsException("Requested time range contains more samples than an array could have");
        }
        int length = (int) ilength;
        if (!containsTime(from)) {
            throw new IllegalArgumentException("Requested start time is not part of this entry.");
        }
        // The first index is (from − start time) × rate, rounded. Example: a start of 10.0, from
        // 10.25 and 100 Hz give 25.
        int start = (int) Math.rint((from - getStartTime()) / (1D / (double) getSampleRate()));
        // Clips the range at the end of the trace. Example: start 990, length 50 and 1000 samples
        // give length 10.
        if (start + length > getSampleCount()) {
            length = (int) (getSampleCount() - start);
        }
        return getSamples(start, length);
    }

    /**
     * @return the sample at the given index
     */
    public final float getSample(int sample) {
        return readSample(sample);
    }
}
