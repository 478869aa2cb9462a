/*
 * Runs the principal component calculation on four points lying on one line through the origin.
 * All three modes must recover the line's direction, the expected eigenvalues, or the singular
 * value.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Jama.Matrix;

import org.junit.jupiter.api.Test;

class PCACalcTest {

	@Test
	void eigenvaluesAndBasisOfPointsOnALine() {
		// points on the line through (1, 2): covariance [[2.5, 5], [5, 10]], eigenvalues 0 and 12.5
		Matrix data = new Matrix(new double[][] {{1, 2}, {-1, -2}, {2, 4}, {-2, -4}});
		double s = Math.sqrt(5);
		for (PCACalc.PcaMode mode : new PCACalc.PcaMode[] {PCACalc.PcaMode.Normal, PCACalc.PcaMode.Transposed}) {
			PCACalc pca = new PCACalc(mode, 1);
			pca.compute(data);
			// An eigenvector's sign is arbitrary, so both components are flipped to make the first
			// one positive before comparing them with (1, 2) / √5.
			double sign = Math.signum(pca.basis[0][0]);
			assertEquals(1 / s, sign * pca.basis[0][0], 1e-9, mode.name());
			assertEquals(2 / s, sign * pca.basis[1][0], 1e-9, mode.name());
		}
		PCACalc normal = new PCACalc(PCACalc.PcaMode.Normal, 2);
		normal.compute(data);
		assertEquals(0, normal.eigenvalues[0], 1e-9);
		assertEquals(12.5, normal.eigenvalues[1], 1e-9);
		assertEquals(2, normal.basis[0].length);

		PCACalc svd = new PCACalc(PCACalc.PcaMode.SVD, 1);
		svd.compute(data);
		// SVD reports the single non-zero singular value of the data. Its squares sum to 10 + 40 =
		// 50, hence √50.
		assertEquals(Math.sqrt(50), svd.eigenvalues[0], 1e-9);
	}
}
