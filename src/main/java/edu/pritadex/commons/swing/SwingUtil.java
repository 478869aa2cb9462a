package edu.pritadex.commons.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/**
 * This class provides some utility methods for swing.
 * 
 */
public abstract class SwingUtil {
	
	/**
	* Returns the inner boundaries of the component in absolute component coordinates.
	*/
	public static final Rectangle2D innerBounds(JComponent component) {
		// If the insets exceed the component size, the width or height comes out negative.
		Insets insets = component.getInsets();
		return new Rectangle2D.Double(insets.left, insets.top,
				component.getWidth() - (insets.left + insets.right),
				component.getHeight() - (insets.top + insets.bottom));
	}
	
	/**
	* Defines the rendering quality to apply when using SwingUtil#applyRenderQuality(Graphics2D, RenderQuality).
	*/
	public enum RenderQuality {
		/**
		 * Levels are compared by ordinal in applyRenderQuality, so the order of these constants
		 * matters; reordering them changes which hints are set.
		 */
		VERY_LOW(false),
		LOW(false),
		MEDIUM(true),
		HIGH(true);
		
		private final boolean antialiasing;
		
		private RenderQuality(boolean antialiasing) {
			this.antialiasing = antialiasing;
		}

		public boolean isAntialiasing() {
			return antialiasing;
		}
	}
	
	/**
	* Updates the rendering hints at the given graphics object according to the render quality.
	* @param g Graphics object on which rendering hints should be applied.
	* @param level render quality level.
	*/
	public static void applyRenderQuality(Graphics2D g, RenderQuality level) {
		// VERY_LOW alone takes the speed branch; every other level takes the quality branch.
		if (level.ordinal() > RenderQuality.VERY_LOW.ordinal()) {
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
			
			// Only HIGH passes this check, so shape antialiasing is on for HIGH alone;
			// isAntialiasing is not consulted.
			setAntialiasing(g, level.ordinal() > RenderQuality.MEDIUM.ordinal());
			
			// Text antialiasing is on for MEDIUM and HIGH.
			g.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING,
					level.ordinal() > RenderQuality.LOW.ordinal() ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
							: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		} else {
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			// Pure stroke control is kept in both branches, so stroke geometry is not normalized
			// even at the lowest level.
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			
			setAntialiasing(g, false);
			
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
	}
	
	/**
	* Toggles antialiasing on the given graphics object.
	* @param g Graphics object on which rendering hints should be applied.
	* @param enable <code>true</code> to activate, <code>false</code> to deactivate.
	*/
	public static void setAntialiasing(Graphics2D g, boolean enable) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, enable ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	* Returns the integer that is the result of rounding the product of the given <code>value</code> and the <code>scaleFactor</code>.
	*/
	public static final int scale(int value, double scaleFactor) {
		// Rounds half up, e.g. scale(3, 1.5) gives 5 and scale(-3, 1.5) gives -4.
		return (int) Math.round(value * scaleFactor);
	}
	
	/**
	* Analyzes the given stroke for its thickness. 
	* It accepts BasicStroke, but also custom Strokes.
	*/
	public static int getStrokeThickness(Stroke stroke) {
		// A horizontal segment has zero height, so the height of its stroked outline is the
		// stroke's thickness across the line.
		final Path2D.Double baseLine = new Path2D.Double();
		baseLine.moveTo(0d, 0d);
		baseLine.lineTo(100d, 0d);
		
		// Fractional thickness rounds up, e.g. 2.5 gives 3.
		return (int)Math.ceil(stroke.createStrokedShape(baseLine).getBounds2D().getHeight());
	}
	
	/**
	* Requests the focus for the frame when the mouse enters it
	* while another window is active.
	* 
	* @param frame Frame that should receive the focus.
	* @param parentFrameType Type the active window must have, or <code>null</code> for any window.
	*/
	public static void keepFocusOn(final JFrame frame, Class<?> parentFrameType) {
		// Each call adds another toolkit-wide listener and nothing here removes it, so the frame
		// stays reachable through it.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			
			@Override
			public final void eventDispatched(AWTEvent event) {
				// Cheap checks come first because this runs for every mouse event in the
				// application.
				if (frame.isFocused()) {
					return;
				} else if (!(event instanceof MouseEvent)) {
					return;
				}
				
				final Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
				
				if (activeWindow == null) {
					return;
				} else if (parentFrameType != null && !parentFrameType.isInstance(activeWindow)) {
					return;
				}
				
				MouseEvent me = (MouseEvent) event;
				
				// Only entering a component whose window is the frame triggers the focus request.
				if (me.getID() != MouseEvent.MOUSE_ENTERED) {
					return;
				} else if (SwingUtilities.getWindowAncestor(me.getComponent()) == frame) {
					frame.requestFocus();
				}
				return;
			}
		}, AWTEvent.MOUSE_EVENT_MASK);
	}
	
	/**
	* Returns the custom color of the given text field.
	* Returns <code>null</code> if the component is not custom rendered. 
	*/
	public static Color getCustomForeground(ValidatingTextField textField) {
		Color result = null;
		
		// Foregrounds installed by the look and feel are UIResource instances and count as not
		// custom.
		if (textField.isForegroundSet() && !(textField.getForeground() instanceof UIResource)) {
			result = textField.getForeground();
		}
		return result;
	}
	
	/**
	* Set viewport position of the scroll pane to zero.
	*/
	public static void resetScrollPosition(JScrollPane scrollPane) {
		// Queued on the event dispatch thread, so this can be called from any thread and runs
		// after events already queued.
		SwingUtilities.invokeLater(() -> {
			scrollPane.getViewport().setViewPosition(new Point(0, 0));
		});
	}
	
	/**
	* Returns the hex color code representation of the given color.
	*/
	public static String toHex(Color color) {
        // only the RGB part, padded to six digits
        return "#" + String.format("%06x", color.getRGB() & 0xFFFFFF);
    }
	
	/**
	* Disables the menu item and explains why in its tooltip.
	*/
	public static void disableInDemo(JMenuItem menuItem) {
		menuItem.setEnabled(false);
		menuItem.setToolTipText("Disabled in demo version");
	}
	
	
}
