/*
 * Paints a trace holding a run of NaN values over a white background. The checks are that real
 * values sit above and below a light grey baseline, that each missing stretch is covered by a red
 * bar one value wide per missing sample, and that a denser wiggle trace is drawn as a vertical
 * stroke per pixel column.
 */
package edu.pritadex.commons.ui.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.ui.SpectrumTracePaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WiggleTraceTest {

	@Test
	void traceWithANaNRun() {
		float n = Float.NaN;
		float[] v = new float[20];
		for (int i = 0; i < 20; i++)
			v[i] = i < 5 ? 0.5f : i < 10 ? n : -0.5f;
		SpectrumTracePaint trace = new SpectrumTracePaint(v, 1f);
		// Twenty values over 200 px give 10 px per value. A height of 101 puts the baseline on row
		// 50, so ±0.5 lands on rows 25 and 75.
		trace.setSize(200, 101);
		BufferedImage img = new BufferedImage(200, 101, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 101);
		trace.paint(g);
		g.dispose();
		// baseline at row 50; +0.5 at row 25 and -0.5 at row 75, a red bar where the data is NaN
		assertEquals(Color.BLACK.getRGB(), img.getRGB(20, 25));
		assertEquals(Color.BLACK.getRGB(), img.getRGB(150, 75));
		assertEquals(Color.RED.getRGB(), img.getRGB(70, 10));
		assertEquals(Color.RED.getRGB(), img.getRGB(70, 90));
		assertEquals(Color.LIGHT_GRAY.getRGB(), img.getRGB(20, 50));
		assertEquals(Color.WHITE.getRGB(), img.getRGB(150, 25));

		// a single missing value gets a bar as wide as one value
		v[15] = n;
		SpectrumTracePaint one = new SpectrumTracePaint(v, 1f);
		one.setSize(200, 101);
		BufferedImage img1 = new BufferedImage(200, 101, BufferedImage.TYPE_INT_RGB);
		Graphics2D g1 = img1.createGraphics();
		one.paint(g1);
		g1.dispose();
		assertEquals(Color.RED.getRGB(), img1.getRGB(157, 10));

		// more values than columns: each column is a vertical stroke through its values
		float[] dense = new float[1000];
		for (int i = 0; i < dense.length; i++)
			dense[i] = i % 2 == 0 ? 0.8f : -0.8f;
		WiggleTrace wiggle = new WiggleTrace();
		wiggle.setValues(dense);
		wiggle.fillColor = null;
		BufferedImage d = new BufferedImage(100, 101, BufferedImage.TYPE_INT_RGB);
		Graphics2D dg = d.createGraphics();
		// A thousand values over 100 px put about ten alternating ±0.8 values in each column. The
		// column's stroke must then cross both row 30 and row 70.
		wiggle.paintWithBounds(dg, new java.awt.geom.Rectangle2D.Double(0, 0, 100, 101));
		dg.dispose();
		assertEquals(Color.BLACK.getRGB(), d.getRGB(50, 30));
		assertEquals(Color.BLACK.getRGB(), d.getRGB(50, 70));
	}
}
