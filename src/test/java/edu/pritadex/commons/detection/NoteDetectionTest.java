/*
 * Checks that NoteDetection.loadNotes reads one note per line of time and comment. It skips the
 * comment header and lines whose time does not parse, and it returns null for a missing file.
 */
package edu.pritadex.commons.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.pritadex.commons.util.TimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoteDetectionTest {

	@TempDir
	Path dir;

	@Test
	void readsOneNotePerLine() throws Exception {
		// The file sits in a bulletins directory because the default label gives its path as
		// ../bulletins/notes.txt. The first note's comment keeps its own comma, and the
		// tab-separated comment is trimmed.
		File f = Files.writeString(Files.createDirectory(dir.resolve("bulletins")).resolve("notes.txt"), String.join("\n",
				"# time, comment", "2024-01-01 10:00:00.250,first, second", "not a time,x", "2024-01-01T11:00:00\t  tabbed  ",
				"2024-01-01 12:00:00")).toFile();
		List<NoteDetection> notes = NoteDetection.loadNotes(f);
		assertEquals(3, notes.size());
		// The .250 fraction adds 250 ms to the whole-second time.
		assertEquals(TimeUtils.parseCalendar("2024-01-01 10:00:00").getTimeInMillis() + 250, notes.get(0).getIndexTimeMs());
		assertEquals("first, second", notes.get(0).getLabel());
		assertEquals("tabbed", notes.get(1).getComment());
		// without a comment, the label names the file
		assertEquals("from .." + File.separator + "bulletins" + File.separator + "notes.txt", notes.get(2).getLabel());
		assertEquals(notes.get(2).getStartTimeMs(), notes.get(2).getEndTimeMs());
		assertNull(NoteDetection.loadNotes(dir.resolve("missing").toFile()));
	}
}
