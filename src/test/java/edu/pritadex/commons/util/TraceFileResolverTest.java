/*
 * Checks that a trace entry whose data file is a time pattern resolves to the real files in a time
 * range. It writes miniSEED hour files with a gap and resolves them by hour, then by day, then as
 * a first trace. Each found file must come back as a reader with its own start time, rate, count
 * and calibrated samples.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.model.tracefiles.MiniSeedRecords;
import edu.pritadex.commons.model.tracefiles.NativeDataType;
import edu.pritadex.commons.model.tracefiles.TraceFileMetadata;

import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceFileResolverTest {

	static final double DAY = 1704067200.0; // 2024-01-01, day 001

	@TempDir
	Path dir;

	@Test
	void resolvesHourFilesInRange() throws Exception {
		int[] samples = new int[100];
		for (int i = 0; i < samples.length; i++)
			samples[i] = i * 3 - 50;
		Files.createDirectories(dir.resolve("2024"));
		// Hour 12 is left out on purpose, so the range query must skip a missing file, and hour 13
		// lies past the range end.
		for (int hour : new int[] {10, 11, 13})
			Files.write(dir.resolve("2024").resolve("ST_001_" + hour + ".mseed"),
					MiniSeedRecords.records("ST", "HHZ", DAY + hour * 3600, 10, samples, 512, false, false, 0));

		TraceFileMetadata m = new TraceFileMetadata();
		m.setStationName("ST");
		m.setStationChannel("HHZ");
		m.setDataType(NativeDataType.ms);
		// %Y, %j and %H expand to year, day of year and hour, matching the names written above
		// (2024/ST_001_10.mseed).
		m.setTraceDataFile(dir.resolve("%Y").resolve("ST_%j_%H.mseed").toFile());
		// Calibration 2 doubles every sample read back.
		m.calibration = 2f;
		m.entryType = TraceFileMetadata.DynamicEntryType.HOUR;
		CachedTraceReader root = CachedTraceReader.create(m);

		// 10:30 to 12:30 covers the files of hours 10 and 11; hour 12 has none
		List<CachedTraceReader> found = TraceFileResolver.loadTracesInRange(root, DAY + 10.5 * 3600, DAY + 12.5 * 3600);
		assertEquals(2, found.size());
		CachedTraceReader second = found.get(1);
		assertEquals("ST-HHZ", second.getTraceId());
		// Each found reader starts at its own file's start time, not the root's.
		assertEquals(DAY + 11 * 3600, second.epochTime, 1e-6);
		assertEquals(100, second.sampleCount);
		assertEquals(10f, second.sampleRate);
		FloatBuffer b = FloatBuffer.allocate(3);
		// One second in at 10 Hz is sample 10: 2*(10*3-50) = -40, and the third value is
		// 2*(12*3-50) = -28.
		second.readCached(b, second.epochTime + 1);
		assertEquals(2f * samples[10], b.get(0));
		assertEquals(2f * samples[12], b.get(2));

		// a day entry steps day by day from the start of the first day: 2023-12-31 has no file
		m.entryType = TraceFileMetadata.DynamicEntryType.DAY;
		m.setTraceDataFile(dir.resolve("%Y").resolve("ST_%j_10.mseed").toFile());
		// The range starts on 2023-12-31 at 23:00; 2023/ST_365_10.mseed is absent, and the day 001
		// file is found even though its data starts after the range ends.
		List<CachedTraceReader> days = TraceFileResolver.loadTracesInRange(CachedTraceReader.create(m), DAY - 3600, DAY + 3600);
		assertEquals(1, days.size());
		assertEquals(DAY + 10 * 3600, days.get(0).epochTime, 1e-6);

		CachedTraceReader first = TraceFileResolver.loadFirstTrace(root);
		assertEquals("ST-HHZ", first.getTraceId());
		assertEquals(100, first.sampleCount);

		// nothing found: no matching file, or a matching file without miniSEED records
		m.setTraceDataFile(dir.resolve("%Y").resolve("XX_%j.mseed").toFile());
		assertNull(TraceFileResolver.loadFirstTrace(CachedTraceReader.create(m)));
		// A file that matches but holds no miniSEED records gives null rather than an exception.
		Files.writeString(dir.resolve("2024").resolve("XX_001.mseed"), "not miniSEED");
		assertNull(TraceFileResolver.loadFirstTrace(CachedTraceReader.create(m)));
	}
}
