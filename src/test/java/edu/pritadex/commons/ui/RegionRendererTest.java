/*
 * Checks that BufferedRenderer paints its surface offset into the given region and caches it until
 * the data changes or caching is turned off. It also checks that PolyModelRenderer scales a poly
 * model's unit coordinates to the image size.
 */
package edu.pritadex.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.pritadex.commons.swing.SwingUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RegionRendererTest {

	/** Fills its whole surface with the data colour and counts its paints. */
	static final class Filler extends BufferedRenderer<Color> {
		/**
		 * Counts paintSurface calls, which shows when the cached buffer is reused.
		 */
		int paints = 0;

		@Override
		protected void paintSurface(Graphics2D g, int width, int height) {
			paints++;
			g.setColor(data);
			g.fillRect(0, 0, width, height);
		}
	}

	@Test
	void renderersPaintTheirRegion() {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();

		Filler filler = new Filler();
		filler.setData(Color.RED);
		filler.paint(g, 10, 10, 20, 20);
		assertEquals(Color.RED.getRGB(), img.getRGB(15, 15));
		// Pixels outside the region from 10 to 30 stay transparent.
		assertEquals(0, img.getRGB(5, 5));
		// the cached buffer is drawn again until the data changes
		filler.paint(g, 0, 0, 20, 20);
		// The second paint, at another position, reuses the buffer, so paintSurface has still run
		// only once.
		assertEquals(1, filler.paints);
		assertEquals(Color.RED.getRGB(), img.getRGB(2, 2));
		filler.setData(Color.GREEN);
		filler.paint(g, 0, 0, 20, 20);
		assertEquals(2, filler.paints);
		// With caching off, every paint calls paintSurface again.
		filler.cacheEnabled = false;
		filler.setQuality(SwingUtil.RenderQuality.HIGH);
		assertSame(SwingUtil.RenderQuality.HIGH, filler.getQuality());
		filler.paint(g, 0, 0, 5, 5);
		assertEquals(3, filler.paints);

		// a poly model in image-relative units: (0.5, 0) .. (0.5, 1) is the middle column
		PolyModel poly = new PolyModel(0.5f, 0f, 2, "line", "vertical", PolyModel.PolyType.OTHER);
		poly.lineTo(0.5f, 1f);
		poly.color = Color.BLUE;
		BufferedImage polyImg = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D pg = polyImg.createGraphics();
		new PolyModelRenderer().paintAt(pg, 40, 40, poly);
		// The middle column of a 40 px image is x = 20, and y = 30 lies on the line. At x = 10 the
		// image stays empty.
		assertEquals(Color.BLUE.getRGB(), polyImg.getRGB(20, 30));
		assertEquals(0, polyImg.getRGB(10, 30));
		g.dispose();
		pg.dispose();
	}
}
