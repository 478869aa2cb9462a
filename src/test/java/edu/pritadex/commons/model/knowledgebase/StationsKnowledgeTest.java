/*
 * Checks how StationsKnowledge groups trace channels into sites and stations. A trace id joins the
 * two parts of a channel name with a dash, and sites are named like S1-C or S1-E. A station whose
 * only site lacks a Z trace is disabled and left out of the site and trace lookups. The test also
 * checks the campaign's sampling-rate presets.
 */
package edu.pritadex.commons.model.knowledgebase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.pritadex.commons.model.SNS;
import edu.pritadex.commons.model.Site;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StationsKnowledgeTest {

	@TempDir
	Path dir;

	@Test
	void mapsChannelsToStationsAndSites() throws Exception {
		// S1 gets a centre site with three components plus an east site, STA a centre site with Z
		// only, and S2 a centre site with N only.
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f,
				"NET.S1C. HHZ", "NET.S1C. HHN", "NET.S1C. HHE", "NET.S1E. HHZ", "STA-C HHZ", "X.S2C. HHN"));
		StationsKnowledge stations = SuiteManager.INSTANCE.getKnowledgebase().stations;

		SNS[] all = stations.getAllSNS();
		assertEquals("[S1, S2, STA]", Arrays.toString(Arrays.stream(all).map(SNS::getID).toArray()));
		SNS s1 = all[0];
		Site center = s1.getCenter();
		assertEquals("S1-C", center.getId());
		assertEquals("NET.S1C.-HHZ", center.getTraceZ());
		assertEquals("NET.S1C.-HHN", center.getTraceNS());
		assertEquals("NET.S1C.-HHE", center.getTraceEW());
		assertEquals("S1-E", s1.getEast().getId());
		assertEquals("STA-C", all[2].getCenter().getId());

		// a site without a Z component disables its station
		assertFalse(all[1].isEnabled());
		assertEquals(2, stations.getAllActiveSNS().length);
		assertEquals(3, stations.getAllSites().size());

		assertSame(s1, stations.getSNSByTraceId("NET.S1C.-HHN"));
		assertSame(s1, stations.getSNSBySiteId("S1-E"));
		assertSame(center, stations.getSiteById("S1-C"));
		assertNull(stations.getSiteById("S2-C"));
		assertNull(stations.getSNSByTraceId("X.S2C.-HHN"));

		CampaignKnowledge campaign = SuiteManager.INSTANCE.getKnowledgebase().campaign;
		assertEquals(500f, campaign.getGlobalSamplerate()); // preset 1
		// Mode 99 has no preset and falls back to the middle one; the custom master rate keeps its
		// 500 Hz.
		campaign.setResamplingMode(99); // out of range: the middle preset, 40 Hz
		assertEquals(40f, campaign.getGlobalSamplerate());
		assertEquals(500f, campaign.getCustomResamplingMode().getMasterSamplingRate());
	}
}
