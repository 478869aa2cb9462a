/*
 * Exercises small Swing helpers: inner bounds inside the border, hex colour strings, stroke width
 * and render-quality hints. It also covers a WeakAction whose target is held only weakly, and the
 * read-only text area factory.
 */
package edu.pritadex.commons.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.util.TextAreaUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class SwingHelpersTest {

	@Test
	void helpers() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(2, 3, 4, 5));
		panel.setSize(100, 50);
		// A 100 x 50 panel with insets of top 2, left 3, bottom 4 and right 5 leaves an interior
		// at x 3, y 2, sized 92 x 44.
		assertEquals(new Rectangle2D.Double(3, 2, 92, 44), SwingUtil.innerBounds(panel));
		assertEquals("#0a0b0c", SwingUtil.toHex(new Color(10, 11, 12)));
		assertEquals(3, SwingUtil.getStrokeThickness(new BasicStroke(3)));
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		// HIGH turns antialiasing on, and MEDIUM turns it off again on the same Graphics2D.
		SwingUtil.applyRenderQuality(g, SwingUtil.RenderQuality.HIGH);
		assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
		SwingUtil.applyRenderQuality(g, SwingUtil.RenderQuality.MEDIUM);
		assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
		g.dispose();

		// a weak action calls its consumer only while the target is alive
		List<String> calls = new ArrayList<>();
		// new String makes a distinct object rather than the pooled literal, so the reference
		// below refers to this instance alone.
		String target = new String("target");
		WeakReference<String> ref = new WeakReference<>(target);
		WeakAction<String> action = new WeakAction<>(new WeakActions<>(), "Do", ref, (t, e) -> calls.add(t + ":" + e.getActionCommand()));
		assertEquals("Do", action.getValue(javax.swing.Action.NAME));
		action.actionPerformed(new ActionEvent(this, 0, "go"));
		// Clearing the reference makes the target unreachable through it without waiting for
		// garbage collection, so the second event is dropped.
		ref.clear();
		action.actionPerformed(new ActionEvent(this, 0, "again"));
		assertEquals(List.of("target:go"), calls);

		JTextArea text = (JTextArea) TextAreaUtil.createReadOnlyTextArea("read me");
		assertEquals("read me", text.getText());
		assertFalse(text.isEditable());
		assertTrue(text.getLineWrap());
	}
}
