/*
 * Zips a two-level folder with ZipUtils and reads the archive back. It checks the entry names,
 * their platform separators and one entry's content.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilsTest {

	@TempDir
	Path dir;

	@Test
	void zipsEveryFileOfTheFolderTree() throws Exception {
		Path kb = Files.createDirectories(dir.resolve("kb").resolve("layer"));
		Files.writeString(kb.resolve("a.lml"), "name=a");
		Files.writeString(dir.resolve("kb").resolve("campaign.xml"), "<campaign/>");
		File zip = dir.resolve("out.zip").toFile();
		// The constructor alone does the zipping: source folder first, then the target archive.
		new ZipUtils(dir.resolve("kb").toString(), zip.toString());

		Set<String> names = new TreeSet<>();
		String content = null;
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				// Doubled separators are collapsed before comparing, so entry names that contain
				// them still match.
				names.add(e.getName().replace(File.separator + File.separator, File.separator));
				if (e.getName().endsWith("a.lml"))
					content = new String(in.readAllBytes());
			}
		}
		String sep = File.separator;
		// Entries are rooted at Event_knowbase, not at the source folder name kb, and they use the
		// platform separator instead of '/'.
		assertEquals(Set.of("Event_knowbase" + sep + "campaign.xml", "Event_knowbase" + sep + "layer" + sep + "a.lml"), names);
		assertEquals("name=a", content);
	}
}
