/*
 * Axis with public mutable ends, 0..1 unless given, scrolled by shift through the base class's
 * pixel mapping, so the step follows the axis type and direction. main prints mapped values before
 * and after shifts on a logarithmic axis, both plain and inverted.
 */
package edu.pritadex.commons.nplots.axis;

/**
 *  Свободная ось координат
 *  Может пролистываться с помощью shift() в любую сторону
 */
public class FreeAxisModel extends AxisModel {

    public double min = 0;
    public double max = 1;

    public FreeAxisModel() {
    }

    public FreeAxisModel(double min, double max) {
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

    /**
     *  Пролистнуть ось
     * @param pixel сдвиг в сотых долях длины оси
     */
    public void shift(double pixel) {
        // The axis is treated as 100 px long, so the values at pixel and pixel + 100 become the
        // new ends. Example on linear 0..10: shift(10) gives 1..11; on LOG10 1..10000 it gives
        // about 2.51..25119, a tenth of the four-decade span.
        double p1 = pixel;
        double p2 = pixel + 100;

        double v1 = pixelToValue(p1, 100);
        double v2 = pixelToValue(p2, 100);

        // When inverted the mapping flips, so v2 is the lower end; shift(10) on an inverted 0..10
        // gives -1..9.
        this.min = isInverted()? v2: v1;
        this.max = isInverted()? v1: v2;
    }

    public static void main(String[] args) {
        Type type = Type.LOG10;
        FreeAxisModel model = new FreeAxisModel(1, 10_000);
        model.setInverted(false);
        model.setType(type);

        System.out.println("Default:");
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));

        model.shift(10);
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));

        model.shift(-10);
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));

        model = new FreeAxisModel(1, 10_000);
        model.setInverted(true);
        model.setType(type);
        System.out.println("Inverted:");
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));

        model.shift(10);
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));

        model.shift(-10);
        System.out.println("%.2f -> %.2f -> %.2f".formatted(model.pixelToValue(0, 100), model.pixelToValue(10, 100), model.pixelToValue(99, 100)));
    }

}
