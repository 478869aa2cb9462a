/*
 * Checks that the suite's trace provider reports which channels a loaded project holds. It also
 * checks that picks cut between two epoch seconds are resampled to a requested rate. Channels
 * given to TestProject as "STA-C HHZ" are looked up as "STA-C-HHZ".
 */
package edu.pritadex.commons.suite;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.util.ProjectLoader;
import edu.pritadex.commons.util.TestProject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SuiteTraceProviderTest {

	@TempDir
	Path dir;

	@Test
	void picksResampledToTheRequestedRate() throws Exception {
		ProjectLoader.loadProject(TestProject.create(dir, 1000, 100f, "STA-C HHZ", "STA-C HHN"));
		TraceProvider provider = SuiteManager.INSTANCE.getTraceProvider();
		assertArrayEquals(new boolean[] {true, false}, provider.hasTraces("STA-C-HHN", "STA-C-HHX"));
		assertEquals(100f, provider.getTraceInfo("STA-C-HHZ")[0].getSampleRate());

		double t0 = TestProject.EPOCH + 1;
		// Two seconds at 50 Hz give the 100 samples checked on the second pick.
		ArraySeismogram[] picks = provider.getDetectionPicks(t0, t0 + 2, 50f, "STA-C-HHZ", "STA-C-HHN");
		assertEquals(2, picks.length);
		assertEquals(50f, picks[1].getSampleRate());
		assertEquals(100, picks[1].getSampleCount());
		assertEquals("STA-C-HHN", picks[1].getTraceId());
		// the source is a saw tooth 0..99 per second; resampling works on its demeaned values
		float[] v = picks[0].getAllSamples();
		// Ten samples at 50 Hz span 0.2 s, which on a saw tooth rising 100 per second is a rise of
		// 20.
		assertEquals(v[30] - v[20], 20f, 1.5f);
		// the same rate passes the samples through
		assertEquals(5f, provider.getDetectionPicks(t0, t0 + 2, 100f, "STA-C-HHZ")[0].getSample(5));
	}
}
