/*
 * Forwards log4j events at or above a per-instance threshold level to a Swing text area,
 * formatting each event with the instance's own pattern layout. The area must be set through
 * setOutputArea before any event passes the threshold.
 */
package edu.pritadex.commons.util;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>A log4j Appender implementation that writes back to a TextArea.
 * Text is appended on the Swing event dispatch thread.</p>
 */
public final class TextAreaAppender extends WriterAppender {

    /**
     * Static, so one call to setOutputArea redirects every instance at once.
     */
    static JTextArea outputArea = null;

    private PatternLayout layout;
    
    private Level threshold;


    public TextAreaAppender(PatternLayout pl, Level threshold) {
        this.layout = pl;
        this.threshold = threshold;
    }
 
    
    public static void setOutputArea(JTextArea outputArea){
    	TextAreaAppender.outputArea = outputArea;
    }

    
    public final void append(LoggingEvent event) {
        if(event.getLevel().isGreaterOrEqual(threshold)) {
            // Formatting runs on the logging thread, and only the text append is deferred to the
            // event dispatch thread, where Swing components are updated.
            final String text = layout.format(event);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    outputArea.append(text);
                }
            });
        }
    }

}
