/*
 * Checks the file helpers inside a temporary folder: reading floats line by line, skipping an
 * exact number of stream bytes, listing a tree with and without recursion, and deleting contents
 * recursively.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtils2Test {

	@TempDir
	Path dir;

	@Test
	void fileHelpers() throws Exception {
		Path floats = Files.writeString(dir.resolve("f.txt"), "1.5\n-2\n3e2\n");
		// Each line is parsed as one float, so "3e2" becomes 300.
		assertArrayEquals(new float[] {1.5f, -2f, 300f}, FileUtils2.readFloats(floats.toString()));
		// A file that does not exist yields an empty array, not an exception.
		assertEquals(0, FileUtils2.readFloats(dir.resolve("none").toString()).length);

		ByteArrayInputStream in = new ByteArrayInputStream(new byte[10]);
		FileUtils2.skipFully(in, 8);
		assertEquals(2, in.available());
		// Only 2 of the 10 bytes are left, so skipping 3 more throws EOFException.
		assertThrows(EOFException.class, () -> FileUtils2.skipFully(in, 3));

		Path sub = Files.createDirectories(dir.resolve("tree").resolve("sub"));
		Files.writeString(sub.resolve("x"), "x");
		File tree = dir.resolve("tree").toFile();
		// Without recursion only the direct child folder is listed. With recursion that folder
		// comes before its file, and a plain file lists as itself.
		assertEquals(List.of(sub.toString()), FileUtils2.listPaths(tree, false));
		assertEquals(List.of(sub.toString(), sub.resolve("x").toString()), FileUtils2.listPaths(tree, true));
		assertEquals(List.of(floats.toString()), FileUtils2.listPaths(floats.toFile(), true));

		// For a single file the returned list has one entry. For the folder it is empty, and the
		// folder itself remains, with nothing left inside it.
		assertEquals(1, FileUtils2.deleteRecursively(floats.toFile()).size());
		assertTrue(FileUtils2.deleteRecursively(tree).isEmpty());
		assertTrue(tree.isDirectory());
		assertEquals(0, tree.list().length);
	}
}
