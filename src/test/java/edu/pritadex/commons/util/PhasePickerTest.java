/*
 * Builds 10 s of Gaussian noise at 100 Hz, with an 8 Hz sine of amplitude 50 starting at sample
 * 400. The picker must place its onset within 5 samples of 400 and set a non-blank pick code.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Random;

import org.junit.jupiter.api.Test;

class PhasePickerTest {

	@Test
	void picksTheOnsetAfterNoise() {
		// A fixed seed gives the same noise on every run.
		Random random = new Random(7);
		float[] v = new float[1000];
		for (int i = 0; i < v.length; i++) {
			v[i] = (float) random.nextGaussian();
			if (i >= 400)
				v[i] += (float) (50 * Math.sin(2 * Math.PI * 8 * (i - 400) / 100.0));
		}
		PhasePicker p = new PhasePicker(v, 100f);
		assertEquals(400, p.pickIndex, 5);
		assertFalse(p.pickCode.isBlank());
	}
}
