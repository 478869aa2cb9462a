/*
 * Stand-in for the Resampler of libresample4j (package com.laszlosystems.libresample4j), which no
 * registry serves here. It holds only what ResampledSeismogram calls and is written from that
 * caller: band-limited resampling by one fixed factor (output samples per input sample). Each
 * output sample j is the input interpolated at position j / factor with a Hann-windowed sinc
 * whose cut-off is min(1, factor) of the input Nyquist frequency, so down-sampling does not alias.
 */
package com.laszlosystems.libresample4j;

public class Resampler {

    /** Zero crossings of the sinc on each side of the centre, at a cut-off of 1. */
    private static final int ZERO_CROSSINGS = 16;

    private final double minFactor;
    private final double maxFactor;

    /**
     * highQuality is ignored here; libresample4j uses it to choose a longer, more precise filter.
     */
    public Resampler(boolean highQuality, double minFactor, double maxFactor) {
        this.minFactor = minFactor;
        this.maxFactor = maxFactor;
    }

    /**
     * Resamples in[inOffset, inOffset + inLength) into out, starting at outOffset, and returns the
     * number of samples written: at most outLength, and only positions that lie within the input.
     * Samples outside the input count as zero.
     */
    public int process(double factor, float[] in, int inOffset, int inLength, boolean lastBatch,
            float[] out, int outOffset, int outLength) {
        if (factor < minFactor || factor > maxFactor) {
            throw new IllegalArgumentException("factor " + factor + " outside " + minFactor + " .. " + maxFactor);
        }
        final double cutoff = Math.min(1.0, factor);
        final double halfWidth = ZERO_CROSSINGS / cutoff; // in input samples
        int written = 0;
        for (int j = 0; j < outLength; j++) {
            final double x = j / factor;
            if (x >= inLength) {
                break;
            }
            final int first = Math.max(0, (int) Math.ceil(x - halfWidth));
            final int last = Math.min(inLength - 1, (int) Math.floor(x + halfWidth));
            double sum = 0.0;
            for (int k = first; k <= last; k++) {
                final double t = x - k;
                final double window = 0.5 + 0.5 * Math.cos(Math.PI * t / halfWidth);
                sum += in[inOffset + k] * cutoff * sinc(cutoff * t) * window;
            }
            out[outOffset + j] = (float) sum;
            written++;
        }
        return written;
    }

    private static double sinc(double x) {
        if (x == 0.0) {
            return 1.0;
        }
        return Math.sin(Math.PI * x) / (Math.PI * x);
    }
}
