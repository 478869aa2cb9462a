/*
 * Paints a PlotPanel, a TickAxisPanel and a ScaleBarPanel into images on the event thread and
 * checks for dark pixels where the line, the ticks and the scale bar should fall. The plot flips
 * y, so a value of 75 on a 100 px plot lands in row 100 - 1 - 75 = 24.
 */
package edu.pritadex.commons.nplots.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.nplots.axis.FixedAxisModel;
import edu.pritadex.commons.nplots.render.LineRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PlotPanelTest {

	/** Sizes and paints on the event thread, where the panels also recompute after a resize. */
	private static BufferedImage paint(JComponent c, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			c.setSize(w, h);
			// White background and black foreground make dark(), a red channel below 128, mean
			// drawn.
			c.setBackground(Color.WHITE);
			c.setForeground(Color.BLACK);
			Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	private static boolean dark(BufferedImage img, int x, int y) {
		return new Color(img.getRGB(x, y)).getRed() < 128;
	}

	/** Dark at x - 1, x or x + 1: antialiased lines on whole pixel values cover two columns. */
	private static boolean darkNear(BufferedImage img, int x, int y) {
		return dark(img, x - 1, y) || dark(img, x, y) || dark(img, x + 1, y);
	}

	@Test
	void plotWithTickAxisAndScaleBar() throws Exception {
		// a flat line at value 75 of 0 .. 100 is drawn 75 px up a 100 px plot (y grows upwards)
		FixedAxisModel x = new FixedAxisModel(0, 10), y = new FixedAxisModel(0, 100);
		LineRenderer line = new LineRenderer(new float[] {75, 75, 75, 75, 75, 75, 75, 75, 75, 75}, 0, 1);
		line.color = Color.BLACK;
		PlotPanel plot = new PlotPanel(x, y, line);
		// Sized while hidden, the shapes come only from the buildShapes call below, and the panel
		// is made visible for painting.
		plot.setVisible(false);
		plot.setSize(200, 100);
		line.buildShapes(x, y, plot);
		plot.setVisible(true);
		BufferedImage p = paint(plot, 200, 100);
		assertEquals(true, dark(p, 100, 100 - 1 - 75));
		// Row 75 is where the line would be without the flip.
		assertEquals(false, dark(p, 100, 75));

		// ticks of 0 .. 100 on 500 px: majors every 20 (100 px), minors every 10
		FixedAxisModel axis = new FixedAxisModel(0, 100);
		TickAxisPanel ticks = new TickAxisPanel(axis, AxisPanel.Orientation.X);
		// The image is as tall as the panel's preferred height. Tick marks rise from the bottom
		// edge: majors reach row thick - 4, minors only thick - 2.
		int thick = ticks.getPreferredSize().height;
		BufferedImage t = paint(ticks, 500, thick);
		// On 500 px, 40 of 0..100 is at 200 px, 30 is at 150, and 35, at 175, has no tick.
		assertEquals(true, darkNear(t, 200, thick - 4)); // major tick at 40
		assertEquals(true, darkNear(t, 150, thick - 2)); // minor tick at 30, shorter
		assertEquals(false, darkNear(t, 150, thick - 4));
		assertEquals(false, darkNear(t, 175, thick - 2));

		// a scale bar of one leading-digit step (95 -> 90) centred on the axis: 10 .. 190 px
		ScaleBarPanel bar = new ScaleBarPanel(axis, AxisPanel.Orientation.X);
		int barThick = bar.getPreferredSize().height;
		// The bar is resized and the axis change fired on the event thread, so the bar recomputes
		// before it is painted.
		SwingUtilities.invokeAndWait(() -> {
			bar.setSize(200, barThick);
			axis.fireStateChanged();
		});
		BufferedImage b = paint(bar, 200, barThick);
		// The bar lies 3 px above the bottom row.
		int yBar = barThick - 1 - 3;
		assertEquals(true, darkNear(b, 100, yBar));
		// 90 of 100 on 200 px is 180 px, centred from 10 to 190: 12 is inside, while 5 and 195 are
		// outside.
		assertEquals(true, darkNear(b, 12, yBar));
		assertEquals(false, darkNear(b, 5, yBar));
		assertEquals(false, darkNear(b, 195, yBar));
	}
}
