/*
 * Checks the project's own Steim1 and Steim2 decoders against 64-byte frames made by seedCodec's
 * encoders of the same names, with differences of 8, 16 and 32 bits, and checks that input which
 * is not a whole number of frames throws.
 */
package edu.pritadex.commons.model.tracefiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.iris.dmc.seedcodec.SteimFrameBlock;

class SteimTest {

	private static List<Integer> list(int[] v) {
		return Arrays.stream(v).boxed().toList();
	}

	@Test
	void decodesFramesOfBothVersions() throws Exception {
		// differences of 8, 16 and 32 bits, positive and negative
		int[] v = {5, 7, 3, -100, 20000, -20000, 100000, -3000000, 4, 4, 4, 9, -1, 0};
		// Three frames are enough for all 14 values in both versions.
		SteimFrameBlock s1 = edu.iris.dmc.seedcodec.Steim1.encode(v, 3);
		assertEquals(list(v), Steim1.decode(s1.getEncodedData(), false));
		SteimFrameBlock s2 = edu.iris.dmc.seedcodec.Steim2.encode(v, 3);
		assertEquals(list(v), Steim2.decode(s2.getEncodedData(), false));

		// Neither 63 nor 65 bytes is a multiple of 64, and both decoders throw on them.
		assertThrows(Exception.class, () -> Steim1.decode(new byte[63], false));
		assertThrows(Exception.class, () -> Steim2.decode(new byte[65], false));
	}
}
