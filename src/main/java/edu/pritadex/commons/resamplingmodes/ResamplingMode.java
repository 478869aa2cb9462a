/*
 * Base class for resampling modes. Subclasses supply rate, increment, bins, base selection length
 * and a description. This class derives scaled lengths, step lookup, rate ratios and the
 * half-increment time from them. Steps run from -3 to 3, and step 0 is the factor 1.
 */
package edu.pritadex.commons.resamplingmodes;

public abstract class ResamplingMode {
    private static final double[] STEP_FACTORS = new double[] {
                                                                        0.3333333333333333,
                                                                        0.5,
                                                                        0.6666666666666666,
                                                                        1.0,
                                                                        1.5,
                                                                        2.0,
                                                                        3.0 };

    public abstract String describe(boolean detailed);

    @Override
    public String toString() {
        return describe(false);
    }

    public abstract long getBaseSelectionLengthMs();

    /**
     * The step is clamped before indexing: with a 15000 ms base, step 1 picks factor 1.5 for 22500
     * ms and step 10 clamps to factor 3 for 45000 ms.
     */
    public final long scaledSelectionLength(int increment) {
        int index = Math.min(Math.max(0, increment - bottomIncrement), STEP_FACTORS.length - 1);
        return (long) (getBaseSelectionLengthMs() * STEP_FACTORS[index]);
    }

    // steps are offsets into STEP_FACTORS relative to the factor 1.0
    private static final int bottomIncrement = -3;
    private static final int topIncrement = STEP_FACTORS.length - 1 + bottomIncrement;
    public static int getMinimumStep() {
        return bottomIncrement;
    }
    public static int getMaximumStep() {
        return topIncrement;
    }

    public final int nearestStep(double reqLength) {
        float requestedFactor = (float) reqLength / getBaseSelectionLengthMs();
        int highestIncrement = getMaximumStep();
        // Ratios more than 5 % below the smallest factor return -4, and more than 5 % above the
        // largest return 4.
        if(requestedFactor < 0.95 * STEP_FACTORS[0])
            return getMinimumStep() - 1;
        if(requestedFactor > 1.05 * STEP_FACTORS[STEP_FACTORS.length - 1])
            return highestIncrement + 1;
        // Factors ascend, so the error falls and then rises, and the first rise returns the step
        // before it. A request of 20000 ms on a 15000 ms base gives a ratio of 1.333. The error
        // reaches 0.167 at factor 1.5 and rises to 0.667 at factor 2, so step 1 is returned.
        double previousError = -1;
        for(int i = 0; i < STEP_FACTORS.length; i++) {
            double error = Math.abs(STEP_FACTORS[i] - requestedFactor);
            if(previousError >= 0 && previousError < error)
                return i - 1 + bottomIncrement;
            previousError = error;
        }
        return highestIncrement;
    }

    public abstract float getMasterSamplingRate();
    public abstract int getSonogramIncrement();
    public abstract int getSonogramFrequencyBins();

    public final double ratioTo(ResamplingMode specs) {
        // Computed in float: a 500 Hz, 125-sample mode against a 1000 Hz, 125-sample one gives 2.
        return specs.getMasterSamplingRate() * getSonogramIncrement() / (getMasterSamplingRate() * specs.getSonogramIncrement());
    }

    public final float getHalfIncrementTime() {
        // Increment over twice the rate: 125 at 500 Hz gives 0.125.
        return getSonogramIncrement() / (2.0F * getMasterSamplingRate());
    }
}
