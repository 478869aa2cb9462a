/*
 * Draws LineRenderer output into an image and checks pixel colours. With fewer samples than pixels
 * each sample is a flat step, with more each column covers the range of its samples, and a run of
 * NaN is bridged in the gap colour. render() builds the shapes straight against a hidden PlotPanel
 * and draws without flipping, so image row y is the y value's pixel.
 */
package edu.pritadex.commons.nplots.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.nplots.axis.FixedAxisModel;
import edu.pritadex.commons.nplots.swing.PlotPanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LineRendererTest {

	/**
	 * A pixel nothing was drawn on stays 0, fully transparent in TYPE_INT_ARGB.
	 */
	static final int GAP = new Color(255, 80, 0).getRGB();
	static final int LINE = Color.BLUE.getRGB();

	/** Builds the shapes for a plot 100 px wide and draws them unflipped: pixel y is the y value's pixel. */
	private static BufferedImage render(float[] values, double xMax, double yMax, int height) {
		LineRenderer r = new LineRenderer(values, 0, 1);
		r.color = Color.BLUE;
		FixedAxisModel x = new FixedAxisModel(0, xMax), y = new FixedAxisModel(0, yMax);
		PlotPanel panel = new PlotPanel(x, y, r);
		// hidden, the panel does not rebuild the shapes on its own thread after the resize
		panel.setVisible(false);
		panel.setSize(100, height);
		r.buildShapes(x, y, panel);
		BufferedImage img = new BufferedImage(100, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		r.draw(g);
		g.dispose();
		return img;
	}

	@Test
	void staircaseAndEnvelopeWithNaNGaps() {
		// fewer samples than pixels: each sample a step 10 px wide, a NaN gap bridged in the gap colour
		float n = Float.NaN;
		BufferedImage steps = render(new float[] {1, 1, 1, n, n, 5, 5, 5, 5, 5}, 10, 10, 100);
		// At 10 px per sample, sample 1 spans x 10..19 at row 10, and sample 7 lies at row 50. The
		// bridge runs from (30, 10) to (50, 50), so at x 40 it crosses row 30.
		assertEquals(LINE, steps.getRGB(15, 10));
		assertEquals(LINE, steps.getRGB(75, 50));
		assertEquals(GAP, steps.getRGB(40, 30));
		// Inside the NaN run, nothing is drawn at row 10.
		assertEquals(0, steps.getRGB(45, 10));

		// 1000 samples v[i] = i over 100 px, one pixel row per value: column p spans 10p .. 10p + 9
		float[] ramp = new float[1000];
		for (int i = 0; i < ramp.length; i++)
			ramp[i] = i;
		BufferedImage envelope = render(ramp, 1000, 1000, 1000);
		// Column 0 covers values 0..9, so row 5 is drawn. Column 50 covers 500..509, so row 505 is
		// drawn and row 495 is not.
		assertEquals(LINE, envelope.getRGB(0, 5));
		assertEquals(LINE, envelope.getRGB(50, 505));
		assertEquals(0, envelope.getRGB(50, 495));
		// the last column, 990 .. 999, is drawn too
		assertEquals(LINE, envelope.getRGB(99, 995));

		for (int i = 400; i < 600; i++)
			ramp[i] = n;
		BufferedImage gap = render(ramp, 1000, 1000, 1000);
		// NaN at 400..599 empties columns 40..59, and the bridge from value 399 to 600 passes row
		// 500 in column 50.
		assertEquals(GAP, gap.getRGB(50, 500));
		assertEquals(LINE, gap.getRGB(30, 305));
		assertEquals(LINE, gap.getRGB(70, 705));
	}
}
