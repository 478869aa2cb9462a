/*
 * Checks the window rectangles chosen when no display is present, which assume a 1366 × 768 screen
 * with 32 px of height held back, and checks that the frame size and position helpers read back
 * the main rectangle's size and corner.
 */
package edu.pritadex.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class ScreenLayoutTest {

	@Test
	void smallScreenLayoutWithoutADisplay() {
		// without a display the layout takes a 1366 x 768 laptop screen, less 32 px of height
		ScreenLayout layout = ScreenLayout.getInstance();
		assertTrue(layout.isSmallScreen);
		assertEquals(new Rectangle(86, 0, 1280, 736), layout.mainBounds);
		assertEquals(new Rectangle(0, 0, 1366, 736), layout.leftBounds);
		// The main, right and floating rectangles all end at x 1366: 86 + 1280, 547 + 819 and -134
		// + 1500. So each one sits against the right screen edge, and the floating one reaches
		// past the left edge.
		assertEquals(new Rectangle(547, 0, 819, 736), layout.rightBounds);
		assertEquals(new Rectangle(-134, 0, 1500, 900), layout.floatingBounds);
		assertEquals(new Dimension(1280, 736), ScreenLayout.toFrameSize(layout.mainBounds).getDimension());
		assertEquals(new Point(86, 0), ScreenLayout.toFramePosition(layout.mainBounds).getPoint());
	}
}
