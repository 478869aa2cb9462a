/*
 * Runs window-level checks on a real display. It covers frame icons, fitting an oversized frame
 * onto the screen, the main window layout, opening and closing the tutorial panel, delayed
 * validation in a text field, and mouse clicks on the time line. show and settle put a frame up on
 * the event thread and then wait for pending events. This matters because sizes, visibility and
 * validation results are only correct after the queue has run.
 */
package edu.pritadex.commons.ui;

import static edu.pritadex.commons.ui.DialogWindowTest.button;
import static edu.pritadex.commons.ui.DialogWindowTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.suite.EventWindowModel;
import edu.pritadex.commons.swing.ValidatingTextField;
import edu.pritadex.commons.ui.timeline.TimeLinePanel;
import edu.pritadex.commons.ui.tutorial.TutorialModel;
import edu.pritadex.commons.ui.tutorial.TutorialPointer;
import edu.pritadex.commons.ui.tutorial.TutorialSplitPanel;
import edu.pritadex.commons.util.AppLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.Image;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display; .ci/run gives it a 1920 x 1080 virtual screen. */
class ComponentWindowTest {

	/**
	 * Builds and shows the frame on the event dispatch thread, then waits for layout before
	 * returning it. The AtomicReference carries the frame out of the lambda.
	 */
	static JFrame show(Component content, int w, int h) throws Exception {
		AtomicReference<JFrame> frame = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame("test");
			f.getContentPane().add(content);
			f.setBounds(50, 50, w, h);
			f.setVisible(true);
			frame.set(f);
		});
		settle();
		return frame.get();
	}

	/** Lets the event queue run what is pending, revalidations included. */
	static void settle() throws Exception {
		// Three rounds of a short sleep followed by an empty invokeAndWait. This lets events
		// queued by earlier events, such as revalidation after a resize, run as well.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	@Test
	void iconsLayoutAndFitting() throws Exception {
		AppLogger.isDebugEnabled(); // the logger starts before SuiteManager, as in the programs
		// The frame starts at 5000 x 5000 so that it is larger than the screen for the fitting
		// step below.
		JFrame frame = show(new JPanel(), 5000, 5000);
		IconLoader.loadIcons(frame);
		List<Integer> sizes = frame.getIconImages().stream().map((Image i) -> i.getWidth(null)).toList();
		assertEquals(List.of(16, 32, 48, 64), sizes);

		// larger than the screen: shrunk to it and moved onto it
		SwingUtilities.invokeAndWait(() -> {
			// A negative position puts the frame partly off screen, so fitToScreen must move it as
			// well as shrink it.
			frame.setLocation(-50, -50);
			ScreenFitter.fitToScreen(frame);
		});
		settle(); // the window system reports the new bounds asynchronously
		DisplayMode screen = frame.getGraphicsConfiguration().getDevice().getDisplayMode();
		assertTrue(frame.getWidth() <= screen.getWidth() && frame.getHeight() <= screen.getHeight());
		assertEquals(new Point(0, 0), frame.getLocation());
		SwingUtilities.invokeAndWait(frame::dispose);

		// on a normal screen the main window takes the width beside the 1440 px column
		ScreenLayout layout = ScreenLayout.getInstance();
		assertTrue(layout.mainBounds.width > 0);
		// On a small screen the main width is fixed at 1280; otherwise it matches the width of the
		// right-hand region.
		assertEquals(layout.isSmallScreen ? 1280 : layout.rightBounds.width, layout.mainBounds.width);
		// The height keeps a 1280 x 768 shape with integer division. For example, a width of 1280
		// gives 768, and a width of 1600 gives 960.
		assertEquals(layout.mainBounds.width * 768 / 1280, layout.mainBounds.height);
	}

	@Test
	void tutorialOpensShowsAPageAndCloses() throws Exception {
		AppLogger.isDebugEnabled();
		TutorialModel model = new TutorialModel();
		JPanel main = new JPanel();
		// The tutorial is the split's second child and stays hidden until the model opens it.
		// While it is hidden, the main panel gets the split's full width.
		TutorialSplitPanel split = new TutorialSplitPanel(main, model, new TutorialPointer());
		JFrame frame = show(split, 1000, 600);
		Component tutorial = split.getComponent(1);
		assertFalse(tutorial.isVisible());
		assertEquals(split.getWidth(), main.getWidth());

		SwingUtilities.invokeAndWait(() -> model.setOpen(true));
		settle();
		assertTrue(tutorial.isVisible());
		// Once open, the tutorial takes 300 px of the 1000 px frame's width.
		assertEquals(300, tutorial.getWidth());
		JEditorPane page = find((JPanel) tutorial, JEditorPane.class).get(0);
		// With no page set, the pane shows its placeholder text. The page text is passed as the
		// failure message so a mismatch shows what appeared.
		assertTrue(page.getText().contains("No tutorial page has been set"), page.getText());

		SwingUtilities.invokeAndWait(() -> button((JPanel) tutorial, "\u00D7").doClick());
		settle();
		assertFalse(tutorial.isVisible());
		assertEquals(split.getWidth(), main.getWidth());

		SwingUtilities.invokeAndWait(() -> {
			// Setting noInitPage before opening replaces the placeholder text. The same
			// JEditorPane is reused, so the earlier lookup still refers to it.
			model.setPage(TutorialModel.noInitPage);
			model.setOpen(true);
		});
		settle();
		assertTrue(tutorial.isVisible());
		assertTrue(page.getText().contains("no built-in tutorial"), page.getText());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void validatingFieldMarksBadInput() throws Exception {
		AppLogger.isDebugEnabled();
		AtomicReference<ValidatingTextField> ref = new AtomicReference<>();
		// The field is built on the event thread. Its validator throws ValidationException, and
		// that message becomes the tooltip.
		SwingUtilities.invokeAndWait(() -> ref.set(new ValidatingTextField(value -> {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new ValidatingTextField.ValidationException("not a number");
			}
		})));
		ValidatingTextField field = ref.get();
		Color normal = field.getForeground();
		SwingUtilities.invokeAndWait(() -> {
			field.setText("abc");
			field.postActionEvent(); // Enter validates at once
		});
		assertEquals(Color.RED, field.getForeground());
		assertEquals("not a number", field.getToolTipText());
		SwingUtilities.invokeAndWait(() -> {
			field.setText("12");
			field.postActionEvent();
		});
		// Valid input restores the original foreground and removes the tooltip.
		assertEquals(normal, field.getForeground());
		assertNull(field.getToolTipText());
		// typing validates after half a second
		SwingUtilities.invokeAndWait(() -> field.setText("x1"));
		// 800 ms covers the half-second typing delay with some margin, and settle then drains the
		// events it queued.
		Thread.sleep(800);
		settle();
		assertEquals(Color.RED, field.getForeground());
		// quiet text is not validated and clears the error
		SwingUtilities.invokeAndWait(() -> field.setTextQuietly("still not a number"));
		Thread.sleep(800);
		settle();
		assertNotEquals(Color.RED, field.getForeground());
	}

	@Test
	void timeLineClicksSetStartAndEnd() throws Exception {
		AppLogger.isDebugEnabled();
		// t0 is a whole number of seconds, so rounding down to the second can be checked with a
		// plain modulo.
		long t0 = 1704067200000L;
		EventWindowModel window = new EventWindowModel(t0, 60000L);
		TimeLinePanel timeLine = new TimeLinePanel(window);
		// The first child is the bar that receives the clicks, and its "model" property event is
		// watched here.
		Component bar = timeLine.getComponent(0);
		List<java.beans.PropertyChangeEvent> models = new java.util.ArrayList<>();
		bar.addPropertyChangeListener("model", models::add);
		DefaultRangeModel range = new DefaultRangeModel(t0 + 10000, 5000, t0, t0 + 60000, 1000);
		timeLine.setModel(range);
		assertEquals(1, models.size());
		// Exactly one event fires, and its old value is not the new range.
		assertNotEquals(range, models.get(0).getOldValue());
		// a handler attached again listens once, and only to its latest bean
		int listening = window.getPropertyChangeListeners().length;
		EventWindowModel other = new EventWindowModel(t0, 1000L);
		int otherListening = other.getPropertyChangeListeners().length;
		edu.pritadex.commons.nswing.DefaultMouseGesture gesture = new edu.pritadex.commons.nswing.DefaultMouseGesture();
		gesture.attach(new JPanel(), window);
		gesture.attach(new JPanel(), window);
		assertEquals(listening + 1, window.getPropertyChangeListeners().length);
		gesture.attach(new JPanel(), other);
		assertEquals(listening, window.getPropertyChangeListeners().length);
		assertEquals(otherListening + 1, other.getPropertyChangeListeners().length);
		JFrame frame = show(timeLine, 600, 120);
		Point p = bar.getLocationOnScreen();
		// The click aims at the bar's horizontal centre, which over the 60 s range is 30 s past
		// t0.
		int x = p.x + bar.getWidth() / 2, y = p.y + bar.getHeight() / 2;
		Robot robot = new Robot();
		// Robot waits 50 ms after each generated event, so press and release arrive as separate
		// events.
		robot.setAutoDelay(50);
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
		// the left button puts the start at the clicked time, rounded down to the second
		assertEquals(t0 + 30000, range.getValue(), 1000);
		assertEquals(0, range.getValue() % 1000);
		robot.mouseMove(p.x + bar.getWidth() * 3 / 4, y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		settle();
		// the right button puts the end there
		assertEquals(t0 + 45000, range.getValue() + range.getExtent(), 1000);
		// The end reaches the click by moving the start, since the extent stays at 5000 ms. The
		// start therefore becomes about t0 + 40000.
		assertEquals(5000, range.getExtent());
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
