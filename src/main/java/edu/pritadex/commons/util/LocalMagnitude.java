/*
 * Measures a peak-to-trough amplitude from a trace and converts between amplitude, distance and a
 * rounded magnitude using a three-band distance formula. The constructor stores the raw trace.
 * integrate fills the public filtered array from that trace. measureAmplitude sets amplitude and
 * the two indices from whatever array it is given. computeMagnitude and amplitudeFor both pick
 * their band from the shared distanceBreaks.
 */
package edu.pritadex.commons.util;

import java.awt.geom.Point2D;

import obspy.FiltUtil;

public class LocalMagnitude {

    private float[] data;
    private float period;
    private float sampleRate;
    public float[] filtered; // data after high-pass filtering and integration

    public float amplitude; // amplitude in meter
	/**
	 * Indices into the array last passed to measureAmplitude; they stay at 0 until a larger
	 * difference is found.
	 */
	public int peakIndex = 0;
	public int troughIndex = 0;
	
	private float magnitude;
	
	/**
	 * Each band's upper limit is exclusive, so a distance of exactly 3 uses the middle band and
	 * exactly 100 uses the far band.
	 */
	private static final float[] distanceBreaks = {3.0f,100.0f}; // in km

	public LocalMagnitude() {
		
	}

    public LocalMagnitude(float[] data, float sampleRate, float period) {
        this.data = data;
        this.period = period;
        this.sampleRate = sampleRate;
    }
    

	// high-pass filter and integrate the input data
    public final void integrate() {

    	// Needs data from the three-argument constructor. The filtered trace is summed
    	// cumulatively, then each value is divided by sampleRate, giving a running-sum integral
    	// with step 1/sampleRate; for example {1,1,1} at 10 Hz becomes {2,2,3} and then
    	// {0.2,0.2,0.3}.
    	filtered = MathUtil.demeanIgnoreNaN(data);
    	FiltUtil.spr_hp_fast_bworth(filtered, filtered.length, 1/sampleRate, 1.3f, 2,	false);

        for (int i = 1; i < filtered.length; i++) {
            filtered[i] += filtered[i - 1];
        }

        if (filtered.length > 1) {
            filtered[0] = filtered[1];
        }
        for (int i = 0; i < filtered.length; i++) {
            filtered[i] = filtered[i] / sampleRate;
        }
   }

    public final float magnitudeAt(final Point2D.Double amplitudeDistancePoint) {
        // Example: x = 10000 and y = 0.000002 give d = 10 and a = 1, which the formula turns into
        // 1.95 and the rounding into 2.0.
        return computeMagnitude((float)(amplitudeDistancePoint.x * 0.001),
                (float)(amplitudeDistancePoint.y * 500000.0));
    }
    
	public final float computeMagnitude(float d, float a) {
		
		// a ≤ 0 or d ≤ 0 makes log10 yield negative infinity or NaN, which passes straight through
		// to the result.
		if(d < distanceBreaks[0]) {
			//D ~ 1/r
            magnitude = (float) (Math.log10(a) + 1.0*Math.log10(d) + 0.7); // A in micrometer, d in km
		} else if(d < distanceBreaks[1]) {
			//D ~ 1/r^1.5
            magnitude = (float) (Math.log10(a) + 1.5*Math.log10(d) + 0.45); // A in micrometer, d in km
		}else {
            magnitude = (float) (Math.log10(a) + 2.56 * Math.log10(d) - 1.67); // A in micrometer, d in km
		}
        // Keeps one decimal, with halves rounded upward, so 1.95 becomes 2.0.
        magnitude = Math.round(magnitude*10) / 10f;
        return magnitude;
	}
	
	public static void main(String[] args) {
		LocalMagnitude m = new LocalMagnitude();
		System.out.println(Math.log10(700) + 1.11 * Math.log10(100) + 0.189 - 2.09);
		System.out.println(Math.log10(0.7) + 2.76 * Math.log10(100) - 2.48);
		System.out.println(m.computeMagnitude(3.0f, 65.0f));
		System.out.println(amplitudeFor(3.0f, 3.0f));
		System.out.println(m.computeMagnitude(99.9f, 0.7f));
		System.out.println(amplitudeFor(99.9f, 3.0f));
		System.out.println(m.computeMagnitude(100.0f, 0.7f));
		System.out.println(amplitudeFor(100.0f, 3.0f));
		
	}


    public static double momentFromAmplitude(final double distance, final float magnitude) {
        return 2e-9 * amplitudeFor((float) (distance * 0.001), magnitude); // in km
    }


	public static float amplitudeFor(final float distance, final float magnitude) {
		float a = -1.0f;
        // Returns -1 at once, before any band lookup.
        if((magnitude < -9.8f) || (distance < 0.00001f)) { // no magnitude calculated yet
			return a;
		}
		// Example: distance 10 and magnitude 0 use the middle band, giving 10^2.55 · 10^-1.5 =
		// 10^1.05, about 11.2.
		if(distance < distanceBreaks[0]) {
			a = (float) Math.pow(10.0d, magnitude + 2.30f) * (float) Math.pow(distance, -1.0d);
		}else if(distance < distanceBreaks[1]) {
			a = (float) Math.pow(10.0d, magnitude + 2.55f) * (float) Math.pow(distance, -1.5d);
		}else {
			a = (float) Math.pow(10.0d, magnitude + 4.67f) * (float) Math.pow(distance, -2.56d);
		}
		
        return a;
    }


	// finds the largest peak-to-trough difference of the input and stores half of it as amplitude
    public final void measureAmplitude(final float[] comp) {
		  
	       // Arrays of three or fewer samples leave amplitude and both indices unchanged. The
	       // first direction comes from samples 1 and 2, and the scan starts at index 3. Example:
	       // {0,0,1,3,2,0,1} finds the peak 3 at index 3 against the starting value 0, giving
	       // amplitude 0.0015, peakIndex 3 and troughIndex 0.
	       if (comp.length > 3) {
	            boolean peak = comp[2] >= comp[1];
	            float peakValue = comp[1];
	            float troughValue = comp[1];

	            int tp = 0; // time index
	            int tt = 0; // time index
	            float tpp = -Float.MAX_VALUE; // max peak to trough
	            float[] testVec = new float[comp.length];

	            for (int i = 3; i < comp.length; i++) {
	                if ((peak) && (comp[i] <= comp[i - 1])) {
	                    peakValue = comp[i - 1];
	                    tp = i - 1;
	                    peak = false;
	                    testVec[i] = 100.0f;
	                }
	                if ((!peak) && (comp[i] >= comp[i - 1])) {
	                    troughValue = comp[i - 1];
	                    tt = i - 1;
	                    peak = true;
	                    testVec[i] = -100.0f;
	                }
	                float td;
	                if ((td = Math.abs((peakValue - troughValue))) > tpp) {
	                    tpp = td;
	                    peakIndex = tp;
	                    troughIndex = tt;
	                }
	            }
	            testVec[peakIndex] = 200.0f;
	            testVec[troughIndex] = -200.0f;

            this.amplitude = tpp / 1000.0f / 2.0f; // convert from mm to m
	        }
	}
	
    public static float[] getDistanceBreaks() {
		// Returns the class's own static array, so writing into it changes the bands used by both
		// formula methods.
		return distanceBreaks;
	}
}
