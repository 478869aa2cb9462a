/*
 * Tests MiniSeedToCSS, which scans miniSEED data and writes a header line for each continuous
 * segment: in a background worker run with execute() and get(), through the static probeFile, and
 * as a command in its own JVM. segmentedFile() builds one file that breaks once at a time gap and
 * once at a rate change. The tests check the segment fields, byte offsets and written lines, that
 * probed files are closed again, and that a write failure reaches get().
 */
package edu.pritadex.commons.model.tracefiles.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.tracefileindex.FrequencyConversion;
import edu.pritadex.commons.model.tracefiles.MiniSeedRecords;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiniSeedToCSSTest {

	static final double E = 1704067200.0;

	@TempDir
	Path dir;

	private static int[] ramp(int n) {
		int[] s = new int[n];
		for (int i = 0; i < n; i++)
			s[i] = i % 50;
		return s;
	}

	/** 1000 samples at 100 Hz, a 10 s gap, 500 at 100 Hz, then 300 at 50 Hz without a gap. */
	private File segmentedFile(String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first 1000 samples at 100 Hz end at E + 10 and the next part starts at E + 20, a 10
		// s gap. The 500 samples at 100 Hz end at E + 25, where the 50 Hz part begins, so that
		// break is the rate alone.
		out.write(MiniSeedRecords.records("ABC", "HHZ", E, 100, ramp(1000), 512, false, false, 0));
		out.write(MiniSeedRecords.records("ABC", "HHZ", E + 20, 100, ramp(500), 512, false, false, 0));
		out.write(MiniSeedRecords.records("ABC", "HHZ", E + 25, 50, ramp(300), 512, false, false, 0));
		Files.createDirectories(dir.resolve("data"));
		return Files.write(dir.resolve("data").resolve(name), out.toByteArray()).toFile();
	}

	private static void assertSegment(HeaderLine h, double epoch, long count, float rate) {
		assertEquals(epoch, h.epoch, 1e-3);
		assertEquals(count, h.sampleCount);
		assertEquals(rate, h.sampleRate);
		assertEquals("ms", h.dataType);
		assertEquals("XX.ABC.", h.station);
		assertEquals("HHZ", h.channel);
	}

	@Test
	void workerSplitsAtGapAndRateChange() throws Exception {
		File data = segmentedFile("a.mseed");
		File header = dir.resolve("out.sht").toFile();
		// Given the temporary directory as the last argument, the worker writes the data directory
		// as "./data", relative to it. FrequencyConversion(1, 2) shows up as calibm 1 and calper 2
		// in the written line.
		MiniSeedToCSS worker = new MiniSeedToCSS(dir.toFile(), header, new FrequencyConversion(1, 2), true, dir.toString());
		worker.execute();
		@SuppressWarnings("unchecked")
		List<HeaderLine> lines = (List<HeaderLine>) worker.get();
		assertEquals(3, lines.size());
		assertSegment(lines.get(0), E, 1000, 100f);
		assertSegment(lines.get(1), E + 20, 500, 100f);
		assertSegment(lines.get(2), E + 25, 300, 50f);
		// The first segment begins at the start of the file.
		assertEquals(0, lines.get(0).byteOffset);
		assertEquals("./data", lines.get(0).directory);
		List<String> written = Files.readAllLines(header.toPath());
		assertEquals(3, written.size());
		// Expected fields: day, epoch with 5 decimals, network.station.location with an empty
		// location, channel, count, rate, calibm, calper with 8 decimals, type, directory, file
		// and byte offset, then a trailing space.
		assertEquals("2024001 1704067220.00000 XX.ABC. HHZ 500 100.0 1.00000000 2.00000000 ms ./data a.mseed "
				+ lines.get(1).byteOffset + " ", written.get(1));

		// Probing on its own keeps the parent directory as it is, and gives the same offsets as
		// the worker.
		List<HeaderLine> probed = MiniSeedToCSS.probeFile(data);
		assertEquals(3, probed.size());
		assertEquals(data.getParent(), probed.get(2).directory);
		assertEquals(lines.get(2).byteOffset, probed.get(2).byteOffset);

		// every probed file is closed again
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			MiniSeedToCSS.probeFile(data);
		assertTrue(new File("/proc/self/fd").list().length - open < 10);

		// a header that cannot be written fails the run
		MiniSeedToCSS failing = new MiniSeedToCSS(data, dir.resolve("none").resolve("out.sht").toFile(), new FrequencyConversion(1, 2), true, "");
		failing.execute();
		assertThrows(ExecutionException.class, failing::get);
	}

	@Test
	void commandWritesHeaderBesideTheData() throws Exception {
		segmentedFile("b.mseed");
		// started as users start it, in a JVM of its own that ends when main returns
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), MiniSeedToCSS.class.getName(),
				"--calper=3.0", "--calibm=0.5", dir.resolve("data").toString()).inheritIO().start();
		assertEquals(0, p.waitFor());
		// Without a header argument, the command writes header.sht into the data directory.
		List<String> written = Files.readAllLines(dir.resolve("data").resolve("header.sht"));
		assertEquals(3, written.size());
		String[] f = written.get(2).split(" ");
		// Field 4 is the count of the 50 Hz segment. Fields 6 and 7 are calibm and calper, in that
		// order, with 8 decimals.
		assertEquals("300", f[4]);
		assertEquals("0.50000000", f[6]);
		assertEquals("3.00000000", f[7]);
	}
}
