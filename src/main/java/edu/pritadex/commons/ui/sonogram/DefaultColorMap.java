/*
 * Turns intensity indexes into packed RGB values from a palette that starts as a single white
 * entry. setColors replaces that palette.
 */
package edu.pritadex.commons.ui.sonogram;

import java.awt.Color;

public final class DefaultColorMap implements ColorMap {

  private int[] colors = new int[] { Color.WHITE.getRGB() };
  private int underflowColor = Color.PINK.getRGB();

  @Override
  public final int rgbAt(int index) {
    final int color;
    // Any negative index yields the pink underflow color.
    if (index < 0) {
      color = underflowColor;
    } else {
      // Indexes past the end clamp to the last entry: with three colors, index 9 gives colors[2].
      color = index >= colors.length ? colors[colors.length - 1] : colors[index];
    }
    return color;
  }
  
  @Override
  public final void setColors(Color[] newColors) {
	colors = new int[newColors.length];
	for (int i = 0; i < newColors.length; i++) {
	  colors[i] = newColors[i].getRGB();
	}
  }

}
