package edu.pritadex.commons.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An implementation of AbstractSeismogram where the samples are present
 * as a float[].
 */
public final class ArraySeismogram extends AbstractSeismogram implements Serializable, Cloneable {
    private static final long serialVersionUID = -7709412763662439818L;


    /**
     * constructs a trace with missing metadata
     */
    public ArraySeismogram() {
        super();
    }

    /**
     * constructs a trace with the given metadata template
     *
     * @see edu.pritadex.commons.model.ArraySeismogram#copyFrom(edu.pritadex.commons.model.SiteInfo)
     */
    public ArraySeismogram(SiteInfo from) {
        super(from);
    }

    /**
     * constructs a trace with the given metadata template
     *
     * @see edu.pritadex.commons.model.ArraySeismogram#copyFrom(edu.pritadex.commons.model.SiteInfo)
     */
    public ArraySeismogram(AbstractSeismogram from) {
        super(from);
        // Stores the array returned by the source's getAllSamples and resets sampleCount to that
        // array's length.
        setSamples(from.getAllSamples());
    }

    /**
     * {@inheritDoc}
     */
    protected final float[] readSamples(int offset, int length) {
        // copyOfRange returns a new array, so callers cannot change the stored samples through it.
        // Positions past the end of the array are filled with 0.0f.
        return Arrays.copyOfRange(samples, offset, offset + length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final float readSample(int sample) {
        return samples[sample];
    }

    /**
     * set the samples array for this trace
     *
     * @see edu.pritadex.commons.model.TraceHeader#getSampleCount()
     */
    public final void setSamples(float[] samples) {
        if (samples == null) {
            throw new NullPointerException("Input argument must be not null!");
        }
        // The array is stored without a copy, so later changes by the caller show up in this
        // trace. sampleCount always follows the array's length.
        this.samples = samples;
        sampleCount = this.samples.length;
    }


    /**
     * samples of the seismogram
     */
    private float[] samples = new float[0];

    /**
     * {@inheritDoc}
     */
    public final String toString() {
        // Prints every sample, so the string grows with the length of the trace.
        String s = "seismogramm=" + Arrays.toString(samples) + ", super=" + super.toString();
        return "" + this.getClass().getName() + "[" + s + "]";
    }


    /**
     * @return a deep copy of this instance
     * @throws java.lang.CloneNotSupportedException if this operation is not supported
     */
    public final ArraySeismogram copy() throws CloneNotSupportedException {
        // The copy goes through copyFrom. A trace whose station name or channel is still empty
        // therefore throws IllegalArgumentException here.
        return new ArraySeismogram(this);
    }

    /**
     * @return a deep copy of this instance
     * @throws java.lang.CloneNotSupportedException if this operation is not supported
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
