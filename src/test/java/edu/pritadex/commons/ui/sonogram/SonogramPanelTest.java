/*
 * Builds a small 4 × 10 sonogram and paints the panels into offscreen RGB images, after sizing
 * each panel to its preferred size. Single pixels are then compared with the palette colours the
 * values should map to. Synthetic press and release pairs drive the selection, and both the
 * selection and the displayed selection are read back. The same model also fills a quad panel, to
 * check which sub-sonogram lands in each pixel of a 2 × 2 cell.
 */
package edu.pritadex.commons.ui.sonogram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.model.SNS;
import edu.pritadex.commons.resources.ColorPalette;
import edu.pritadex.commons.ui.DefaultRangeModel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SonogramPanelTest {

	/** 10 time columns, 4 frequency rows, value = column % 4 + row, over 100 .. 110 s. */
	static RawSonogramModel model() {
		// Rows are frequencies and columns are times, and each value is t % 4 + f, so values run
		// from 0 to 6.
		int[][] v = new int[4][10];
		for (int f = 0; f < 4; f++)
			for (int t = 0; t < 10; t++)
				v[f][t] = t % 4 + f;
		// Ten columns over 100 to 110 s make each column cover exactly 1 s. The later selection
		// values rely on this.
		return new RawSonogramModel("STA", 100, 110, v, null, null, null, null);
	}

	private static BufferedImage paint(SonogramPanel panel) {
		// The panel has no size until it is laid out, so painting needs it set here. The image is
		// then made to match.
		panel.setSize(panel.getPreferredSize());
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Gives the paint a non-null clip covering the whole panel, which a fresh image graphics
		// context does not have.
		g.setClip(0, 0, panel.getWidth(), panel.getHeight());
		panel.paint(g);
		g.dispose();
		return img;
	}

	private static void click(SonogramPanel panel, int x, int y) {
		long now = System.currentTimeMillis();
		// Press and release share one point and one time, so there is no drag between them, and
		// together they form a single button-1 click.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void panelsPaintTheModelColoursAndClicksSelect() {
		ScaledSonogramPanel scaled = new ScaledSonogramPanel(new Dimension(3, 2), null);
		scaled.setOverlay(new NoOpOverlay());
		scaled.setModel(model());
		// Ten columns of 3 px give 30 px of width, and four rows of 2 px give 8 px of height.
		assertEquals(new Dimension(30, 8), scaled.getPreferredSize());
		BufferedImage img = paint(scaled);
		// column 5, row 2 is value 1 + 2 = 3, drawn 3 px wide and 2 px high
		int rgb = ColorPalette.colorModel.rgbAt(3) & 0xffffff;
		// Pixels (15, 4) and (17, 5) are opposite corners of the cell for column 5, row 2, which
		// spans x 15..17 and y 4..5.
		assertEquals(rgb, img.getRGB(15, 4) & 0xffffff);
		assertEquals(rgb, img.getRGB(17, 5) & 0xffffff);
		// inside a border the whole image moves with the insets
		scaled.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 6, 0, 0));
		BufferedImage bordered = paint(scaled);
		assertEquals(rgb, bordered.getRGB(15 + 6, 4 + 4) & 0xffffff);
		// The shifted origin (6, 4) is column 0, row 0, where the value is 0 + 0.
		assertEquals(ColorPalette.colorModel.rgbAt(0) & 0xffffff, bordered.getRGB(6, 4) & 0xffffff);
		scaled.setBorder(null);
		paint(scaled);

		// a click on column 5 selects 105 .. 106 s and moves the displayed selection there
		scaled.setDisplaySelection(new DefaultRangeModel(100000, 2000, 100000, 110000, 1));
		// x 16 / 3 px is column 5, so the click selects that column's second, from 105000 to
		// 106000 ms.
		click(scaled, 16, 3);
		assertEquals(105000, scaled.selection.getValue());
		assertEquals(1000, scaled.selection.getExtent());
		assertEquals(105000, scaled.displaySelection.getValue());

		// the selection edges overlay marks the selection edges in the selection colour
		scaled.setOverlay(new SelectionEdgeOverlay());
		scaled.overlay.setEdgeWidth(2);
		// Moving the displayed selection to 103000 with its 2000 extent covers 103 to 105 s.
		scaled.displaySelection.setValue(103000);
		scaled.setSelectionColor(java.awt.Color.WHITE);
		// A fully opaque source-over composite makes the edge bars exactly the selection colour,
		// so they can be compared with white.
		scaled.selectionComposite = java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1f);
		BufferedImage withEdges = paint(scaled);
		// 103 .. 105 s spans columns 3 .. 5, x 9 .. 17; bars 2 px wide sit on both edges
		assertEquals(0xffffff, withEdges.getRGB(9, 3) & 0xffffff);
		assertEquals(0xffffff, withEdges.getRGB(17, 3) & 0xffffff);
		// Pixel (12, 3) is column 4, row 1, which holds 0 + 1 = 1. It lies between the bars and
		// keeps the sonogram colour.
		assertEquals(ColorPalette.colorModel.rgbAt(1) & 0xffffff, withEdges.getRGB(12, 3) & 0xffffff);

		// a quad sonogram puts the four sub-sonograms into each 2 x 2 cell
		DefaultQuadSonogram quad = new DefaultQuadSonogram();
		RawSonogramModel m = model();
		int[][] other = new int[4][10];
		// The second sub-sonogram is all zeros, so any pixel taken from it shows palette colour 0.
		quad.setSubSonograms(m, new RawSonogramModel("E", 100, 110, other, null, null, null, null), m, m);
		quad.setSNS(new SNS());
		QuadSonogramPanel quadPanel = new QuadSonogramPanel(null);
		quadPanel.setQuadModel(quad);
		BufferedImage q = paint(quadPanel);
		// x 10 and 11 share the 2 × 2 cell of column 5. The left pixel comes from the first model
		// (value 3) and the right pixel from the all-zero one.
		assertEquals(ColorPalette.colorModel.rgbAt(3) & 0xffffff, q.getRGB(10, 4) & 0xffffff);
		assertEquals(ColorPalette.colorModel.rgbAt(0) & 0xffffff, q.getRGB(11, 4) & 0xffffff);
		// a station without a fourth site leaves that pixel black
		DefaultQuadSonogram three = new DefaultQuadSonogram();
		three.setSubSonograms(m, m, m, null);
		quadPanel.setQuadModel(three);
		BufferedImage q3 = paint(quadPanel);
		assertEquals(ColorPalette.colorModel.rgbAt(3) & 0xffffff, q3.getRGB(10, 4) & 0xffffff);
		// Pixel (11, 5) is the fourth sub-sonogram's place in the same cell. With that one null,
		// nothing is drawn there, and a fresh RGB image is black.
		assertEquals(0, q3.getRGB(11, 5) & 0xffffff);
	}
}
