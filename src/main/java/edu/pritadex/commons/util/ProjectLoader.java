package edu.pritadex.commons.util;

import edu.pritadex.commons.model.tracefileindex.TraceCache;
import edu.pritadex.commons.suite.SuiteManager;

import java.io.File;

public final class ProjectLoader {

	/**
	 * 
	 * @param projectSettingsXML
	 *            the project file to load
	 */
	public static TraceCache loadProject(final File projectSettingsXML) {
		TraceCache loadedEntries;

		loadedEntries = new TraceCache();
		for (File f : loadedEntries.getFiles()) {
			loadedEntries.unload(f);
		}

		loadedEntries = new TraceCache();
		try {
			loadedEntries.load(projectSettingsXML);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Directories and cache are handed to SuiteManager only after a successful load.
		ProjectDirectories loadedDirs = new ProjectDirectories(projectSettingsXML);
		SuiteManager.INSTANCE.setCurrentData(loadedDirs, loadedEntries);
		return loadedEntries;
	}

}
