/*
 * Runs M24ToCSS in a separate JVM on a directory of synthetic M24 files and checks the header it
 * writes. The arguments are the input directory, the header path, calper, calibm and 7, the value
 * that shows up in the station names. The header is then read back through TraceFileLoader, to
 * show that its lines point at int32 samples right after the 240-byte file header.
 */
package edu.pritadex.commons.model.tracefiles.converters.m24;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.model.tracefileindex.TraceFileLoader;
import edu.pritadex.commons.model.tracefiles.CachedTraceReader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class M24ToCSSTest {

	@TempDir
	Path dir;

	/** An M24 file: 240-byte little-endian header, then int32 samples. */
	private void m24(String name, int zeroBasedDay, int[] samples) throws Exception {
		// The absolute putShort and putInt calls fill only the header fields being tested and
		// leave the rest of the 240 bytes zero. The samples follow from byte 240.
		ByteBuffer b = ByteBuffer.allocate(240 + 4 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort(28, (short) 1); // valid
		b.putShort(156, (short) 2024);
		b.putShort(158, (short) zeroBasedDay);
		b.putShort(200, (short) 10000); // 1e6 / 10000 = 100 Hz
		b.putInt(228, samples.length);
		b.position(240);
		for (int v : samples)
			b.putInt(v);
		Files.write(dir.resolve("in").resolve(name), b.array());
	}

	@Test
	void writesOneLinePerFileSortedByStart() throws Exception {
		Files.createDirectory(dir.resolve("in"));
		m24("x.d1.c0", 5, new int[] {1, 2, 3, 4});
		m24("x.d2.c1", 3, new int[] {-7, 8});
		// The file holds valid M24 content, so only its name keeps it out.
		m24("notes.txt", 1, new int[] {0}); // outside the naming scheme: no line
		Path header = dir.resolve("header.fhd");
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), M24ToCSS.class.getName(),
				dir.resolve("in").toString(), header.toString(), "3.14159265", "1.0", "7").inheritIO().start();
		assertEquals(0, p.waitFor());

		List<String> lines = Files.readAllLines(header);
		// The day-3 file comes first although it was written second.
		assertEquals(2, lines.size());
		// day 3 (zero-based) is 2024-01-04, day of year 004
		assertEquals("2024004 1704326400.000 S7N SZ 2 100.0 1.000000 3.141593 i4 " + dir.resolve("in") + " x.d2.c1 240", lines.get(0));
		assertEquals("2024006", lines.get(1).substring(0, 7));
		assertEquals("S7C SZ 4", lines.get(1).split(" ", 3)[2].substring(0, 8));

		// the header reads back: calibration 2 pi 1.0 / 3.14159265 = 2
		List<CachedTraceReader> readers = TraceFileLoader.loadTraceFiles(header.toFile());
		FloatBuffer b = FloatBuffer.allocate(2);
		readers.get(0).readCached(b, readers.get(0).epochTime);
		// -7 and 8 times calibration 2.
		assertEquals(-14f, b.get(0), 1e-4f);
		assertEquals(16f, b.get(1), 1e-4f);
	}
}
