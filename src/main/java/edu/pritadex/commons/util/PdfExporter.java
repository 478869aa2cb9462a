/*
 * Renders a Swing component into a one-page PDF whose page matches the component's size, using the
 * com.lowagie PDF library. The component is sized, made displayable and laid out, then painted
 * through a Graphics2D from a PDF template, and the template is placed at the page origin. I/O and
 * document errors are printed, not thrown.
 */
package edu.pritadex.commons.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JComponent;

public final class PdfExporter {

	public static void exportToPdf(JComponent jcomp, File outfile, Dimension size) {
		jcomp.setSize(size);
		// addNotify and validate let a component that has never been shown lay out its children
		// before it is painted.
		jcomp.addNotify();
		jcomp.validate();
		int width = jcomp.getWidth();
		int height = jcomp.getHeight();
		try (FileOutputStream out = new FileOutputStream(outfile)) {
			Document document = new Document(new Rectangle(width, height));
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();

			PdfContentByte cb = writer.getDirectContent();
			PdfTemplate t = cb.createTemplate(width, height);
			Graphics2D graphics2d = t.createGraphics(width, height);

			jcomp.paint(graphics2d);
			graphics2d.dispose();
			cb.addTemplate(t, 0, 0);
			// Closing the document writes out the PDF before try-with-resources closes the stream.
			document.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

}
