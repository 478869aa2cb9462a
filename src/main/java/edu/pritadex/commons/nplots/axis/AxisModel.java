package edu.pritadex.commons.nplots.axis;

import edu.pritadex.commons.ui.ChangeNotifier;

/**
 * Abstract-класс модели координатной оси
 * <p> Обеспечивает все необходимые функции, кроме получения значений min и max
 */
public abstract class AxisModel extends ChangeNotifier {

    /**
     * Типы оси
     */
    public enum Type {LIN, LOG10}

    private Type type = Type.LIN;
    private String label = null;
    private boolean inverted = false;

    /** получить минимальное значение оси */
    public abstract double getMin();

    /** получить максимальное значение оси */
    public abstract double getMax();

    /**
     * возвращает длину диапазона (max - min)
     */
    public final double getRange() {
        // Not checked for sign or zero; with min equal to max the LIN mapping divides by zero and
        // gives infinite or NaN pixels.
        return getMax() - getMin();
    }

    /**
     *  Преобразовать значение по оси в пиксель на графике.
     *  @param value значение
     *  @param length размер графика (т.е. расстояние в пикселях между min и max)
     */
    public final double valueToPixel(double value, int length) {
        double pixel = -1;
        switch (getType()) {
            case LIN -> {
                double range = getRange();
                // Example: min 1, max 100, length 100, value 50.5 gives pixel 50.
                pixel = length * (value - getMin()) / range;
            }
            case LOG10 -> {
                double logv = Math.log10(value);
                double logmin = Math.log10(getMin());
                double logmax = Math.log10(getMax());
                // Needs min, max and value above zero. Example: min 1, max 10000, length 100,
                // value 100 gives (2 - 0) * 100 / 4 = 50.
                pixel = (logv - logmin) * length / (logmax - logmin);
            }
        }
        // Mirrored after mapping, so with inversion pixel 0 shows max and pixel length shows min.
        if (inverted) {
            pixel = length - pixel;
        }
        return pixel;
    }

    /**
     *  Преобразовать пиксель по оси на графике в значение в оси
     *  @param pixel пиксель
     *  @param length размер графика
     */
    public final double pixelToValue(double pixel, int length) {
        double value = Double.NaN;
        // Undoes the mirror before mapping back, which keeps this method the inverse of
        // valueToPixel.
        if (inverted) {
            pixel = length - pixel;
        }
        switch (getType()) {
            case LIN -> {
                double range = getRange();
                value = getMin() + pixel * range / length;
            }
            case LOG10 -> {
                double logmin = Math.log10(getMin());
                double logmax = Math.log10(getMax());
                double logRange = logmax - logmin;
                double logValue = logmin + pixel * logRange / length;
                // Example: min 1, max 10000, length 100, pixel 25 gives 10^1 = 10.
                value = Math.pow(10, logValue);
            }
        }
        return value;
    }

    /**
     * тип оси - линейный/логарифмический
     */
    public Type getType() {
        return type;
    }

    /**
     * установить тип оси
     */
    public void setType(Type type) {
        // These setters only store the value and notify nobody; call fireStateChanged afterwards
        // so listeners redraw.
        this.type = type;
    }

    /**
     * Получить надпись на оси
     */
    public String getLabel() {
        return label;
    }

    /**
     * Установить надпись на оси
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     *  Оповестить слушателей об изменении
     */
    @Override
    public final void fireStateChanged() {
        super.fireStateChanged();
    }

    /**
     * Задать направление оси
     */
    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Получить направление оси
     */
    public final boolean isInverted() {
        return inverted;
    }

    public static void main(String[] args) {
        AxisModel model = new AxisModel() {
            @Override
            public final double getMin() {
                return 1;
            }
            @Override
            public final double getMax() {
                return 100;
            }
        };
        // Writes the private field directly, which the anonymous subclass may do because it is
        // nested in AxisModel.
        model.inverted = false;
        model.setType(Type.LIN);
        int axisLength = 100;
        // Round-trip check: values 10^0 to 10^1.9 go to a rounded pixel and back, and the third
        // column shows the rounding error.
        for (int i = 0; i < 20; i++) {
            double value = Math.pow(10, 0.1*i);
            int pixel = (int) Math.round(model.valueToPixel(value, axisLength));
            double value2 = model.pixelToValue(pixel, axisLength);
            System.out.println("%10.2e, %4d, %10.2e".formatted(value,pixel,value2));
        }
    }
}
