/*
 * Loads the trace cache from a project header file and, only when that succeeds, makes it and the
 * project's directories the suite's current data; any load exception is printed and null is
 * returned.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.model.tracefileindex.TraceCache;
import edu.pritadex.commons.suite.SuiteManager;

import java.io.File;

public final class ProjectLoader {

	/**
	 * 
	 * @param headerFile
	 *            the header file (*.fhd) of the project to load
	 */
	public static TraceCache loadProject(final File headerFile) {
		TraceCache loadedEntries = new TraceCache();
		try {
			loadedEntries.load(headerFile);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ProjectDirectories loadedDirs = new ProjectDirectories(headerFile);
		SuiteManager.INSTANCE.setCurrentData(loadedDirs, loadedEntries);
		return loadedEntries;
	}

}
