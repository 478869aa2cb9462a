/*
 * Loads a one-station project and checks the knowledge base files created for it and the campaign
 * times taken from the trace. It then edits campaign, station and layer settings and stores them.
 * A fresh KnowledgeSet built from the same project directories reads them back.
 */
package edu.pritadex.commons.model.knowledgebase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KnowledgeSetTest {

	@TempDir
	Path dir;

	@Test
	void createsDefaultsAndReloadsEdits() throws Exception {
		ProjectLoader.loadProject(TestProject.create(dir, 1000, 100f, "STA-C HHZ"));
		KnowledgeSet kb = SuiteManager.INSTANCE.getKnowledgebase();
		File knowbase = dir.resolve("knowbase").toFile();
		// Canonical files are compared so that relative parts or links in either path do not
		// matter.
		assertEquals(knowbase.getCanonicalFile(), kb.knowbaseDir.getCanonicalFile());
		assertTrue(new File(knowbase, "campaign.xml").isFile());
		assertTrue(new File(knowbase, "stations.xml").isFile());
		String[] layers = new File(knowbase, "layer").list();
		Arrays.sort(layers);
		assertArrayEquals(new String[] {"00_halfspace.lml", "01_1layer.lml", "02_IASPEI.lml", "03_NorthernGermany_178.lml"}, layers);

		// defaults taken from the traces: start and end of the data
		CampaignKnowledge campaign = kb.campaign;
		// The cast to long comes before the multiplication, so converting seconds to milliseconds
		// cannot overflow int.
		assertEquals((long) TestProject.EPOCH * 1000, campaign.getCampaignEpochStart());
		// The 9990 ms fit 1000 samples at 100 Hz: the last lies 999 / 100 = 9.99 s after the
		// first.
		assertEquals((long) TestProject.EPOCH * 1000 + 9990, campaign.getCampaignEpochEnd());

		campaign.setCampaignName("test campaign");
		campaign.getsFKMap().setLength(7.5);
		campaign.getpFKMap().setFup(9);
		campaign.getReferencePoint().setLatitude(52.5);
		campaign.setResamplingMode(3);
		campaign.getCustomResamplingMode().setMasterSamplingRate(333f);
		kb.stations.getAllSNS()[0].setLayermodel("IASPEI");
		kb.storeAll();

		// A second KnowledgeSet built from the same directories shows whether storeAll wrote the
		// edits out.
		KnowledgeSet again = new KnowledgeSet(SuiteManager.INSTANCE.getProjectDirectories());
		assertEquals("test campaign", again.campaign.getCampaignName());
		assertEquals(7.5, again.campaign.getsFKMap().getLength());
		assertEquals(9.0, again.campaign.getpFKMap().getFup());
		assertEquals(52.5, again.campaign.getReferencePoint().getLatitude());
		assertEquals(3, again.campaign.getResamplingMode());
		assertEquals(333f, again.campaign.getCustomResamplingMode().getMasterSamplingRate());
		assertEquals("IASPEI", again.stations.getSNSById("STA").getLayermodel());
		assertEquals(4, again.layers.layers.size());
		// The stored campaign XML holds an sfkmap element.
		assertTrue(Files.readString(knowbase.toPath().resolve("campaign.xml")).contains("<sfkmap>"));
	}
}
