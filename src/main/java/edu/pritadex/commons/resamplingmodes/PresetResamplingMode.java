/*
 * Immutable resampling mode with values fixed at construction, used for the built-in presets; the
 * getters return the stored values and describe builds a one-line or HTML summary.
 */
package edu.pritadex.commons.resamplingmodes;

public final class PresetResamplingMode extends ResamplingMode {
    private final String label;
    private final float samplingRate;
    private final int sonogramIncrement;
    private final int sonogramFrequencyBins;
    private final long baseSelectionLengthMs;

    @Override
    public final String describe(boolean detailed) {
        // The label is joined into the format pattern itself, so any percent sign in it is read as
        // a specifier. A 250 Hz preset yields 250 Hz followed by its label, and the detailed form
        // shows 30000 ms as 30.0s.
        String descr = String.format("%.0f Hz " + this.label, this.samplingRate);
        if (detailed) descr = "<html><b>" + descr + "</b><br>sonogram increment: " + this.sonogramIncrement + " samples<br>sonogram frequency bins: " + this.sonogramFrequencyBins + "<br>base selection length: " + this.baseSelectionLengthMs / 1000.0D + "s</html>";
        return descr;
    }

    @Override
    public final long getBaseSelectionLengthMs() {
        return this.baseSelectionLengthMs;
    }

    @Override
    public final float getMasterSamplingRate() {
        return this.samplingRate;
    }

    @Override
    public final int getSonogramIncrement() {
        return this.sonogramIncrement;
    }

    @Override
    public final int getSonogramFrequencyBins() {
        return this.sonogramFrequencyBins;
    }

    public PresetResamplingMode(String label, float samplingRate, int sonogramIncrement, int sonogramFrequencyBins, long baseSelectionLengthMs) {
        this.label = label;
        this.samplingRate = samplingRate;
        this.sonogramIncrement = sonogramIncrement;
        this.sonogramFrequencyBins = sonogramFrequencyBins;
        this.baseSelectionLengthMs = baseSelectionLengthMs;
    }
}
