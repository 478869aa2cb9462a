/*
 * Tests TraceCache, which loads header files naming trace data files, groups their traces under
 * one key per station and channel, and cuts time windows out of them as ArraySeismogram objects.
 * Each test writes big-endian int sample files and a header that lists them into a temporary
 * directory, then loads the header. It then checks the inventory, unloading and the samples read.
 * trace() writes its data file and returns the matching header line, so a header can only be
 * written once the lines it holds have been built.
 */
package edu.pritadex.commons.model.tracefileindex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceCacheTest {

	static final double E = 1704067200.0;

	@TempDir
	Path dir;

	/** 100 samples at 10 Hz: first + 0, first + 1, ... as big-endian ints. */
	private String trace(String name, String channel, double epoch, int first) throws Exception {
		// 100 samples of 4 bytes each fill exactly 400 bytes.
		ByteBuffer b = ByteBuffer.allocate(400);
		for (int i = 0; i < 100; i++)
			b.putInt(first + i);
		Files.write(dir.resolve(name), b.array());
		// calibm 1, calper 2 pi: calibration 1
		return String.format(Locale.US, "2024001 %.5f STA %s 100 10.0 1.0 6.28318531 s4 ./ %s 0%n", epoch, channel, name);
	}

	private File header(String name, String content) throws Exception {
		return Files.writeString(dir.resolve(name), content).toFile();
	}

	@Test
	void inventoryByTraceIdAndUnload() throws Exception {
		// z1 and z2 are both HHZ: z1 covers 10 s from E (100 samples at 10 Hz), and z2 starts at E
		// + 15, which leaves a 5 s hole between them.
		File z = header("z.fhd", trace("z1", "HHZ", E, 0) + trace("z2", "HHZ", E + 15, 1000));
		File n = header("n.fhd", trace("n1", "HHN", E, 500));
		TraceCache cache = new TraceCache();
		cache.load(z);
		cache.load(n);
		String[] stations = cache.getStations();
		Arrays.sort(stations);
		// Keys join station and channel with a hyphen, so the two HHZ files of z give a single
		// key.
		assertArrayEquals(new String[] {"STA-HHN", "STA-HHZ"}, stations);
		assertTrue(cache.hasStation("STA-HHN"));
		// The count is of loaded headers: z lists two data files yet counts once.
		assertEquals(2, cache.getFileCount());
		// the channels of one station stay apart
		assertEquals(500f, cache.getTrace("STA-HHN", E, E + 1).getSample(0));
		assertEquals(0f, cache.getTrace("STA-HHZ", E, E + 1).getSample(0));

		cache.unload(z);
		assertArrayEquals(new String[] {"STA-HHN"}, cache.getStations());
		assertFalse(cache.hasStation("STA-HHZ"));
		assertArrayEquals(new File[] {n}, cache.getFiles());
		// Once its header is unloaded, asking for a key throws instead of returning an empty
		// trace.
		assertThrows(IllegalArgumentException.class, () -> cache.getTrace("STA-HHZ", E, E + 1));
	}

	@Test
	void stitchesFilesOfOneChannelWithNaNInTheGap() throws Exception {
		TraceCache cache = new TraceCache();
		// The later file is listed first, and the start time of E checked below shows the traces
		// end up ordered by epoch.
		cache.load(header("h.fhd", trace("b", "HHZ", E + 15, 1000) + trace("a", "HHZ", E, 0)));
		SiteInfo info = cache.getStation("STA-HHZ");
		assertEquals(E, info.getStartTime(), 1e-9);
		// The end is the last sample of b, at E + 15 + 99 / 10 = E + 24.9, and the count 249
		// equals that 24.9 s span times 10 Hz.
		assertEquals(E + 24.9, info.getEndTime(), 1e-6);
		assertEquals(10f, info.getSampleRate());
		assertEquals(249, info.getSampleCount());
		assertEquals("STA", info.getStationName());
		assertEquals("HHZ", info.getStationChannel());

		// 5 s from the first file, 5 s of gap, 5 s from the second file
		ArraySeismogram s = cache.getTrace("STA-HHZ", E + 5, E + 20);
		// A 15 s window at 10 Hz holds 150 samples.
		assertEquals(150, s.getSampleCount());
		assertEquals(E + 5, s.epochTime, 1e-9);
		float[] v = s.getAllSamples();
		// E + 5 is index 50 of file a, whose values are 0 + i, so v[0..49] hold 50..99, v[50..99]
		// fall in the E + 10 .. E + 15 hole, and v[100] is b's first sample 1000.
		assertEquals(50f, v[0]);
		assertEquals(99f, v[49]);
		for (int i = 50; i < 100; i++)
			assertTrue(Float.isNaN(v[i]), "gap at " + i);
		assertEquals(1000f, v[100]);
		assertEquals(1049f, v[149]);
		// before and after the data
		float[] outside = cache.getTrace("STA-HHZ", E - 1, E + 0.5).getAllSamples();
		assertTrue(Float.isNaN(outside[0]));
		assertEquals(0f, outside[10]);
	}
}
