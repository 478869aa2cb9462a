package edu.pritadex.commons.nplots;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.axis.FixedAxisModel;

/**
 * Represent an axis equivalent ticks (linear)
 */
public class LinearTicker extends AxisTicks
{
    
    /**
     * Target pixels between major ticks.
     */
    private int pixelsPerTick = 60;

    /**
     * Compute tick positions and labels.
     */
    @Override
    public final void computeTicks (AxisModel axis, int pixelSpan)
    {
        // axis: range to display, pixels allocated
        double start = axis.getMin();
        double range = axis.getRange();
        
        // A zero or negative pixel span, or an empty value range, yields no ticks at all.
        if (pixelSpan <= 0 || !(range > 0)) {
        	this.majorCount = 0;
        	this.minorCount = 0;
        	return;
        }
        
        // Major ticks: Get step close to pixelsPerTick pixels apart
        NiceScale.Step majorStep = NiceScale.computeStep(range, pixelSpan, pixelsPerTick);
        // Load these major ticks values and labels
        majorCount = majorStep.tickCount;
        
        if (isMajorInvalid()) {
        	majorTicks = new double[majorStep.tickCount];
        	labels = new String[majorStep.tickCount];
        }
        
        double[] ticks = majorTicks;
        String[] l = labels;
        // Figure start of tick labels
        int i0 = (int) Math.ceil(start / majorStep.step);
        for (int i = 0; i < majorStep.tickCount; i++) {
            ticks[i] = majorStep.step * (i0 + i);
            l[i] = formatNumber(ticks[i]);
        }
        // Now minor ticks
        NiceScale.Step minorStep = NiceScale.refineStep(range, majorStep);
        minorCount = minorStep.tickCount;
        if (isMinorInvalid()) {
        	minorTicks = new double[minorStep.tickCount];
        }
        double[] minorTicks = this.minorTicks;
        i0 = (int) Math.ceil(start / minorStep.step);
        for (int i = 0; i < minorStep.tickCount; i++)
            minorTicks[i] = minorStep.step * (i0 + i);
    }
    
    public static void main(String[] args) {
		
		LinearTicker t = new LinearTicker();
    	AxisModel axis = new FixedAxisModel(-2600, 400);
    	t.computeTicks(axis, 1500);
    	System.out.println(t.describe());
	}
}
