/*
 * Builds miniSEED byte streams for the tests. records() takes the samples that are still
 * unwritten, has seedCodec's Steim1 or Steim2 encoder pack as many as fit into the frames of one
 * record, and writes a 64-byte header from header() before the frames. When little-endian output
 * is asked for, swap() turns the frames around first. Each record's start time follows from the
 * samples already counted, so appending a second call with a later epoch leaves a gap in the
 * stream.
 */
package edu.pritadex.commons.model.tracefiles;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import edu.iris.dmc.seedcodec.Steim1;
import edu.iris.dmc.seedcodec.Steim2;
import edu.iris.dmc.seedcodec.SteimFrameBlock;

/**
 * Test helper: writes miniSEED data records (fixed header, blockette 1000, Steim1 or Steim2 frames
 * encoded by seedCodec) in either byte order.
 */
public final class MiniSeedRecords {

	private MiniSeedRecords() {
	}

	/**
	 * Records for all samples, starting at epoch (seconds, a whole millisecond) at a whole-number
	 * rate. Each record but the last encodes pad more samples than its header counts, as a padded record does.
	 */
	public static byte[] records(String station, String channel, double epoch, int rate, int[] samples,
			int recordLength, boolean steim2, boolean littleEndian, int pad) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// One 64-byte block goes to the header and blockette; the rest are 64-byte frames. A
		// 512-byte record therefore holds 7 frames and a 4096-byte record holds 63.
		int frames = (recordLength - 64) / 64;
		int done = 0;
		while (done < samples.length) {
			// Each record starts at the first sample not yet counted, which with a pad is one the
			// previous record already encoded.
			int[] rest = Arrays.copyOfRange(samples, done, samples.length);
			SteimFrameBlock block = steim2 ? Steim2.encode(rest, frames) : Steim1.encode(rest, frames);
			int count = block.getNumSamples();
			// The last record is never padded, so every sample is counted exactly once.
			if (done + count < samples.length)
				count -= pad; // the next record encodes these samples again
			// For example, done = 400 at 100 Hz starts the record at epoch + 4.0 s.
			double start = epoch + (double) done / rate;
			out.write(header(station, channel, start, rate, count, recordLength, steim2, littleEndian));
			byte[] data = block.getEncodedData();
			out.write(littleEndian ? swap(data, steim2) : data);
			done += count;
		}
		return out.toByteArray();
	}

	private static byte[] header(String station, String channel, double start, int rate, int count,
			int recordLength, boolean steim2, boolean littleEndian) {
		// The order applies only to the binary fields; the ASCII fields are the same bytes in both
		// orders.
		ByteBuffer h = ByteBuffer.allocate(64).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		// The first 8 bytes are the six-digit sequence number, the quality indicator and a
		// reserved space.
		h.put("000001D ".getBytes());
		// Station padded to 5 characters, a blank 2-character location, channel padded to 3, and
		// network XX, which makes 20 bytes in all.
		h.put(String.format("%-5s", station).getBytes());
		h.put("  ".getBytes());
		h.put(String.format("%-3s", channel).getBytes());
		h.put("XX".getBytes());
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Rounding to whole milliseconds needs the epoch the records() javadoc asks for.
		long ms = Math.round(start * 1000);
		cal.setTimeInMillis(ms);
		h.putShort((short) cal.get(Calendar.YEAR));
		h.putShort((short) cal.get(Calendar.DAY_OF_YEAR));
		h.put((byte) cal.get(Calendar.HOUR_OF_DAY));
		h.put((byte) cal.get(Calendar.MINUTE));
		h.put((byte) cal.get(Calendar.SECOND));
		h.put((byte) 0);
		// The SEED time field ends in units of 0.0001 s, hence milliseconds times 10.
		h.putShort((short) (cal.get(Calendar.MILLISECOND) * 10));
		h.putShort((short) count);
		// The rate goes in as a whole-number factor with a multiplier of 1.
		h.putShort((short) rate);
		h.putShort((short) 1);
		h.put(new byte[4]); // flags, blockette count
		h.putInt(0); // time correction
		// Data begins at byte 64, and the first blockette at 48, right after the 48-byte fixed
		// header. Bytes 56..63 stay zero.
		h.putShort((short) 64);
		h.putShort((short) 48);
		// blockette 1000
		h.putShort((short) 1000);
		h.putShort((short) 0);
		// Blockette 1000: encoding 10 is Steim1 and 11 is Steim2, word order 1 is big-endian and 0
		// little, then the record length as a power of two.
		h.put((byte) (steim2 ? 11 : 10));
		h.put((byte) (littleEndian ? 0 : 1));
		// This holds only for power-of-two record lengths: 512 gives 9.
		h.put((byte) Integer.numberOfTrailingZeros(recordLength));
		h.put((byte) 0);
		return h.array();
	}

	/**
	 * Turns big-endian frames into the little-endian layout that the library's decoders read:
	 * whole words reversed, except byte differences (kept) and Steim1 16-bit differences (each
	 * half reversed).
	 */
	private static byte[] swap(byte[] be, boolean steim2) {
		byte[] le = be.clone();
		for (int f = 0; f < be.length; f += 64) {
			// The control word is read from the big-endian input. Word w's code sits at bits 31 -
			// 2w .. 30 - 2w, and word 0 is the control word itself, which has code 0.
			int control = ByteBuffer.wrap(be, f, 4).getInt();
			for (int w = 0; w < 16; w++) {
				int code = (control >>> (30 - 2 * w)) & 3;
				int o = f + 4 * w;
				// Code 1 holds four single bytes, so their order does not change.
				if (code == 1)
					continue;
				// Only Steim1 code 2 holds two 16-bit halves. Steim2's codes 2 and 3 pack fields
				// across the whole word, so they take the full reversal below.
				if (code == 2 && !steim2) {
					le[o] = be[o + 1]; le[o + 1] = be[o];
					le[o + 2] = be[o + 3]; le[o + 3] = be[o + 2];
				} else {
					// The control word, the integration constants and 32-bit differences are
					// reversed byte by byte.
					for (int b = 0; b < 4; b++)
						le[o + b] = be[o + 3 - b];
				}
			}
		}
		return le;
	}
}
