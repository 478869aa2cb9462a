package edu.pritadex.commons.ui;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JFrame;

/**
 * Utility class for adjusting a {@link JFrame}'s size and position to fit within the default
 * screen device's display mode.
 */
public final class ScreenFitter {

        /**
         * Adjusts the size and position of {@code frame} to fit on the default screen device.
         *
         * <ol>
         *   <li>If the frame's size exceeds the display width or height, it is shrunk to the screen dimensions.</li>
         *   <li>If the frame extends beyond the right or bottom edge, or lies beyond the left or top edge,
         *       its location is moved onto the screen.</li>
         * </ol>
         * <p>The location is only set if it changed.</p>
         *
         * @param frame the window whose bounds should be restricted to the screen.
         */
        public static void fitToScreen(final JFrame frame) {

                // get current screen mode
                final GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
                final int width = gd.getDisplayMode().getWidth();
                final int height = gd.getDisplayMode().getHeight();

                // getLocation returns a copy, so loc can be edited freely. The frame moves only
                // through setLocation below.
                final Point loc = frame.getLocation();
                final Dimension size = frame.getSize();
                boolean repaint = false;

                // Only shrinks, so a frame that fits keeps its size.
                if (size.width > width || size.height > height) {
                        // must update size
                        frame.setSize(new Dimension(Math.min(size.width, width), Math.min(size.height, height)));
                }

                // resolve X
                if (loc.x + size.width > width) {
                        // out of screen (x, width)
                        loc.x = width - size.width;
                        repaint = true;
                }
                if (loc.y + size.height > height) {
                        // out of screen (y, height)
                        loc.y = height - size.height;
                        repaint = true;
                }

                // These checks run after the right and bottom checks and use the size from before
                // shrinking. On a 1920-wide screen, a 2000-wide frame is shrunk to 1920, loc.x
                // becomes -80, and this check sets it to 0, so the left edge wins.
                if (loc.x < 0) {
                        loc.x = 0;
                        repaint = true;
                }
                if (loc.y < 0) {
                        loc.y = 0;
                        repaint = true;
                }

                // only move if necessary
                if (repaint) {
                        // update location
                        frame.setLocation(loc);
                }
        }

}
