/*
 * Computes principal directions of a matrix whose rows are samples and whose columns are
 * variables, using the PcaMode strategy chosen at construction. compute fills the package-visible
 * basis and eigenvalues fields, which callers read directly afterwards, so compute must run first.
 * Data is not centred here; callers subtract the means beforehand when they need a true
 * covariance.
 */
package edu.pritadex.commons.util;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;
import Jama.SingularValueDecomposition;

public class PCACalc {

    private PcaMode mode;
    /**
     * Number of leading columns kept; it must not exceed the column count of the matrix it is cut
     * from, or getMatrix fails.
     */
    private int components;

    /**
     * Null until compute runs. Rows index variables and columns index components, with the
     * strongest component first.
     */
    double[][] basis;
    /**
     * In Normal and Transposed modes this holds the eigenvalues sorted ascending, the reverse of
     * the basis column order. In SVD mode it holds the singular values.
     */
    double[] eigenvalues;

    public PCACalc(PcaMode mode, int components) {
        this.mode = mode;
        this.components = components;
    }

    public final void compute(final Matrix data) {

        int samples = data.getRowDimension();


        switch (mode) {
            case Normal:
                AppLogger.logDebug(PCACalc.class, "Doing normal PCA");
                // Covariance as XᵀX divided by the sample count; a samples-by-3 input gives a 3×3
                // matrix.
                Matrix fac = (data.transpose().times(data).times(1.0 / samples));
                AppLogger.logDebug(PCACalc.class, "Cov: " + fac.getRowDimension() + " " + fac.getColumnDimension());

                EigenvalueDecomposition ev = new EigenvalueDecomposition(fac);

                double[] eigv = ev.getRealEigenvalues();
                double[][] eigenspacemat = ev.getV().getArray();
                this.eigenvalues = eigv;
                // Sorts eigv ascending and moves the matching columns of V with it. Because eigv
                // is the same array stored in eigenvalues, that field ends up sorted as well.
                sortByEigenvalue(eigv, eigenspacemat);

                double[][] flippedMat = new double[eigenspacemat.length][eigenspacemat[0].length];

                // Reversing the column order puts the eigenvector of the largest eigenvalue first;
                // sorted eigenvalues {1,3,5} leave the columns in the order 5, 3, 1.
                for (int i = 0; i < eigenspacemat.length; i++) {
                    for (int j = 0; j < eigenspacemat[0].length; j++) {
                        flippedMat[i][eigenspacemat[0].length - j - 1] = eigenspacemat[i][j];
                    }
                }

                //PCA basis directions
                Matrix projMat = new Matrix(flippedMat);
                basis = projMat.getMatrix(0, projMat.getRowDimension() - 1, 0, components - 1).getArray();
                break;

            case Transposed:
                AppLogger.logDebug(PCACalc.class, "Doing transposed PCA");
                // Decomposes the samples-by-samples Gram matrix instead of the
                // variables-by-variables covariance; its eigenvectors are mapped back to variable
                // space below.
                fac = (data.times(data.transpose()).times(1.0 / samples));
                AppLogger.logDebug(PCACalc.class, "Cov: " + fac.getRowDimension() + " " + fac.getColumnDimension());

                ev = new EigenvalueDecomposition(fac);

                eigenspacemat = ev.getV().getArray();

                eigv = ev.getRealEigenvalues();
                this.eigenvalues = eigv;
                sortByEigenvalue(eigv, eigenspacemat);

                flippedMat = new double[eigenspacemat.length][eigenspacemat[0].length];

                for (int i = 0; i < eigenspacemat.length; i++) {
                    for (int j = 0; j < eigenspacemat[0].length; j++) {
                        flippedMat[i][eigenspacemat[0].length - j - 1] = eigenspacemat[i][j];
                    }
                }

                //Projected data
                projMat = new Matrix(flippedMat);
                // Multiplying dataᵀ by the sample-space eigenvectors gives one variable-space
                // direction per column, not yet of unit length.
                Matrix dvu = data.transpose().times(projMat);

                double[] lengthTerm = new double[dvu.getColumnDimension()];
                // Divides each column by its Euclidean length to make it a unit vector; a
                // zero-length column yields NaN or infinite entries.
                for (int i = 0; i < dvu.getColumnDimension(); i++) {
                    for (int j = 0; j < dvu.getRowDimension(); j++) {
                        lengthTerm[i] += dvu.get(j, i) * dvu.get(j, i);
                    }
                    lengthTerm[i] = Math.sqrt(lengthTerm[i]);
                }
                for (int i = 0; i < dvu.getColumnDimension(); i++) {
                    for (int j = 0; j < dvu.getRowDimension(); j++) {
                        dvu.set(j, i, dvu.get(j, i) / lengthTerm[i]);
                    }
                }

                //PCA basis directions
                basis = dvu.getMatrix(0, dvu.getRowDimension() - 1, 0, components - 1).getArray();
                break;
            case SVD:
            default:
                AppLogger.logDebug(PCACalc.class, "Doing SVD PCA");
                SingularValueDecomposition svd = new SingularValueDecomposition(data);
                Matrix v = svd.getV();
                basis = v.getMatrix(0, v.getRowDimension() - 1, 0, components - 1).getArray();
                // These are singular values of data, not covariance eigenvalues: they are neither
                // squared nor divided by the sample count, and their order differs from the other
                // modes.
                this.eigenvalues = svd.getSingularValues();
                break;

        }
    }

    public enum PcaMode {

        Normal,
        Transposed,
        SVD
    }


    /**
     * Insertion sort of eigenvalues in place. Each swap also swaps column j with j-1 in every row
     * passed in, so those rows must be as long as eigenvalues.
     */
    private static void sortByEigenvalue(final double[] eigenvalues, final double[]... rowvector) {

        // sort rows of rowvector according to values of groupvector
        // input:  groupvector of some values, and rowvector, where each row
        //         corresponds to one value in groupvector 
        // output: the elements of groupvector are sorted numerically and the
        //         correspoing rowvector(s) sorted corresponding to groupvector
        // note: values in groupvector can be double values
        //
        // example input
        //    groupvector = [102.3;6;0;140]
        //    rowvectors  = [ 1  2  3  4;...
        //                    8  7  6  5;...
        //                   13 14 15 16]
        // example output
        //    groupvector = [0;6;102.3;140]
        //    rowvectors  = [ 3  2  1  4;...
        //                    6  7  8  5;...
        //                   15 14 13 16]
        //
        if (eigenvalues.length != rowvector[0].length) {
            // size mismatch
            throw new IllegalArgumentException("The group vector and rows of the covariate matrix must have the same length.");
        }

        // Insertion sort algorithm - Start with an empty list and insert elements 
        // one at a time based on their value compared to the elements already 
        // in the list.
        double tmpdouble;
        for (int i = 1; i < eigenvalues.length; i++) {
            int j = i;
            while (eigenvalues[j] < eigenvalues[j - 1]) {
                // group vector
                tmpdouble = eigenvalues[j];
                eigenvalues[j] = eigenvalues[j - 1];
                eigenvalues[j - 1] = tmpdouble;

                // rowvectors
                for (int t = 0; t < rowvector.length; t++) {
                    tmpdouble = rowvector[t][j];
                    rowvector[t][j] = rowvector[t][j - 1];
                    rowvector[t][j - 1] = tmpdouble;
                }
                j--;
                // Stops at the front of the array, since the next comparison would otherwise read
                // index -1.
                if (j == 0) {
                    break;
                }
            }
        }
    }
}
