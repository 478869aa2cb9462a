/*
 * Derives polarization attributes of a three-component window, all inside the constructor. It
 * optionally cuts the window at the vertical trace's first sign change, removes each component's
 * mean, and runs a Normal-mode PCACalc on the samples-by-3 matrix. The sorted eigenvalues then
 * give rectilinearity and planarity, and the leading eigenvector gives azimuth and incidence,
 * which the getters return.
 */
package edu.pritadex.commons.util;

import Jama.Matrix;

public class PolarizationAnalysis {
	
	private double planarity;
	private double rectilinearity;
	private double azimuth;
	private double incidence;

	/**
	 * First index checked for a sign change; the vertical trace must also be longer than this
	 * before any trimming happens.
	 */
	private final int minSamples = 5;
	
	public PolarizationAnalysis(final float[] vertical, final float[] north, final float[] east, final float samplingRate ) {

		this(vertical, north, east, samplingRate, false);
	}

	public PolarizationAnalysis(final float[] vertical, final float[] north, final float[] east, final float samplingRate, final boolean goToFirstOsc) {
		
		float[] comp1 = vertical;
		float[] comp2 = north;
		float[] comp3 = east;

        // trim data to first oscillation
        if(goToFirstOsc && comp1.length > minSamples) {

            int endi = comp1.length;

            // Keeps samples up to, but not including, the first i ≥ 5 whose sign differs from the
            // sample before it; a vertical {1,2,3,4,5,-1,...} keeps 5 samples. signum(0) is 0, so
            // a zero sample also counts as a change.
            for (int i = minSamples; i < comp1.length; ++i) {
                if(Math.signum(comp1[i-1]) != Math.signum(comp1[i])) {
                    endi = i;
                    break;
                }
            }

            float[] trimmed1 = new float[endi];
            float[] trimmed2 = new float[endi];
            float[] trimmed3 = new float[endi];

            for (int i = 0; i < endi; ++i) {
                trimmed1[i] = comp1[i];
                trimmed2[i] = comp2[i];
                trimmed3[i] = comp3[i];
            }
            comp1 = trimmed1;
            comp2 = trimmed2;
            comp3 = trimmed3;
        }


		DoubleArrayPair pair = pca(comp1, comp2, comp3);
		
		// After transposing, each row is one principal direction, so f[0] belongs to the largest
		// eigenvalue, with entries in vertical, north, east order.
		Matrix pMat = new Matrix(pair.matrix).transpose();
		
		double[][] f = pMat.getArray();
		// v is ascending from the Normal mode sort, so v[2] is the largest. Example: v = {1,1,10}
		// gives rectilinearity 0.9 and planarity 1 - 2/11, about 0.82.
		double[] v = pair.vector;
		
		rectilinearity = 1.0d - (v[1] + v[0]) / (2.0d * v[2]);

		planarity = 1 - (2.0d * v[0]) / (v[2] + v[1]);
		
		double amplitude = Math.sqrt(f[0][0]*f[0][0] + f[0][1]*f[0][1] + f[0][2]*f[0][2]);
		f[0][0] /= amplitude;
		f[0][1] /= amplitude;
		f[0][2] /= amplitude;
		
		int dirUp = (int) Math.signum(f[0][0]);
		double az = Math.atan2(f[0][1], f[0][2]);
		az = Math.toDegrees(az); // relative to Y axis (north)
		az = MathUtil.toCompassAngle(az);
		// Example: an azimuth of 270 becomes 450 % 360 = 90.
		if(dirUp > 0) {
			az +=180.0d;
			az = az % 360.0d;
		}
		
		// Uses the absolute vertical part, so the eigenvector's sign does not matter: 1 gives 90
		// and 0 gives 0.
		double inc = 90.0d - Math.toDegrees(Math.acos(Math.abs(f[0][0])));
		azimuth = az;
		incidence = inc;
	}
	
	public double getPlanarity() {
		return planarity;
	}

	public double getRectilinearity() {
		return rectilinearity;
	}

	/** Compass azimuth of the main axis in degrees. */
	public double getAzimuth() {
		return azimuth;
	}

	/** Angle of the main axis above the horizontal in degrees. */
	public double getIncidence() {
		return incidence;
	}

	private static DoubleArrayPair pca(final float[] comp1, final float[] comp2, final float[] comp3) {
		
		DoubleArrayPair ret = new DoubleArrayPair();
		
		// The pair comes back exactly as constructed, with neither matrix nor eigenvalues filled
		// in.
		if (comp1.length <= 0 || comp2.length <= 0 || comp3.length <= 0) {			
			return ret;
		}
		
		// Only comp1's length sizes the loops, so comp2 and comp3 must be at least as long.
		double[][] m = new double[3][comp1.length];
		
		float mean1 = 0.0f;
		float mean2 = 0.0f;
		float mean3 = 0.0f;		
		
		for (int i = 0; i < comp1.length; ++i) {
			
			mean1 += comp1[i];
			mean2 += comp2[i];
			mean3 += comp3[i];
		}
		
		mean1 /= comp1.length;
		mean2 /= comp2.length;
		mean3 /= comp3.length;
		
		for (int i = 0; i < comp1.length; ++i) {
			
			m[0][i] = comp1[i] - mean1;
			m[1][i] = comp2[i] - mean2;
			m[2][i] = comp3[i] - mean3;
		}
		
		final PCACalc pca = new PCACalc(PCACalc.PcaMode.Normal, m.length);

		// Transposed to n×3 so that rows are samples, as compute expects; components is 3, so all
		// directions are kept.
		final Matrix mMat = new Matrix(m).transpose();

		pca.compute(mMat);
		
		final Matrix fMat = new Matrix(pca.basis);
		
		ret.matrix = fMat.getArray();
		ret.vector = pca.eigenvalues;
		
		return ret;
	}
	
	public static void main(String[] args) {
		
		final float[] comp1 = FileUtils2.readFloats("/home/analyst/pritadex/knowbases/PISCO_3comp/knowbase/pattern/19940214005039600-zoom_trace_A04-HHZ.dat");
		final float[] comp2 = FileUtils2.readFloats("/home/analyst/pritadex/knowbases/PISCO_3comp/knowbase/pattern/19940214005039600-zoom_trace_A04-HHE.dat");
		final float[] comp3 = FileUtils2.readFloats("/home/analyst/pritadex/knowbases/PISCO_3comp/knowbase/pattern/19940214005039600-zoom_trace_A04-HHN.dat");
		
		final PolarizationAnalysis res = new PolarizationAnalysis(comp1, comp3, comp2, 100.0f);
		
		System.out.println(res.planarity);
		System.out.println(res.rectilinearity);
	}
}
