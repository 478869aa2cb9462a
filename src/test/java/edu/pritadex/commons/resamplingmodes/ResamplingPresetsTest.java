/*
 * Checks the fixed resampling presets and how out-of-range indices and rates map onto them. It
 * also checks the arithmetic one preset does on selection lengths and steps, and the custom
 * preset's fallback values once SuiteManager holds no data. The custom check runs last because
 * setCurrentData(null, null) clears the suite's shared data.
 */
package edu.pritadex.commons.resamplingmodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;

import org.junit.jupiter.api.Test;

class ResamplingPresetsTest {

	@Test
	void presetsStepsAndCustomDefaults() {
		assertEquals(8, ResamplingPresets.PRESETS.length);
		// A negative index falls back to entry 4 instead of throwing.
		assertSame(ResamplingPresets.PRESETS[4], ResamplingPresets.presetAt(-1));
		assertSame(ResamplingPresets.PRESETS[3], ResamplingPresets.nearestPreset(120f));
		assertSame(ResamplingPresets.PRESETS[2], ResamplingPresets.nearestPreset(300f));

		ResamplingMode m = ResamplingPresets.presetAt(1); // 500 Hz, increment 125, 15000 ms
		assertEquals("500 Hz (Sonogram 2 - 100 Hz) for close range seismicity", m.describe(false));
		// Steps scale the 15000 ms base. Step -2 gives half of it, 7500 ms, and step 5 gives three
		// times it, 45000 ms.
		assertEquals(7500L, m.scaledSelectionLength(-2));
		assertEquals(45000L, m.scaledSelectionLength(5));
		assertEquals(-1, m.nearestStep(12000));
		assertEquals(0.125f, m.getHalfIncrementTime());
		assertEquals(0.25 / 1.2, m.ratioTo(ResamplingPresets.presetAt(3)), 1e-6);

		// without a loaded knowledge base the custom mode answers with its defaults
		AppLogger.isDebugEnabled(); // the logger starts before SuiteManager, as in the programs
		SuiteManager.INSTANCE.setCurrentData(null, null);
		ResamplingMode custom = ResamplingPresets.presetAt(7);
		assertEquals("Custom resampling disabled", custom.describe(false));
		assertEquals(500f, custom.getMasterSamplingRate());
		assertEquals(15000L, custom.getBaseSelectionLengthMs());
	}
}
