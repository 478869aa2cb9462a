/*
 * Resampling mode whose values come from the custom settings of the current campaign. The settings
 * are read anew on each call, so edits show without rebuilding the mode. When the lookup chain
 * hits a null, the shared default settings stand in.
 */
package edu.pritadex.commons.resamplingmodes;

import edu.pritadex.commons.suite.SuiteManager;

public final class CustomResamplingMode extends ResamplingMode {
    private static CustomResamplingInfo defaultInfo;

    static {
        defaultInfo = new CustomResamplingInfo();
    }

    private static CustomResamplingInfo currentInfo()
    {
        try
        {
            return SuiteManager.INSTANCE.getKnowledgebase().campaign.getCustomResamplingMode();
        }
        catch (NullPointerException ex)
        {
            return defaultInfo;
        }
    }

    @Override
    public final String describe(boolean detailed) {
        // Identity with the fallback object marks the disabled case, so settings merely equal to
        // the defaults still count as enabled. Otherwise 500 Hz yields Custom Resampling: 500 Hz,
        // and the detailed form adds lines such as base selection length: 15.0s.
        if(currentInfo() == defaultInfo) return "Custom resampling disabled";
        String descr = String.format("Custom Resampling: %.0f Hz ", currentInfo().getMasterSamplingRate());
        if (detailed)
            descr = "<html><b>" + descr
             + "</b><br>sonogram increment: " + currentInfo().getSonogramIncrement()
             + " samples<br>" + "sonogram frequency bins: " + currentInfo().getSonogramFrequencyBins()
                + "<br>" + "base selection length: " + currentInfo().getBaseSelectionLengthMs() / 1000.0D + "s</html>" ;
        return descr;
    }


    @Override
    public final String toString() {
        return describe(false);
    }

    @Override
    public final long getBaseSelectionLengthMs() {
        return currentInfo().getBaseSelectionLengthMs();
    }

    @Override
    public final float getMasterSamplingRate() {
        return currentInfo().getMasterSamplingRate();
    }

    @Override
    public final int getSonogramIncrement() {
        return currentInfo().getSonogramIncrement();
    }

    @Override
    public final int getSonogramFrequencyBins() {
        return currentInfo().getSonogramFrequencyBins();
    }
}
