package edu.pritadex.commons.nplots;

import edu.pritadex.commons.nplots.axis.AxisModel;
import edu.pritadex.commons.nplots.axis.FixedAxisModel;
import edu.pritadex.commons.util.MathUtil;

/**
 * Compute log tick marks.
 */

public class Log10Ticker extends AxisTicks {
    
    private int minPerDecade = 50;
    private int maxPerDecade = 100;
    
	
    @Override
    public final void computeTicks (AxisModel axis, int pixelSpan) {
        double min = axis.getMin();
        double max = axis.getMax();
        // Log ticks need a positive minimum and max ≥ min; otherwise both counts are zero.
        if (min <= 0 || max < min) {
        	minorCount = 0;
        	majorCount = 0;
        	return;
        }
        // Decade exponents covered by the axis
        int minE = (int) Math.ceil(Math.log10(min));
        int maxE = (int) Math.floor(Math.log10(max)) + 1;
        int numDecades = maxE - minE;

        majorCount = numDecades;
        if (isMajorInvalid()) {
        	majorTicks = new double[numDecades];
        	labels = new String[numDecades];
        }
        double[] majorT = majorTicks;
        String[] labelsT = labels;
        
        double tick = MathUtil.powerOfTen(minE);
        for (int i = 0; i < numDecades; i++) {
            majorT[i] = tick;
            labelsT[i] = formatNumber(tick);
            tick = tick * 10.0;
        }
        
        // Compute minor ticks: step between minor ticks within a decade
        int add;
        // Above 100 px per decade every mantissa 1 to 9 gets a tick. Above 50 px only 1, 2, 4, 6
        // and 8 do. Below that there are no minor ticks. A range inside one decade counts as one.
        if (pixelSpan / Math.max(1, numDecades) > maxPerDecade) {
            add = 1;
        } else if (pixelSpan / Math.max(1, numDecades) > minPerDecade) {
            add = 2;
        } else {
        	minorCount = 0;
            return;
        }
        // Allocate minor arrays
        int N = 9 * (numDecades + 1);
        minorCount = N;
        if (isMinorInvalid()) {
        	minorTicks = new double[N];
        }
        double[] minorT = minorTicks;
        // Find first minor tick
        double unit = MathUtil.powerOfTen(minE-1);
        int j = (int) Math.ceil(min / unit);
        tick = unit * j;
        int i = 0;
        while (tick < max) {
            minorT[i] = tick;
            if (j == 1)
                j = 2;
            else 
                j = j + add;
            if (j >= 10) {
                j = 1;
                unit = unit * 10.0;
            }
            tick = unit * j;
            i++;
        }
        minorCount = i;
    }
    
	public static void main(String[] args) {
		
		Log10Ticker t = new Log10Ticker();
    	AxisModel axis = new FixedAxisModel(0.0031415927223861217, 400);
    	// 200 px over five decades is 40 px per decade, so no minor ticks are produced.
    	t.computeTicks(axis, 200);
    	System.out.println(t.describe());
	}
}
