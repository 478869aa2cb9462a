/*
 * Paints a time axis over one minute onto a white 600 × 30 image. Non-black or non-white pixels
 * are then counted to locate ticks, tick lengths and labels. A highlighted axis is painted the
 * same way, to check that a red marker appears at the model value and disappears when the value
 * sits at the axis end.
 */
package edu.pritadex.commons.ui.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.ui.DefaultRangeModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class TimeAxisTest {

	/**
	 * Epoch milliseconds used as the start of every axis range below.
	 */
	static final long T0 = 1704067200000L; // midnight, 2024-01-01

	private static BufferedImage paint(JComponent c) {
		c.setSize(600, 30);
		c.setBackground(Color.WHITE);
		c.setForeground(Color.BLACK);
		BufferedImage img = new BufferedImage(600, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	/**
	 * Counts every pixel in the half-open box that is not pure white, so anti-aliased grey text
	 * counts as ink.
	 */
	private static int inkIn(BufferedImage img, int x0, int x1, int y0, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
					n++;
		return n;
	}

	@Test
	void ticksLabelsAndHighlight() {
		// one minute on 600 px: a tick every 5 s (about 50 px), long ticks with labels every 20 s;
		// the one at 35 s is short
		JTimeAxis axis = new JTimeAxis();
		axis.setModel(new DefaultRangeModel(T0, 0, T0, T0 + 60000, 1));
		BufferedImage img = paint(axis);
		// Time maps onto x as offset × 599 / 60000, with 60 s on the last column. So 20 s gives
		// 199.7, rounded to 200, and 35 s gives 349.4, rounded to 349.
		int labelled = (int) Math.rint(20000 * 599 / 60000.0);
		int plain = (int) Math.rint(35000 * 599 / 60000.0);
		// A long tick reaches row 20. A short tick is black at row 5 but leaves row 20 white.
		assertEquals(0, img.getRGB(labelled, 20) & 0xffffff);
		assertEquals(0, img.getRGB(plain, 5) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(plain, 20) & 0xffffff);
		// a label right of the long tick, none right of the short one
		assertTrue(inkIn(img, labelled + 3, labelled + 40, 16, 30) > 20);
		assertEquals(0, inkIn(img, plain + 3, plain + 40, 16, 30));

		HighlightedTimeAxis highlighted = new HighlightedTimeAxis();
		highlighted.setModel(new DefaultRangeModel(T0 + 30000, 0, T0, T0 + 60000, 1));
		BufferedImage h = paint(highlighted);
		// A value of 30 s lands on x 300, so the marker should be drawn there.
		Color marker = new Color(h.getRGB(300, 10));
		assertTrue(marker.getRed() > 200 && marker.getGreen() < 80, marker.toString());
		assertTrue(inkIn(h, 302, 380, 16, 30) > 20);
		highlighted.setModel(new DefaultRangeModel(T0 + 60000, 0, T0, T0 + 60000, 1));
		Color none = new Color(paint(highlighted).getRGB(599, 10));
		// At 60 s the last column must not carry the marker colour, so the assertion rules out
		// high red together with low green.
		assertTrue(none.getGreen() > 200 || none.getRed() < 100, none.toString());
	}
}
