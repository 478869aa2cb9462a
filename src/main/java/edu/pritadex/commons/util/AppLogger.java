/*
 * Configures the log4j root logger once, when the class loads, at INFO with two appenders: a
 * console appender and a text-area appender bound to the suite's error console, each with its own
 * repeat filter. The static log methods fetch a logger named for the caller class and pass the
 * message through the root's appenders; the dialog variants also show a modal Swing message unless
 * the environment is headless. enableFileLogging later raises the level to DEBUG and adds at most
 * one timestamped file appender, and callerLocation with formatStackFrame turns a stack trace into
 * a short "class.method:line" location.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.suite.SuiteManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class AppLogger {
	private static Logger rootLogger = Logger.getRootLogger();
	/**
	 * Keeps its placeholder text until enableFileLogging builds a path; the path is stored before
	 * the appender is created, so it is set even when opening the file fails.
	 */
	public static String lastLogPath = "No log was written.";
	/**
	 * Null until enableFileLogging succeeds; the null check there keeps a second call from adding
	 * a second file appender.
	 */
	private static FileAppender fileAppender;
	private static PatternLayout fileLayout = new PatternLayout("%d{ISO8601} %-5p [%t] %c: %m%n");
	private static PatternLayout consoleLayout = new PatternLayout("%d{HH:mm:ss} %-5p %m%n");
	
	/**
	 * Set from this class's own package. For edu.pritadex.commons.util, basePackage is
	 * "edu.pritadex" and corePackage is "edu.pritadex.commons". callerLocation uses both.
	 */
	private static final String basePackage;
	private static final String corePackage;
	private static boolean headless = GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance();

	static {
		MethodHandles.Lookup lookup = MethodHandles.lookup();
		Class<?> caller = lookup.lookupClass();
		// The canonical name of this class splits into five dot-separated parts; the first two and
		// the first three give the two prefixes.
		String fullPackage = caller.getCanonicalName();
		String[] components = fullPackage.split("\\.");

		basePackage = String.join(".", Arrays.copyOfRange(components, 0, 2));
		corePackage = String.join(".", Arrays.copyOfRange(components, 0, 3));

		rootLogger.setLevel(Level.INFO);

		// Lets only every 100th repeat of an identical message (and the one after it) through. Each
		// appender gets its own, since both see every event.
		class SkipConsecutiveFilter extends Filter {
			private int repeatCount = 0;
			private String lastMessage = "";

			@Override
			public final int decide(LoggingEvent event) {
				// A new message always passes and resets the count. A repeat passes only when the
				// count is 0 or 1 modulo 100.
				int status;
				if (event.getMessage()!=null && ((String)event.getMessage()).equals(lastMessage)){
					// Trace: after a new message the count is 0, so repeats 1 and 2 pass (count 0
					// and 1), repeats 3 to 100 are denied, and repeats 101 and 102 pass again.
					if (repeatCount%100 == 0 || repeatCount%100 == 1){
						status = Filter.NEUTRAL;
					} else {
						status = Filter.DENY;
					}
					repeatCount++;
				} else {
					status = Filter.NEUTRAL;
					repeatCount = 0;
				}
				lastMessage = (String) event.getMessage();
				return status;
			}
			
		}
		// The console gets the long layout with ISO date, thread and category; the short
		// consoleLayout is used only for the text area.
		ConsoleAppender consoleAppender = new ConsoleAppender(fileLayout);
		consoleAppender.addFilter(new SkipConsecutiveFilter());
		
		TextAreaAppender textAreaAppender = new TextAreaAppender(consoleLayout, Level.WARN);
		textAreaAppender.addFilter(new SkipConsecutiveFilter());
		// The output area is set statically from SuiteManager.INSTANCE, so loading this class
		// needs the suite's error console to exist.
		TextAreaAppender.setOutputArea(SuiteManager.INSTANCE.getErrorConsoleUtil().textArea);
		
		rootLogger.addAppender(consoleAppender);
		rootLogger.addAppender(textAreaAppender);

	}

	/**
	 * DEBUG.isGreaterOrEqual(level) is true when the effective level is DEBUG or finer, e.g. false
	 * at the default INFO.
	 */
	public static final boolean isDebugEnabled() {
		Level currLevel = rootLogger.getEffectiveLevel();
		return Level.DEBUG.isGreaterOrEqual(currLevel);
	}

	public static final void enableFileLogging() {
		// The level is raised to DEBUG even when no file appender gets added, so the console sees
		// debug output from here on.
		rootLogger.setLevel(Level.DEBUG);
		// No file is opened when the log directory is missing; if the FileAppender cannot be
		// created, fileAppender stays null and a later call tries again with a new timestamped
		// name.
		if (fileAppender == null && AppPaths.getLogDir().isDirectory()) {
			lastLogPath = AppPaths.getLogDir().getAbsolutePath() + File.separator
					+ TimeUtils.formatCompactDateTime(System.currentTimeMillis()) + ".log";
			try {
				fileAppender = new FileAppender(fileLayout, lastLogPath);
				rootLogger.addAppender(fileAppender);
			} catch (IOException e) {
				logErrorWithCause(AppLogger.class, "error accessing log file: " + lastLogPath, e);
			}
		}
	}

	public static final void setLogLevel(Level level) {
		rootLogger.setLevel(level);
	}

	public static final void logDebug(Class<?> caller, String msg) {
		Logger logger = Logger.getLogger(caller);
		logger.debug(msg);
	}

	public static final void logInfo(Class<?> caller, String msg) {
		logInfoWithDialog(caller, msg, false);
	}

	public static final void logInfoWithDialog(Class<?> caller, String msg, boolean invokeDialog) {
		Logger logger = Logger.getLogger(caller);
		logger.info(msg);
		// The message is logged before the dialog, and the dialog is modal with no parent, so the
		// call blocks until it is closed.
		if (invokeDialog && !headless) {
			JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public static final void logWarn(Class<?> caller, String msg) {
		logWarnWithDialog(caller, msg, false);
	}

	public static final void logWarnWithDialog(Class<?> caller, String msg, boolean invokeDialog) {
		Logger logger = Logger.getLogger(caller);
		logger.warn(msg);
		if (invokeDialog && !headless) {
			JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public static final void logError(Class<?> caller, String msg) {
		logErrorWithDialog(caller, msg, false);
	}

	public static final void logErrorWithDialog(Class<?> caller, String msg, boolean invokeDialog) {
		Logger logger = Logger.getLogger(caller);
		logger.error(msg);
		if (invokeDialog && !headless) {
			JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static final void logFatal(Class<?> caller, String msg) {
		logFatalWithDialog(caller, msg, false);
	}

	public static final void logFatalWithDialog(Class<?> caller, String msg, boolean invokeDialog) {
		Logger logger = Logger.getLogger(caller);
		logger.fatal(msg);
		if (invokeDialog && !headless) {
			JOptionPane.showMessageDialog(null, msg, "Info", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The cause variants hand the exception to log4j along with the message, so appenders can
	 * write its stack trace after the formatted line.
	 */
	public static final void logDebugWithCause(@SuppressWarnings("rawtypes") Class caller, String msg, Exception e) {
		Logger logger = Logger.getLogger(caller);
		logger.debug(msg, e);
	}

	public static final void logWarnWithCause(@SuppressWarnings("rawtypes") Class caller, String msg, Exception e) {
		Logger logger = Logger.getLogger(caller);
		logger.warn(msg, e);
	}

	public static final void logErrorWithCause(@SuppressWarnings("rawtypes") Class caller, String msg, Exception e) {
		Logger logger = Logger.getLogger(caller);
		logger.error(msg, e);
	}

	public static final void logFatalWithCause(Class<?> caller, String msg, Throwable e) {
		Logger logger = Logger.getLogger(caller);
		logger.fatal(msg, e);
	}

	public static Component createMessageComponent(String message) {
		JTextPane textPanel = new JTextPane(); 
		// Any "<html>" anywhere in the text switches the pane to HTML rendering; otherwise it is
		// shown as plain text.
		if (message.contains("<html>")){
			textPanel.setContentType("text/html");
		}
		final Dimension MAX_SIZE = new Dimension(900, 700);
		textPanel.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		textPanel.setText(message);
		textPanel.setEditable(false);
		textPanel.setOpaque(false);
		Dimension pref = textPanel.getPreferredSize();
		// Small messages are returned bare; one wider than 900 or taller than 700 is wrapped in a
		// scroll pane whose viewport is clamped per axis, e.g. a preferred 1200x400 gives a
		// 900x400 viewport.
		if (!(pref.width > MAX_SIZE.width || pref.height > MAX_SIZE.height)){
			return textPanel;
		}
		JScrollPane pane = new JScrollPane(textPanel);
		pane.setOpaque(false);
		pane.getViewport().setPreferredSize(new Dimension(Math.min(pref.width, MAX_SIZE.width), Math.min(pref.height, MAX_SIZE.height)));
		return pane;
	}
	
	/**
	 * binding caller should be passed into the arg, i.e.
	 * <p/>
	 * <code>AppLogger.callerLocation(Thread.currentThread().getStackTrace())</code>
	 * 
	 * @param caller
	 *            Stacktrace which includes the caller method
	 * @return the location of the first frame inside the base package but
	 *         outside the core package, else the first frame marked with "*"
	 */
	public static String callerLocation(StackTraceElement[] caller) {
		// Example with prefixes edu.pritadex and edu.pritadex.commons: frames in
		// edu.pritadex.commons.util are skipped and the first frame in, say, edu.pritadex.app is
		// returned.
		for (StackTraceElement elem : caller) {
			if (elem.getClassName().startsWith(basePackage) && !elem.getClassName().startsWith(corePackage)) {
				return formatStackFrame(elem);
			}
		}
		// With no such frame the first element is used, marked with a leading "*"; an empty array
		// makes this index throw.
		return "*" + formatStackFrame(caller[0]);
	}

	public static String formatStackFrame(StackTraceElement elem) {
		// Gives, for example, "edu.pritadex.app.Main.run:42".
		return elem.getClassName() + "." + elem.getMethodName() + ":" + elem.getLineNumber();
	}
	
}
