/*
 * Builds a throwaway project folder for tests. For each requested trace it writes a raw sample
 * file, then appends one header.fhd line that points at that file by its relative name. It returns
 * the header file, so callers open the project through the header.
 */
package edu.pritadex.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Test helper: a project folder with one big-endian int file per trace and a header.fhd that lists
 * them with calibration 1.
 */
public final class TestProject {

	public static final double EPOCH = 1704067200.0; // 2024-01-01 00:00:00 UTC

	private TestProject() {
	}

	/**
	 * Each trace is given as "STATION CHANNEL" and holds n samples, sample i being i % 100, at the
	 * given rate from EPOCH.
	 */
	public static File create(Path dir, int n, float rate, String... traces) throws IOException {
		StringBuilder header = new StringBuilder();
		for (int t = 0; t < traces.length; t++) {
			// Each int takes 4 bytes. ByteBuffer starts big-endian, which gives the byte order the
			// header declares as s4.
			ByteBuffer b = ByteBuffer.allocate(4 * n);
			for (int i = 0; i < n; i++)
				b.putInt(i % 100);
			String name = "trace" + t + ".s4";
			Files.write(dir.resolve(name), b.array());
			// Locale.US keeps the decimal point a dot on any default locale; for n=3, rate 100 and
			// "ST HHZ" the line reads "2024001 1704067200.00000 ST HHZ 3 100.0 1.0 6.28318531 s4
			// ./ trace0.s4 0".
			header.append(String.format(Locale.US, "2024001 %.5f %s %d %.1f 1.0 6.28318531 s4 ./ %s 0%n", EPOCH, traces[t], n, rate, name));
		}
		return Files.writeString(dir.resolve("header.fhd"), header).toFile();
	}
}
