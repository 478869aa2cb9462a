/*
 * Scrolls like a free axis but clamps the shifted window into limitMin..limitMax, using the width
 * from before the shift to rebuild the far end.
 */
package edu.pritadex.commons.nplots.axis;

/**
 *  Ось координат, которая не прокручивается за пределы ограничений
 */
final public class BoundedAxisModel extends FreeAxisModel {

    /**
     * With the infinite defaults nothing is clamped, so shift gives the same window as the free
     * axis.
     */
    public double limitMin = Double.NEGATIVE_INFINITY;
    public double limitMax = Double.POSITIVE_INFINITY;

    private double minSpan = Double.MIN_VALUE;
    private double maxSpan = Double.MAX_VALUE;

    @Override
    public final void shift(double pixel) {
        double p1 = pixel;
        double p2 = pixel + 100;

        double v1 = pixelToValue(p1, 100);
        double v2 = pixelToValue(p2, 100);
        double span = getRange();

        double newMin = isInverted()? v2: v1;
        double newMax = isInverted()? v1: v2;
        // Example on a linear axis 0..4 with limits 0..10: shift(-50) gives -2..2, which is
        // clamped to 0..4.
        if (newMin < limitMin) {
            newMin = limitMin;
            if (newMax > limitMax) {
                newMax = limitMax;
            } else {
                newMax = Math.min(newMin + span, limitMax);
            }
        } else if (newMax > limitMax) {
            newMax = limitMax;
            newMin = newMax - span;
        }
        min = newMin;
        max = newMax;
    }
}
