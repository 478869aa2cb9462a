/*
 * Maps integer intensity indexes to packed RGB colors from a palette that can be replaced.
 */
package edu.pritadex.commons.ui.sonogram;

import java.awt.Color;

public interface ColorMap {

  int rgbAt(int index); 
  
  void setColors(Color[] colors);

}
