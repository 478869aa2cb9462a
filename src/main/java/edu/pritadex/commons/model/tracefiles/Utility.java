/*
 * Assembles signed and unsigned 8-, 16- and 32-bit integers from raw bytes. Each byte is masked
 * with 0xff before shifting, so sign extension cannot fill the upper bits.
 */
package edu.pritadex.commons.model.tracefiles;

/**
 * Byte helpers for the miniSEED and Steim readers. Bytes are given in file order; the boolean
 * says whether they are little-endian.
 */
public final class Utility {

	private Utility() {
	}

	/** Signed 32-bit value of four bytes. */
	public static int toInt(byte b0, byte b1, byte b2, byte b3, boolean littleEndian) {
		// Little-endian puts the last byte highest: bytes 01 02 03 04 give 0x04030201, while
		// big-endian gives 0x01020304.
		if (littleEndian)
			return ((b3 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b0 & 0xff);
		return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
	}

	/** Signed 8-bit value. */
	public static int toByte(byte b) {
		return b;
	}

	/** Signed 16-bit value of two bytes. */
	public static short toShort(byte b0, byte b1, boolean littleEndian) {
		// The cast wraps unsigned values above 32767: big-endian FF FE gives 65534, which becomes
		// -2.
		return (short) toUnsignedShort(b0, b1, littleEndian);
	}

	/** Unsigned 8-bit value, 0..255. */
	public static int toUnsignedByte(byte b) {
		// Masking undoes Java's signed byte, so -1 becomes 255.
		return b & 0xff;
	}

	/** Unsigned 16-bit value of two bytes, 0..65535. */
	public static int toUnsignedShort(byte b0, byte b1, boolean littleEndian) {
		if (littleEndian)
			return ((b1 & 0xff) << 8) | (b0 & 0xff);
		return ((b0 & 0xff) << 8) | (b1 & 0xff);
	}
}
