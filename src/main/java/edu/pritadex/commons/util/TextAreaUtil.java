/*
 * Builds a non-editable, transparent, line-wrapping text area holding the given text, and declares
 * 5-pixel insets for callers.
 */
package edu.pritadex.commons.util;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public final class TextAreaUtil {

	public static final Insets margin = new Insets(5, 5, 5, 5);

	public static JComponent createReadOnlyTextArea(String text) {
		JTextArea ta = new JTextArea();
		ta.setText(text);
		ta.setEditable(false);
		ta.setOpaque(false);
		ta.setLineWrap(true);
		return ta;
	}

}
