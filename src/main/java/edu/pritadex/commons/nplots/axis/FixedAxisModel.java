/*
 * Axis whose min and max are fixed at construction; type, label and direction can still change
 * through the base class.
 */
package edu.pritadex.commons.nplots.axis;

/**
*  Неизменяемая ось
*/
final public class FixedAxisModel extends AxisModel {
    public final double min;
    public final double max;

    public FixedAxisModel(double min, double max) {
        this.min = min;
        this.max = max;
    }
    @Override
    public final double getMin() {
        return min;
    }
    @Override
    public final double getMax() {
        return max;
    }
}
