/*
 * Picks a color for a value on a 0..zmax scale by blending the two nearest of six palette colors
 * linearly; main prints sample ramps for 2, 6 and 10 layers.
 */
package edu.pritadex.commons.resources;

import java.awt.Color;
import java.util.Arrays;

public class ColorRamp {
    private static Color[] rampColors = null;

    public static Color colorAt(double zval, double zmax) {

        // Built on first call from palette entries 2 through 7 (the end index 8 is exclusive),
        // giving six colors.
        if (rampColors == null)
            rampColors = Arrays.copyOfRange(ColorPalette.colors, 2, 8);

        int nColors = rampColors.length;
        int lastIndex = nColors - 1;

        // A non-positive zmax would make the division below meaningless, so it gets the top color
        // instead.
        if (zmax <= 0)
            return rampColors[lastIndex];

        if (zval >= zmax)
            return rampColors[lastIndex];

        if (zval <= 0)
            return rampColors[0];

        // Maps 0..zmax onto 0..lastIndex. With six colors, zmax 10 and zval 5 give cIndex 2.5,
        // blending colors 2 and 3 half each.
        double cIndex = lastIndex * zval / zmax;

        // Because zval < zmax here, cIndex < lastIndex, so lndx + 1 stays inside the array.
        int lndx = (int) (cIndex);
        Color c1 = rampColors[lndx];
        Color c2 = rampColors[lndx + 1];

        // The two weights always sum to 1: at cIndex 2.25, w1 = 0.75 and w2 = 1 - (3 - 2.25) =
        // 0.25.
        double w1 = 1.0 - (cIndex - lndx);
        double w2 = 1.0 - ((lndx + 1) - cIndex);

        int r = (int) (w1 * c1.getRed() + w2 * c2.getRed());
        int g = (int) (w1 * c1.getGreen() + w2 * c2.getGreen());
        int b = (int) (w1 * c1.getBlue() + w2 * c2.getBlue());

        return new Color(r, g, b);
    }

    public static void main(String[] args) {
        int nLayers = 2;

        System.out.println("nLayers=" + nLayers);
        for (int i = 0; i < nLayers; i++)
            System.out.println("n=" + i + "   " + ColorRamp.colorAt(i, nLayers - 1));

        System.out.println("");
        // rampColors is set here only because the colorAt calls above already built it.
        nLayers = rampColors.length;
        System.out.println("nLayers=" + nLayers);
        for (int i = 0; i < nLayers; i++)
            System.out.println("n=" + i + "   " + ColorRamp.colorAt(i, nLayers - 1));

        System.out.println("");
        nLayers = rampColors.length + 4;
        System.out.println("nLayers=" + nLayers);
        for (int i = 0; i < nLayers; i++)
            System.out.println("n=" + i + "   " + ColorRamp.colorAt(i, nLayers - 1));
    }
}
