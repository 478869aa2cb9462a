/*
 * Creates the per-user application folders and checks where they are. It then turns on file
 * logging and reads the log file back, to confirm that a warning reaches it.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;

class AppPathsTest {

	@Test
	void foldersAndFileLogging() throws Exception {
		AppPaths.ensureDirectories();
		File appData = new File(AppPaths.getAppDataDir());
		// The application data folder sits directly in the user's home folder.
		assertEquals(new File(System.getProperty("user.home")), appData.getParentFile());
		assertTrue(new File(appData, "tile_cache").isDirectory());
		assertTrue(AppPaths.getLogDir().isDirectory());
		// dataPath turns "Maps" into the lower-case folder "maps" under the application data
		// folder, and the folder exists afterwards.
		assertEquals(new File(appData, "maps").getAbsolutePath(), AppPaths.dataPath("Maps"));
		assertTrue(new File(appData, "maps").isDirectory());
		assertTrue(AppPaths.listExampleHeaders().isEmpty());
		// an HTML message is shown as HTML, line breaks or not
		assertEquals("text/html", ((javax.swing.JTextPane) AppLogger.createMessageComponent("<html>one\ntwo</html>")).getContentType());

		AppLogger.enableFileLogging();
		try {
			assertTrue(AppLogger.isDebugEnabled());
			AppLogger.logWarn(AppPathsTest.class, "written to the log file");
			// The file is read right after logWarn, so the warning has to be on disk by then.
			String log = Files.readString(new File(AppLogger.lastLogPath).toPath());
			assertTrue(log.contains("WARN") && log.contains("written to the log file"), log);
		} finally {
			// Restores INFO in finally, so that the debug level turned on by file logging does not
			// carry over to later code in the same JVM.
			AppLogger.setLogLevel(Level.INFO);
		}
	}
}
