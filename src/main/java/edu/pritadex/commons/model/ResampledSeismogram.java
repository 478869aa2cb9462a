package edu.pritadex.commons.model;

import com.laszlosystems.libresample4j.Resampler;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.MathUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * If we want to do arbitrary resampling of traces, then we have to create this
 * special wrapper around the original seismogram.
 */
public final class ResampledSeismogram extends AbstractSeismogram implements Serializable {
    private static final long serialVersionUID = 9028047736298228516L;

    private final AbstractSeismogram source;
    private float[] resampled = null;

    /**
     * The header is copied from src. Until resample is called, every read passes through to src.
     */
    public ResampledSeismogram(AbstractSeismogram src) {
        super(src);
        this.source = src;
    }

    @Override
    protected final float readSample(int sample) {
        if (resampled != null) return resampled[sample];
        return source.readSample(sample);
    }

    @Override
    protected final float[] readSamples(int offset, int length) {
        float[] samples;
        if (resampled != null) {
            samples = Arrays.copyOfRange(resampled, offset, offset + length);
        } else {
            samples = source.readSamples(offset, length);
        }
        return samples;
    }

    public final void resample(float newSampleRate) {
        // Rates within 0.001 count as equal, and the wrapper returns to pass-through with the
        // source's rate and count. Each call works from the source, never from an earlier result.
        if (StrictMath.abs(source.sampleRate - newSampleRate) < 0.001f) {
            resampled = null;
            this.sampleRate = source.sampleRate;
            this.sampleCount = source.sampleCount;
            return;
        }
        final float traceSamplingRate = source.sampleRate;
        AppLogger.logDebug(this.getClass(), "Resampling trace " + getTraceId() + " from " + traceSamplingRate + " to " + newSampleRate);
        // The output length is count × new/old, rounded up. Example: 101 samples resampled from
        // 100 to 40 Hz give ceil(40.4) = 41.
        final float[] output = new float[(int)Math.ceil(source.sampleCount * ((double)newSampleRate / traceSamplingRate))];
        // Resampling works on the output of MathUtil.demeanIgnoreNaN. The pass-through path
        // returns the source samples unchanged.
        final float[] samples = MathUtil.demeanIgnoreNaN(source.getAllSamples());
        double factor = (double) newSampleRate / traceSamplingRate;
        // The ratio is fixed, so the minimum and maximum factor are both set to that one ratio.
        Resampler resampler = new Resampler(
                false,
                factor,         // output samples per input sample
                factor);        // output samples per input sample
        // All samples go in one call with the last-segment flag set, so the resampler flushes
        // everything into output.
        resampler.process(
                factor,            // this must be the same as that used in the constructor
                samples,           // input samples
                0,                      // first input sample
                source.sampleCount,     // number of samples to process
                true,                   // this is the last segment
                output,                 // array for the output samples
                0,                      // first position in output array
                output.length);         // number of samples to request
        resampled = output;
        // epochTime is left as it is. The end time and interval follow from the new rate and
        // count.
        this.sampleRate = newSampleRate;
        this.sampleCount = resampled.length;
    }
}
