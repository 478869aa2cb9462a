/*
 * Round-trips a marked sonogram detection through the knowledge base's detection.xml and checks
 * that every saved field, marker and amplitude comes back. A fresh DetectionManager reads the file
 * when it is built, so save must come before the second instance is created. The test then checks
 * that getAllDetections puts files from the bulletins folder ahead of the marked detections. Last,
 * it checks that an unreadable detection file is kept as a .bak by the next save.
 */
package edu.pritadex.commons.suite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.detection.BulletinEvent;
import edu.pritadex.commons.detection.Detection;
import edu.pritadex.commons.detection.EventType;
import edu.pritadex.commons.detection.NoteDetection;
import edu.pritadex.commons.detection.SonoViewDetection;
import edu.pritadex.commons.detection.SonoViewPick;
import edu.pritadex.commons.detection.TraceViewAmplitude;
import edu.pritadex.commons.detection.TraceViewAmplitudeList;
import edu.pritadex.commons.detection.TraceViewState;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;
import edu.pritadex.commons.util.TimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DetectionManagerTest {

	@TempDir
	Path dir;

	@Test
	void savesMarkedDetectionsAndMergesFileDetections() throws Exception {
		// The project must be loaded first, since save writes into its knowledge base directory.
		ProjectLoader.loadProject(TestProject.create(dir, 100, 100f, "STA-C HHZ"));
		long start = TimeUtils.parseCalendar("2024-01-01 02:40:00.123").getTimeInMillis();
		TraceViewAmplitudeList amplitudes = new TraceViewAmplitudeList();
		amplitudes.setFreqmin(1.5f);
		amplitudes.setAmplitudes(new LinkedList<>(List.of(new TraceViewAmplitude(), new TraceViewAmplitude())));
		// The pick lies 1001 ms after the start and the modified time 7 ms after it, so each
		// timestamp can be told apart after reloading. The X-Y part of the pick id is the key that
		// getMarker and selectDetections match on below.
		SonoViewDetection marked = new SonoViewDetection(start, 2500, new SonoViewPick(start + 1001, "STA-C-HHZ,X-Y"), "me",
				start + 7, EventType.fromCode("local"), new TraceViewState(), amplitudes);
		marked.setComment("felt");
		DetectionManager manager = SuiteManager.INSTANCE.getEventFileManager();
		manager.detections.add(marked);
		manager.save();
		assertTrue(new File(SuiteManager.INSTANCE.getKnowledgebase().knowbaseDir, "detection.xml").isFile());

		File bulletins = Files.createDirectory(dir.resolve("knowbase").resolve("bulletins")).toFile();
		// notes.txt holds one note line. none.fdsn holds only a comment header, so it adds no
		// events, as the loadBulletin check below confirms.
		Files.writeString(bulletins.toPath().resolve("notes.txt"), "2024-01-01 01:00:00,a note\n");
		Files.writeString(bulletins.toPath().resolve("none.fdsn"), "#only a header line\n");

		DetectionManager again = new DetectionManager();
		assertEquals(1, again.detections.size());
		SonoViewDetection d = again.detections.get(0);
		assertEquals(start, d.getStartTimeMs());
		assertEquals(start + 1001, d.getPick().getTimeMs());
		assertEquals(start + 7, d.getTimeModifiedMs());
		assertEquals(2500, d.getDurationMs());
		assertEquals("local", d.getEventClass().code);
		assertEquals("felt", d.getComment());
		assertEquals(Long.valueOf(start + 1001), d.getMarker("X-Y"));
		assertEquals(1.5f, d.getAmplitudes().getFreqmin());
		assertEquals(2, d.getAmplitudes().getAmplitudes().size());
		assertEquals(2, d.deepclone().getAmplitudes().getAmplitudes().size());
		// Times are passed in seconds as doubles, and this window runs from 2 s to 9 s after the
		// start. A channel id that no pick carries selects nothing.
		assertEquals(List.of(d), DetectionManager.selectDetections(again.detections, "X-Y", (start + 2000) / 1000.0, (start + 9000) / 1000.0));
		assertEquals(0, DetectionManager.selectDetections(again.detections, "STA-C-HHN", start / 1000.0, (start + 9000) / 1000.0).size());

		// bulletins and notes first, then the marked detections
		List<Detection> all = again.getAllDetections();
		// The two entries are the note from notes.txt, followed by d.
		assertEquals(2, all.size());
		assertTrue(all.get(0) instanceof NoteDetection);
		assertEquals(d, all.get(1));
		assertEquals(0, BulletinEvent.loadBulletin(bulletins.toPath().resolve("none.fdsn").toFile()).size());

		// a detection file that cannot be read is kept aside, not overwritten by the next save
		Path xml = dir.resolve("knowbase").resolve("detection.xml");
		// A truncated XML document that the manager cannot parse.
		Files.writeString(xml, "<detectionXml><detections>");
		DetectionManager broken = new DetectionManager();
		// The unreadable file leaves the list empty instead of making the constructor fail.
		assertEquals(0, broken.detections.size());
		broken.save();
		// The unparsed text is still there, unchanged, in detection.xml.bak after save.
		assertEquals("<detectionXml><detections>", Files.readString(dir.resolve("knowbase").resolve("detection.xml.bak")));
	}
}
