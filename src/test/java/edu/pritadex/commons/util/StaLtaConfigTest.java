/*
 * Loads a project so the knowledge base folder exists, then checks that the STA/LTA configuration
 * file lies in it. A missing file must keep the defaults. Setters must report property changes,
 * and stored values must come back in a fresh instance, while a value never set must keep its
 * default.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.suite.SuiteManager;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaLtaConfigTest {

	@TempDir
	Path dir;

	@Test
	void roundTripsThroughStaltaXml() throws Exception {
		// The default file path comes from the suite's knowledge base, so a project has to be
		// loaded before the configuration is created.
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f, "STA-C HHZ"));
		StaLtaConfig c = new StaLtaConfig();
		assertEquals(new File(SuiteManager.INSTANCE.getKnowledgebase().knowbaseDir, "stalta.xml").getAbsolutePath(), c.DEFAULT_CONFIGFILE);
		// nothing stored yet: the defaults stay
		c.load();
		assertEquals(120, c.getPackageLen());

		List<String> changed = new ArrayList<>();
		// Each change event's property name is recorded, so the test can confirm that
		// setPackageLen fired one.
		c.addPropertyChangeListener(e -> changed.add(e.getPropertyName()));
		c.setPackageLen(60);
		c.setNsta(1.5);
		c.setSnsNr(new int[] {3, 4});
		c.setTriggerMethod(StaLtaConfig.StaLtaTriggerMethod.values()[0]);
		c.setGlobalstart(1.25e9);
		c.store();
		assertTrue(changed.contains("packageLen"));

		StaLtaConfig back = new StaLtaConfig();
		back.load();
		assertEquals(60, back.getPackageLen());
		assertEquals(1.5, back.getNsta());
		assertArrayEquals(new int[] {3, 4}, back.getSnsNr());
		assertEquals(StaLtaConfig.StaLtaTriggerMethod.values()[0], back.getTriggerMethod());
		assertEquals(1.25e9, back.getGlobalstart());
		// Fu is never set, so the 40 that comes back is the default written by store.
		assertEquals(40.0f, back.getFu());
	}
}
