/*
 * Opens real dialogs and answers them the way a user would: the About dialog, the detection
 * threshold dialog and the FlatLaf style demo frame. waitForWindow polls the open windows, while
 * find and button walk component trees; ComponentWindowTest reuses all three. The threshold dialog
 * takes its default times from SuiteManager's global event window, so the test sets that model
 * before opening it.
 */
package edu.pritadex.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.nswing.FlatLafUtil;
import edu.pritadex.commons.suite.EventWindowModel;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.ui.threshold.DetectionThresholdDialog;
import edu.pritadex.commons.util.AppLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display: the dialogs open for real and the test answers them. */
class DialogWindowTest {

	/**
	 * Polls every 50 ms for up to 200 rounds, about ten seconds. It returns the first showing
	 * window of the type that the predicate accepts, and otherwise throws AssertionError so the
	 * test fails.
	 */
	static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> match) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w)))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " appeared");
	}

	/**
	 * Walks depth first, adding each child before its own children, so the list follows the
	 * container's component order. That order lets the tests pick spinners by index.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container sub)
				found.addAll(find(sub, type));
		}
		return found;
	}

	static AbstractButton button(Container c, String text) {
		// Takes the first button whose text equals the label exactly, and throws
		// NoSuchElementException when none matches.
		return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	static JFrame owner() throws Exception {
		AtomicReference<JFrame> frame = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame("owner");
			f.setBounds(100, 100, 400, 300);
			f.setVisible(true);
			frame.set(f);
		});
		return frame.get();
	}

	@Test
	void aboutDialogShowsVersionAndBuild() throws Exception {
		AppLogger.isDebugEnabled(); // the logger starts before SuiteManager, as in the programs
		JFrame owner = owner();
		// invokeLater keeps the test thread free to find the dialog and answer it.
		SwingUtilities.invokeLater(() -> AboutDialog.showAbout(owner));
		AboutDialog about = waitForWindow(AboutDialog.class, d -> true);
		assertEquals("About", about.getTitle());
		String text = String.join(" ", find(about.getContentPane(), JLabel.class).stream().map(JLabel::getText).toList());
		assertTrue(text.contains("Demo 1.37"), text);
		assertTrue(text.contains("Build:<br>" + SuiteManager.INSTANCE.SUITE_GIT_INFO), text);
		SwingUtilities.invokeAndWait(() -> button(about, "Close").doClick());
		// Close disposes the dialog rather than only hiding it.
		assertFalse(about.isDisplayable());
		SwingUtilities.invokeAndWait(owner::dispose);
	}

	@Test
	void thresholdDialogReturnsItsValues() throws Exception {
		AppLogger.isDebugEnabled();
		long t0 = 1704067200000L;
		// The global window supplies the start and end that the dialog shows in its time spinners.
		SuiteManager.INSTANCE.getGlobalEventWindowModel().copyFrom(new EventWindowModel(t0, 60000));
		JFrame owner = owner();
		AtomicReference<DetectionThresholdDialog> result = new AtomicReference<>();
		// The constructor does not return while the dialog is open, so result stays null until OK
		// is clicked, and the loop below waits for it.
		SwingUtilities.invokeLater(() -> result.set(new DetectionThresholdDialog(owner)));
		JDialog dialog = waitForWindow(JDialog.class, d -> "Select detection threshold parameters".equals(d.getTitle()));
		List<JSpinner> spinners = find(dialog.getContentPane(), JSpinner.class);
		assertEquals(4, spinners.size());
		// The spinners come in the order count, SNR, start, end. The two dates equal the global
		// window's start and the start plus 60000 ms.
		assertEquals(new Date(t0), spinners.get(2).getValue());
		assertEquals(new Date(t0 + 60000), spinners.get(3).getValue());
		SwingUtilities.invokeAndWait(() -> {
			spinners.get(0).setValue(5);
			spinners.get(1).setValue(3.5);
			spinners.get(2).setValue(new Date(t0 + 1000));
			spinners.get(3).setValue(new Date(t0 + 2000));
			button(dialog, "OK").doClick();
		});
		// Waits up to about five seconds, 100 rounds of 50 ms, for the constructor to return.
		for (int i = 0; i < 100 && result.get() == null; i++)
			Thread.sleep(50);
		DetectionThresholdDialog values = result.get();
		assertEquals(5, values.getDetectionCount());
		assertEquals(3.5, values.getMinimumSnr());
		assertEquals((t0 + 1000) / 1000.0, values.getStartTimeSec());
		assertEquals((t0 + 2000) / 1000.0, values.getEndTimeSec());
		SwingUtilities.invokeAndWait(owner::dispose);
	}

	@Test
	void styleDemoShowsOneRowPerStyle() throws Exception {
		AppLogger.isDebugEnabled();
		// main opens the demo frame by itself, and the frame is then found by its title.
		FlatLafUtil.main(new String[0]);
		JFrame demo = waitForWindow(JFrame.class, f -> "Styles test".equals(f.getTitle()));
		List<String> names = find(demo.getContentPane(), JLabel.class).stream().map(JLabel::getText).sorted().toList();
		// The labels are sorted first, so the assertion does not depend on row order.
		assertEquals(List.of("STYLE_DEFAULT", "STYLE_H00", "STYLE_H2", "STYLE_SMALL"), names);
		SwingUtilities.invokeAndWait(demo::dispose);
	}
}
