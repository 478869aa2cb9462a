package edu.pritadex.commons.util;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Read-only text document shown in a scrollable text area; once it grows past
 * maxLength, text is removed from its start as new text comes in.
 */
public class BoundedTextDocument extends DefaultStyledDocument {
	public JTextArea textArea;
	private static final long serialVersionUID = 1L;
	private final int maxLength = 10000;
	public JScrollPane scrollPane;

	public BoundedTextDocument() {
		this.textArea = new JTextArea();

		this.textArea.setEditable(false);
		this.textArea.setRows(5);
		this.textArea.setLineWrap(true);
		this.textArea.setDocument(this);
		this.textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		this.scrollPane = new JScrollPane(this.textArea);
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// Trimming starts only after length exceeds maxLength. From then on, each insert first
		// removes as many leading characters as it adds, so the length stays constant.
		if (this.getLength() > maxLength) {
			remove(0, str.length());
			// The insert position moves back by what was removed before it.
			offset -= str.length();
		}
		super.insertString(offset, str, a);
	}

}
