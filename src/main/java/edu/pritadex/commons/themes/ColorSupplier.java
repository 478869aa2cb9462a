/*
 * Abstract source of one color, produced on demand by get.
 */
package edu.pritadex.commons.themes;

import java.awt.Color;

public abstract class ColorSupplier {
	
	public abstract Color get ();
}
