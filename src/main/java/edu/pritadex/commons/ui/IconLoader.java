package edu.pritadex.commons.ui;

import edu.pritadex.commons.util.AppLogger;

import java.awt.Image;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Resource-based loading of application window icons.
 *
 * <p>Loads the icon images from classpath resources and registers them with a {@link JFrame}
 * via {@code JFrame.setIconImages(List)}. Failing to load an icon file logs a warning but does
 * not throw an exception.</p>
 */
public final class IconLoader {

        /**
         * Application window icon image paths, loaded as resources from the classpath root.
         */
        private static final String[] iconPaths = {
                "/icon_a.png",
                "/icon_b.png",
                "/icon_c.png",
                "/icon_d.png"
        };

        /**
         * Loads the application window icons and sets them on the frame.
         *
         * <p>Each icon path is loaded as a resource from the classpath. If an icon cannot be loaded,
         * a warning is logged and the iteration continues with the next icon path. The icons are
         * only set if at least one was loaded.</p>
         *
         * @param frame the window to set the loaded icons on
         */
        public static void loadIcons(final JFrame frame) {
                List<Image> icons = new LinkedList<>();
                for (String filename : iconPaths) {
                        // A leading slash resolves from the classpath root. A missing file yields
                        // null, which ImageIO.read rejects with IllegalArgumentException, caught
                        // below.
                        final URL url = IconLoader.class.getResource(filename);
                        try {
                                icons.add(ImageIO.read(url));
                        } catch (Exception e) {
                                // Any failure, unreadable files included, only logs and skips that
                                // path.
                                AppLogger.logWarn(Object.class, "Resource not found: " + filename);
                        }
                }
                // With no icon loaded, the frame keeps its current icons.
                if (icons.size() > 0) {
                        frame.setIconImages(icons);
                }
        }
}
