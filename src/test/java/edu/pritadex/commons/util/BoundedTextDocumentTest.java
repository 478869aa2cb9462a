/*
 * Sends 2000 warnings through a log appender into a bounded console document. The document must
 * keep only about the last 10,000 characters, every kept line must be whole and in order, and
 * messages below the appender's threshold must be dropped.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.suite.SuiteManager;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.jupiter.api.Test;

class BoundedTextDocumentTest {

	@Test
	void consoleKeepsTheLastCharactersAndLosesNoMessage() throws Exception {
		AppLogger.isDebugEnabled(); // the logger starts before SuiteManager, as in the programs
		BoundedTextDocument console = new BoundedTextDocument();
		TextAreaAppender.setOutputArea(console.textArea);
		Logger logger = Logger.getLogger("console.test");
		// Without this, each message would also reach the parent appenders.
		logger.setAdditivity(false);
		// The WARN threshold drops the info message below. If it were kept, it would end the text
		// and fail the endsWith check.
		logger.addAppender(new TextAreaAppender(new PatternLayout("%p %m%n"), Level.WARN));
		try {
			for (int i = 0; i < 2000; i++)
				logger.warn("message %04d".formatted(i));
			logger.info("below the threshold");
			// An empty task run with invokeAndWait returns only after everything queued before it
			// on the event thread has run, so the text is read after those appends.
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			// The output area is shared state, so it is handed back to the suite's error console
			// even if logging fails.
			TextAreaAppender.setOutputArea(SuiteManager.INSTANCE.getErrorConsoleUtil().textArea);
		}
		String text = console.getText(0, console.getLength());
		// 2000 lines of 18 characters: about the last 10,000 characters stay
		assertTrue(console.getLength() <= 10000 + 18, "length " + console.getLength());
		assertTrue(console.getLength() > 10000 - 18, "length " + console.getLength());
		assertTrue(text.endsWith("WARN message 1999\n"));
		// every whole line is there, in order, without a gap
		String[] lines = text.substring(text.indexOf('\n') + 1).split("\n");
		for (int i = 0; i < lines.length; i++)
			assertEquals("WARN message %04d".formatted(2000 - lines.length + i), lines[i]);
	}
}
