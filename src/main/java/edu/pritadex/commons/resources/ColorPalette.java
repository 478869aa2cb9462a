/*
 * Defines a fixed twelve-entry color table, running from white through yellows, greens and blues
 * to black, and a shared color map that a static initializer hands that table to when the class is
 * first used.
 */
package edu.pritadex.commons.resources;

import edu.pritadex.commons.ui.sonogram.ColorMap;
import edu.pritadex.commons.ui.sonogram.DefaultColorMap;

import java.awt.Color;

/**
 * Color palette and the color map built from it.
 */
public final class ColorPalette {
    public static final Color[] colors = {
            Color.WHITE, new Color(255, 255, 156), new Color(230, 254, 114), new Color(180, 251, 60),
            new Color(80, 255, 88), new Color(0, 223, 162), new Color(0, 189, 189), new Color(0, 153, 198),
            new Color(0, 104, 208), new Color(0, 0, 191), new Color(0, 0, 128), Color.BLACK
    };

    public static final ColorMap colorModel = new DefaultColorMap();

    static {
        colorModel.setColors(ColorPalette.colors);
    }
}
