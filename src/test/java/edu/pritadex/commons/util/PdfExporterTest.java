/*
 * Exports a small Swing panel to a PDF file in a temporary folder. A PDF reader library then reads
 * it back to check that it has exactly one page of the requested size.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfExporterTest {

	@TempDir
	Path dir;

	@Test
	void exportsOnePageOfTheComponentSize() throws Exception {
		JPanel panel = new JPanel();
		panel.setBackground(Color.YELLOW);
		panel.add(new JLabel("export me"));
		File pdf = dir.resolve("panel.pdf").toFile();
		// The panel is never laid out or sized, so the page size must come from the Dimension
		// argument. The page is 300 × 200 units.
		PdfExporter.exportToPdf(panel, pdf, new Dimension(300, 200));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		Rectangle page = reader.getPageSize(1);
		assertEquals(300f, page.getWidth());
		assertEquals(200f, page.getHeight());
		reader.close();
	}
}
