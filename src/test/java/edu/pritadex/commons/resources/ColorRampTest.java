/*
 * Pins the colour ramp, the palette's colour model and the character ramp at their ends, including
 * how inputs outside the range are clamped.
 */
package edu.pritadex.commons.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorRampTest {

	@Test
	void colourAndCharacterRamps() {
		Color[] c = ColorPalette.colors;
		assertEquals(c[2], ColorRamp.colorAt(0, 10));
		assertEquals(c[7], ColorRamp.colorAt(10, 10));
		// A zero maximum does not divide by zero; it yields the top colour c[7].
		assertEquals(c[7], ColorRamp.colorAt(3, 0));
		assertEquals(c[4], ColorRamp.colorAt(4, 10));
		// halfway between palette entries 4 and 5
		Color mid = ColorRamp.colorAt(5, 10);
		assertEquals((c[4].getGreen() + c[5].getGreen()) / 2, mid.getGreen(), 1);
		assertEquals((c[4].getBlue() + c[5].getBlue()) / 2, mid.getBlue(), 1);

		// An index past the end gives the last entry, and a negative index gives pink.
		assertEquals(c[0].getRGB(), ColorPalette.colorModel.rgbAt(0));
		assertEquals(c[11].getRGB(), ColorPalette.colorModel.rgbAt(99));
		assertEquals(Color.PINK.getRGB(), ColorPalette.colorModel.rgbAt(-1));

		// Below the range gives a blank, and above it gives the densest character.
		assertEquals(' ', CharRamp.charAt(-3));
		assertEquals('.', CharRamp.charAt(1));
		assertEquals('@', CharRamp.charAt(10));
		assertEquals('@', CharRamp.charAt(50));
	}
}
