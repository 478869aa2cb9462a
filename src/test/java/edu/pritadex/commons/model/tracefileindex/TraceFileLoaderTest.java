/*
 * Tests TraceFileLoader.loadTraceFiles, which turns each usable line of a .fhd header into a
 * CachedTraceReader. A line holds, in order, the day, epoch, station, channel, sample count, rate,
 * calibm, calper, data type, directory, file and byte offset. The tests write one signal in every
 * supported data type and read it back through readCached, which starts at an epoch, and read2,
 * which starts at a sample index. They also check that gaps and unreadable data come back as NaN
 * and which header lines are dropped. Expected values are twice the raw ones, because every line
 * uses calibm 1 and calper pi.
 */
package edu.pritadex.commons.model.tracefileindex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.model.tracefiles.MiniSeedRecords;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceFileLoaderTest {

	static final double EPOCH = 1704067200.0; // 2024-01-01 00:00:00 UTC
	static final int N = 1000;

	@TempDir
	Path dir;

	/** A tone plus a ramp: differences need 8 and 16 bits, so Steim uses several word codes. */
	static int[] signal() {
		int[] s = new int[N];
		for (int i = 0; i < N; i++)
			s[i] = (int) (1000 * Math.sin(i * 0.05)) + (i % 7) * 3 - 200;
		return s;
	}

	/** A header line with calibm 1 and calper pi: calibration 2 pi calibm / calper = 2. */
	static String line(String station, String type, int count, String directory, String file) {
		return String.format(Locale.US, "2024001 %.5f %s HHZ %d 100.0 1.0 3.14159265 %s %s %s 0%n", EPOCH, station, count, type, directory, file);
	}

	/** Ints, or with a non-zero unit floats of value times unit. */
	private static byte[] numbers(int[] raw, int size, ByteOrder order, float unit) {
		ByteBuffer b = ByteBuffer.allocate(raw.length * size).order(order);
		for (int v : raw) {
			// Size 2 always writes shorts and ignores unit. With size 4, a unit of 0 gives ints.
			if (size == 2)
				b.putShort((short) v);
			else if (unit != 0)
				b.putFloat(v * unit);
			else
				b.putInt(v);
		}
		return b.array();
	}

	@Test
	void readsEveryDataTypeCalibrated() throws Exception {
		int[] raw = signal();
		int[] packed = new int[N];
		for (int i = 0; i < N; i++)
			packed[i] = (raw[i] << 2) | 3; // gain code 3: no shift
		Map<String, byte[]> data = new LinkedHashMap<>();
		data.put("s4", numbers(raw, 4, ByteOrder.BIG_ENDIAN, 0));
		data.put("i4", numbers(raw, 4, ByteOrder.LITTLE_ENDIAN, 0));
		data.put("t4", numbers(raw, 4, ByteOrder.BIG_ENDIAN, 1e-9f)); // read back times 1e9
		data.put("f4", numbers(raw, 4, ByteOrder.LITTLE_ENDIAN, 1f)); // plain floats
		data.put("i2", numbers(raw, 2, ByteOrder.LITTLE_ENDIAN, 0));
		data.put("pd", numbers(packed, 2, ByteOrder.LITTLE_ENDIAN, 0));
		StringBuilder text = new StringBuilder();
		for (int v : raw)
			text.append(v).append('\n');
		// d0 is plain text, one decimal integer per line.
		data.put("d0", text.toString().getBytes());
		// The loops add twelve miniSEED variants. The name is the record-size prefix, then "2" for
		// Steim2, then "l" for little-endian; for example "m12l" means 1024-byte Steim2
		// little-endian records.
		int[] lengths = {512, 1024, 4096};
		String[] prefixes = {"ms", "m1", "m4"};
		for (int l = 0; l < 3; l++) {
			for (boolean steim2 : new boolean[] {false, true}) {
				for (boolean little : new boolean[] {false, true}) {
					String type = prefixes[l] + (steim2 ? "2" : "") + (little ? "l" : "");
					data.put(type, MiniSeedRecords.records("ST", "HHZ", EPOCH, 100, raw, lengths[l], steim2, little, 0));
				}
			}
		}
		// Steim1 records whose frames hold five values more than the record counts
		data.put("nx", MiniSeedRecords.records("ST", "HHZ", EPOCH, 100, raw, 512, false, false, 5));

		Files.createDirectory(dir.resolve("data"));
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, byte[]> e : data.entrySet()) {
			Files.write(dir.resolve("data").resolve("trace." + e.getKey()), e.getValue());
			// Each line gets the station name "S" plus its data type, so a failed assertion below
			// names the type through r.stationName.
			header.append(line("S" + e.getKey(), e.getKey(), N, "./data", "trace." + e.getKey()));
		}
		File fhd = dir.resolve("header.fhd").toFile();
		Files.writeString(fhd.toPath(), header);

		List<CachedTraceReader> readers = TraceFileLoader.loadTraceFiles(fhd);
		// Every line is valid, so there is exactly one reader per data type.
		assertEquals(data.size(), readers.size());
		for (CachedTraceReader r : readers) {
			assertEquals(2f, r.calibration, 1e-5f);
			FloatBuffer all = FloatBuffer.allocate(N);
			// Starting at the reader's own epoch and filling N samples reads the whole trace.
			r.readCached(all, r.epochTime);
			assertSamples(r.stationName, raw, 0, all.array());
			// a window in the middle, and one that reaches past the end of the trace
			FloatBuffer mid = FloatBuffer.allocate(300);
			// 6.5 s at 100 Hz is sample 650, and the 300 samples that follow lie inside the trace.
			r.readCached(mid, r.epochTime + 6.5);
			assertSamples(r.stationName, raw, 650, mid.array());
			FloatBuffer tail = FloatBuffer.allocate(100);
			// Starting 40 samples before the end, read2 writes only those 40 into the 100-slot
			// buffer, so its position stops at 40.
			r.read2(tail, N - 40);
			assertEquals(40, tail.position(), r.stationName);
			assertSamples(r.stationName, raw, N - 40, java.util.Arrays.copyOf(tail.array(), 40));
		}
	}

	private static void assertSamples(String what, int[] raw, int from, float[] got) {
		for (int i = 0; i < got.length; i++)
			assertEquals(2f * raw[from + i], got[i], 1e-3f * Math.max(1, Math.abs(raw[from + i])), what + " sample " + (from + i));
	}

	@Test
	void gapsAndUnreadableDataGiveNaN() throws Exception {
		int[] raw = signal();
		Files.createDirectory(dir.resolve("d"));
		// 400 samples, a gap of 100 samples, then 300 more
		java.io.ByteArrayOutputStream gap = new java.io.ByteArrayOutputStream();
		gap.write(MiniSeedRecords.records("ST", "HHZ", EPOCH, 100, java.util.Arrays.copyOf(raw, 400), 512, false, false, 0));
		gap.write(MiniSeedRecords.records("ST", "HHZ", EPOCH + 5, 100, java.util.Arrays.copyOfRange(raw, 500, 800), 512, false, false, 0));
		Files.write(dir.resolve("d").resolve("gap.ms"), gap.toByteArray());
		byte[] nx = MiniSeedRecords.records("ST", "HHZ", EPOCH, 100, raw, 512, false, false, 0);
		Files.write(dir.resolve("d").resolve("cut.nx"), nx);
		File fhd = dir.resolve("h.fhd").toFile();
		// The GAP line counts 800 samples: the whole span, hole included.
		Files.writeString(fhd.toPath(), line("GAP", "ms", 800, "./d", "gap.ms") + line("CUT", "nx", N, "./d", "cut.nx"));
		List<CachedTraceReader> readers = TraceFileLoader.loadTraceFiles(fhd);
		// after loading, the Steim1 file is cut inside its first record
		Files.write(dir.resolve("d").resolve("cut.nx"), java.util.Arrays.copyOf(nx, 300));

		FloatBuffer gapped = FloatBuffer.allocate(800);
		readers.get(0).readCached(gapped, EPOCH);
		float[] g = gapped.array();
		assertEquals(2f * raw[399], g[399]);
		for (int i = 400; i < 500; i++)
			assertTrue(Float.isNaN(g[i]), "gap at " + i);
		assertSamples("after the gap", raw, 500, java.util.Arrays.copyOfRange(g, 500, 800));

		// what cannot be read is marked missing, not left as zeros
		FloatBuffer b = FloatBuffer.allocate(10);
		// Even with nothing decodable, read2 advances the buffer through all 10 places.
		readers.get(1).read2(b, 0);
		assertEquals(10, b.position());
		assertTrue(Float.isNaN(b.get(9)));
	}

	@Test
	void headerRulesAndBadLines() throws Exception {
		int[] raw = {1, -2, 3};
		Files.createDirectory(dir.resolve("d"));
		Files.write(dir.resolve("d").resolve("a.s4"), numbers(raw, 4, ByteOrder.BIG_ENDIAN, 0));
		// The header mixes a blank line, an unknown type, a missing data file, a line cut to 40
		// characters, and an absolute directory with an upper-case type and calibm 0. Only GOOD
		// and ZEROCAL give readers, in header order.
		String header = line("GOOD", "s4", 3, "\\d", "a.s4") // a single backslash: relative to the header
				+ "\n"
				+ line("BADTYPE", "zz", 3, "./d", "a.s4")
				+ line("MISSING", "s4", 3, "./d", "none.s4")
				+ line("SHORT", "s4", 3, "./d", "a.s4").substring(0, 40) + "\n"
				+ line("ZEROCAL", "S4", 3, dir.resolve("d").toString(), "a.s4").replace(" 1.0 3.14159265 ", " 0.0 3.14159265 ");
		File fhd = dir.resolve("h.fhd").toFile();
		Files.writeString(fhd.toPath(), header);

		List<CachedTraceReader> readers = TraceFileLoader.loadTraceFiles(fhd);
		assertEquals(2, readers.size());
		assertEquals("GOOD", readers.get(0).stationName);
		// 2 pi times 1 / pi = 2.
		assertEquals(2f, readers.get(0).calibration, 1e-5f);
		// calibration 0 falls back to 1; the data type is read in any case
		assertEquals("ZEROCAL", readers.get(1).stationName);
		// The upper-case "S4" is accepted, and calibm was replaced by 0.0 in this line.
		assertEquals(1f, readers.get(1).calibration);
		FloatBuffer b = FloatBuffer.allocate(3);
		readers.get(1).readCached(b, EPOCH);
		// raw[1] is -2, and with calibration 1 it reads back unchanged.
		assertEquals(-2f, b.get(1));

		// only *.fhd headers are read, and a header without traces gives null
		File sht = dir.resolve("h.sht").toFile();
		Files.writeString(sht.toPath(), header);
		// Identical content under a .sht name is not read at all.
		assertNull(TraceFileLoader.loadTraceFiles(sht));
		File empty = dir.resolve("empty.fhd").toFile();
		Files.writeString(empty.toPath(), "\n");
		assertNull(TraceFileLoader.loadTraceFiles(empty));
	}
}
