/*
 * Works out the per-user application directories once, when the class loads, from system
 * properties, and hands them out as strings or File objects. ensureDirectories creates the three
 * fixed directories, while dataPath creates its subdirectory on each call. It also finds example
 * header files: findProjectRoot gives the starting directory, listExampleHeaders climbs from there
 * to an ExampleData folder and caches the headers it finds, and isExampleHeader fills that cache
 * on first use.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.suite.SuiteManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public final class AppPaths {

	private static final String lineSeparator = System.getProperties().getProperty("line.separator");
	private static final String userName = System.getProperties().getProperty("user.name");
	private static final String userHome = System.getProperties().getProperty("user.home");
	private static final String appDataDir;
	private static final String tileCacheDir;
	private static final File logDir;
	private static LinkedList<File> exampleHeaders = null;

	static {
		final String osName = System.getProperty("os.name").toLowerCase();
		// On Linux the directory name gets a leading dot, so it is hidden in the home directory;
		// other systems use the plain name.
		String appDirName = (osName.startsWith("linux")) ? ".NanoseismicSuiteDemo1.37" : "NanoseismicSuiteDemo1.37";
		appDataDir = userHome + File.separator + appDirName;
		tileCacheDir = appDataDir + File.separator + "tile_cache";
		logDir = new File(appDataDir + File.separator + "log");
	}

	public static void ensureDirectories() {
		ensureDirectory(appDataDir);
		ensureDirectory(tileCacheDir);
		ensureDirectory(logDir);
	}

	private static File ensureDirectory(String dirPath) {
		File dirFile = new File(dirPath);
		return ensureDirectory(dirFile);
	}

	public static File ensureDirectory(File dirFile) {
		// mkdirs also creates missing parent directories; if the path is absent and cannot be
		// made, a RuntimeException carrying the absolute path is thrown.
		if (!dirFile.exists() && !dirFile.mkdirs()) { throw new RuntimeException("could not create directory \""
				+ dirFile.getAbsolutePath() + "\""); }
		return dirFile;
	}

	public static File getLogDir() {
		return logDir;
	}

	public static String getUserHome() {
		return userHome;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getAppDataDir() {
		return appDataDir;
	}

	public static String dataPath(String str) {
		// The name is lower-cased, so "Traces" and "traces" resolve to the same subdirectory,
		// which is created if it is absent.
		final String dir = appDataDir + File.separator + str.toLowerCase();
		return ensureDirectory(dir).getAbsolutePath();
	}

	public static String getFileSeparator() {
		return File.separator;
	}

	public static String getLineSeparator() {
		return lineSeparator;
	}

	public static File canonicalFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			// On failure the file passed in is returned unchanged, so the caller still gets a
			// usable non-null File.
			AppLogger.logWarn(AppPaths.class, "Could not determine canonical path of " + file.getName()
					+ ", using: " + file.getAbsolutePath());
			return file;
		}
	}

	public static boolean isExampleHeader(File f) {
		if (exampleHeaders == null) {
			listExampleHeaders();
		}
		// Entries are stored as absolute files, so a relative argument is first resolved against
		// the working directory before comparison.
		if (exampleHeaders.contains(f.getAbsoluteFile())) return true;
		return false;
	}

	public static List<File> listExampleHeaders() {
		// Each call replaces the cached list, so later isExampleHeader calls see the result of the
		// latest scan.
		exampleHeaders = new LinkedList<>();
		Path p = findProjectRoot().toPath(), examps = null;
		int limit = 20;
		boolean foundExamps = false;
		// limit runs from 20 down to 0, so the start directory and up to 20 ancestors (21
		// directories in all) are checked for an ExampleData folder.
		while (p != null && limit >= 0) {
			if (Files.isDirectory(examps = p.resolve("ExampleData"))) {
				foundExamps = true;
				break;
			}
			p = p.getParent();
			limit--;
		}
		if (!foundExamps) return exampleHeaders;
		// Only direct subdirectories are scanned; in each, a child named header.fhd in any letter
		// case counts, and if several match, the last one listed wins.
		for (File f : examps.toFile().listFiles()) {
			File header = null;
			if (f.isDirectory()) {
				for (File child : f.listFiles()) {
					if (child.getName().toLowerCase().equals("header.fhd")) header = child;
				}
			}
			if (header != null) exampleHeaders.add(header.getAbsoluteFile());
		}
		return exampleHeaders;
	}

	public static File findProjectRoot() {
		try {
			File pwd = new File(SuiteManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			pwd = canonicalFile(pwd);
			// For a jar inside a lib folder, the root is the folder above lib, e.g.
			// /opt/app/lib/suite.jar gives /opt/app; any other location is returned as it is.
			if (pwd.getParentFile().getName().toLowerCase().contentEquals("lib")) {
				pwd = pwd.getParentFile().getParentFile();
			}
			return pwd;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Reached only when the code-source URL cannot be turned into a URI.
		return null;
	}

	public static String joinPath(String... parts) {
		return String.join(File.separator, parts);
	}

	public static String getTileCacheDir() {
		return tileCacheDir;
	}

}
