/*
 * Checks that BulletinEvent.loadBulletin reads a pipe-separated FDSN-style event list and places
 * one onset marker per station. It uses a two-station project whose geometry is set by hand. Only
 * the strong, well-formed event survives, and its start and end times come from the earliest and
 * latest station onset.
 */
package edu.pritadex.commons.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.knowledgebase.KnowledgeSet;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;
import edu.pritadex.commons.util.TimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulletinEventTest {

	@TempDir
	Path dir;

	/** Stations STA at the reference point (50 N, 10 E) and FAR 500 km east of it. */
	static void loadTwoStations(Path dir) throws Exception {
		// Loading the project also makes its knowledge base available through
		// SuiteManager.INSTANCE, which the next lines edit.
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f, "STA-C HHZ", "FAR-C HHZ"));
		KnowledgeSet kb = SuiteManager.INSTANCE.getKnowledgebase();
		kb.campaign.getReferencePoint().setLatitude(50);
		kb.campaign.getReferencePoint().setLongitude(10);
		// FAR sits 500 km east of the reference point. The event at 50 N, 20 E lies about 715 km
		// east of that point, which leaves FAR about 215 km away.
		kb.stations.getSNSById("FAR").getCenter().setXOffsetKm(500);
	}

	static File bulletin(Path dir) throws Exception {
		// After the column header, the rows give a time with milliseconds, a time without them and
		// a zero magnitude, an unparsable time, and a row of only two fields.
		return Files.writeString(dir.resolve("events.fdsn"), String.join("\n",
				"#EventID|Time|Latitude|Longitude|Depth/km|Author|Catalog|Contributor|ContributorID|MagType|Magnitude|MagAuthor|EventLocationName|EventType",
				"1|2024-01-01T00:10:00.000|50.0|20.0|10|a|b|c|d|ML|5.0|x|Strong one|earthquake",
				"2|2024-01-01T00:20:00|50.0|20.0|10|a|b|c|d|ML|0.0|x|Weak one|earthquake",
				"3|not a time|50.0|20.0|10|a|b|c|d|ML|5.0|x|Bad one|earthquake",
				"short|line")).toFile();
	}

	@Test
	void onsetsAtStationsFromTauP() throws Exception {
		loadTwoStations(dir);
		List<BulletinEvent> events = BulletinEvent.loadBulletin(bulletin(dir));
		// the weak event is too small for the nearest station, the bad line is skipped
		assertEquals(1, events.size());
		BulletinEvent e = events.get(0);
		long origin = TimeUtils.parseCalendar("2024-01-01 00:10:00").getTimeInMillis();
		assertEquals(origin, e.getTimestamp());
		assertEquals("M5.0 Strong one", e.getLabel());
		// The EventType column ends up in the region field.
		assertEquals("earthquake", e.region);

		// FAR lies about 215 km (1.9 deg) from the event, STA about 715 km (6.4 deg): P at
		// crustal/upper-mantle speeds arrives after roughly 30 s and 95 s
		long far = e.getMarker("FAR") - origin;
		long sta = e.getMarker("STA") - origin;
		assertTrue(far > 25000 && far < 40000, "FAR onset " + far);
		assertTrue(sta > 85000 && sta < 105000, "STA onset " + sta);
		assertEquals("FAR", e.getEarliestSiteId());
		assertEquals(origin + far, e.getStartTimeMs());
		assertEquals(origin + sta, e.getEndTimeMs());
		assertNull(e.getMarker("NONE"));
	}
}
