/*
 * Loads a generated three-trace project from a temporary folder. The shared SuiteManager must
 * afterwards hold the working folder, default project directories, trace provider, knowledge base
 * stations, an empty detection list and a zeroed event window.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.tracefileindex.TraceCache;
import edu.pritadex.commons.suite.SuiteManager;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectLoaderTest {

	@TempDir
	Path dir;

	@Test
	void loadsProjectIntoSuiteManager() throws Exception {
		File header = TestProject.create(dir, 200, 100f, "NET.S1C. HHZ", "NET.S1C. HHN", "NET.S1C. HHE");
		TraceCache cache = ProjectLoader.loadProject(header);

		String[] ids = cache.getStations();
		Arrays.sort(ids);
		// The space in each generated trace ID comes back as '-' in the cache's station IDs.
		assertArrayEquals(new String[] {"NET.S1C.-HHE", "NET.S1C.-HHN", "NET.S1C.-HHZ"}, ids);
		SuiteManager suite = SuiteManager.INSTANCE;
		// The working folder is compared in canonical form.
		assertEquals(dir.toFile().getCanonicalFile(), suite.getWorkingFolder());
		assertEquals(ProjectDirectories.ProjectMode.DEFAULT, suite.getProjectDirectories().mode);
		assertTrue(suite.getProjectDirectories().exportDir.isDirectory());
		// The loader writes into the singleton SuiteManager, so its state is shared with anything
		// else that loads a project in the same JVM.
		assertEquals(3, suite.getTraceProvider().getTraceIds().length);
		assertEquals("S1", suite.getKnowledgebase().stations.getAllSNS()[0].getID());
		assertEquals(0, suite.getEventFileManager().getAllDetections().size());
		assertEquals(0L, suite.getGlobalEventWindowModel().startEpochMs);
	}
}
