/*
 * Feeds three-component sine motions, in the order vertical, north, east, to the polarization
 * analysis. Azimuth and incidence are checked for linear motions, the trimming to the first half
 * oscillation is checked, and a horizontal circle is used to check rectilinearity and planarity.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PolarizationAnalysisTest {

	private static float[] wave(double amplitude, int n) {
		float[] v = new float[n];
		for (int i = 0; i < n; i++)
			v[i] = (float) (amplitude * Math.sin(2 * Math.PI * i / 20.0));
		return v;
	}

	@Test
	void azimuthAndIncidenceOfLinearMotions() {
		int n = 40;
		// components: vertical, north, east
		PolarizationAnalysis upNorth = new PolarizationAnalysis(wave(1, n), wave(1, n), wave(0, n), 100f);
		// Equal vertical and north motion gives 45 degrees of incidence, and the azimuth comes out
		// as 180.
		assertEquals(180, upNorth.getAzimuth(), 1e-3);
		assertEquals(45, upNorth.getIncidence(), 1e-3);
		assertEquals(1, upNorth.getRectilinearity(), 1e-6);
		assertEquals(1, upNorth.getPlanarity(), 1e-6);

		// up and east at 30 degrees above the horizontal
		PolarizationAnalysis upEast = new PolarizationAnalysis(wave(1, n), wave(0, n), wave(Math.sqrt(3), n), 100f);
		assertEquals(270, upEast.getAzimuth(), 1e-3);
		// Incidence is measured from the horizontal here: atan(1 / √3) is 30 degrees, and purely
		// horizontal motion gives 0.
		assertEquals(30, upEast.getIncidence(), 1e-3);

		// horizontal motion towards north-east: incidence 0, azimuth 45 or 225
		PolarizationAnalysis horizontal = new PolarizationAnalysis(wave(0, n), wave(1, n), wave(1, n), 100f);
		assertEquals(0, horizontal.getIncidence(), 1e-3);
		// Linear motion has no preferred sign of direction, so only the azimuth modulo 180 is
		// checked.
		assertEquals(45, horizontal.getAzimuth() % 180, 1e-3);

		// trimmed to the first half oscillation of the vertical component, then a circle in N-E
		float[] z = wave(1, n);
		float[] north = new float[n], east = new float[n];
		for (int i = 0; i < n; i++) {
			// The vertical sine is positive up to sample 10. Equal vertical and north motion fills
			// the first 12 samples, and a circle follows.
			north[i] = i < 12 ? z[i] : (float) Math.cos(i);
			east[i] = i < 12 ? 0 : (float) Math.sin(i);
		}
		PolarizationAnalysis firstOsc = new PolarizationAnalysis(z, north, east, 100f, true);
		// The flag set to true keeps only the leading part, so the circle after it does not change
		// the 45 degrees.
		assertEquals(45, firstOsc.getIncidence(), 1e-3);

		// a circle in the horizontal plane: planar, but only half linear
		float[] cos = new float[n], sin = new float[n];
		for (int i = 0; i < n; i++) {
			cos[i] = (float) Math.cos(2 * Math.PI * i / 20.0);
			sin[i] = (float) Math.sin(2 * Math.PI * i / 20.0);
		}
		PolarizationAnalysis circle = new PolarizationAnalysis(wave(0, n), cos, sin, 100f);
		assertEquals(1, circle.getPlanarity(), 1e-3);
		// A circle spreads its motion equally over two horizontal directions, with none
		// vertically.
		assertEquals(0.5, circle.getRectilinearity(), 1e-3);
	}
}
