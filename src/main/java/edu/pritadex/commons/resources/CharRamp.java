package edu.pritadex.commons.resources;

/**
 * Map an image intensity value to a character that might represent it in a non-graphical
 * display such as a web page.
 */
public abstract class CharRamp {
    private static char[] shades = " .:-=+*#%&@".toCharArray();
    private static char blank = ' ';

    /**
     * Get a character representing an image intensity scale value.
     *
     * @param n value between 0 and at least shades.length-1.
     * @return character to represent the intensity level. A value > the array
     *         element count will clip to the last index.
     */
    public static char charAt(int n) {
        // Negative values map to a blank. Values past the end clip, so charAt(10) and charAt(50)
        // both give '@'.
        if (n < 0)
            return blank;

        if (n >= shades.length)
            return shades[shades.length - 1];

        return shades[n];
    }
}
