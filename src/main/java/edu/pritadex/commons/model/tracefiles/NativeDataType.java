/*
 * Describes how each trace data type stores its samples: the byte size, the byte order and the
 * Steim compression, fixed per constant in public final fields. Because each constant's name is
 * the dattyp code, Enum.valueOf on a header code selects the constant. A code with no constant
 * makes valueOf throw IllegalArgumentException.
 */
package edu.pritadex.commons.model.tracefiles;

import java.nio.ByteOrder;

/**
 * Data types of trace files, named by their header code (dattyp). byteSize is the size of one
 * sample, or for the record based miniSEED types the record length. The miniSEED names follow
 * MiniSeedToCSS.decode: ms* 512, m1* 1024, m4* 4096 byte records (m5* has no writer and takes
 * 512); a 2 after the length digit means Steim2, otherwise Steim1; an l suffix means
 * little-endian.
 */
public enum NativeDataType {
	/**
	 * d0 has a one-byte size but neither byte order nor compression, so both fields are null for
	 * it.
	 */
	d0(1, null, null),
	i2(2, ByteOrder.LITTLE_ENDIAN, null),
	i4(4, ByteOrder.LITTLE_ENDIAN, null),
	s4(4, ByteOrder.BIG_ENDIAN, null),
	f4(4, ByteOrder.LITTLE_ENDIAN, null),
	t4(4, ByteOrder.BIG_ENDIAN, null),
	/**
	 * pd carries the same size and byte order as i2.
	 */
	pd(2, ByteOrder.LITTLE_ENDIAN, null),
	/**
	 * nx holds the same values as ms.
	 */
	nx(512, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM1),
	ms(512, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM1),
	msl(512, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM1),
	ms2(512, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM2),
	ms2l(512, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM2),
	m1(1024, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM1),
	m1l(1024, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM1),
	m12(1024, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM2),
	m12l(1024, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM2),
	m4(4096, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM1),
	m4l(4096, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM1),
	m42(4096, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM2),
	m42l(4096, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM2),
	m5(512, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM1),
	m5l(512, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM1),
	m52(512, ByteOrder.BIG_ENDIAN, CompressionFormat.STEIM2),
	m52l(512, ByteOrder.LITTLE_ENDIAN, CompressionFormat.STEIM2);

	/**
	 * Only the record-based types carry a compression; for the sample-based types the field is
	 * null.
	 */
	public enum CompressionFormat {
		STEIM1, STEIM2
	}

	public final int byteSize;
	public final ByteOrder byteOrder;
	public final CompressionFormat compression;

	NativeDataType(int byteSize, ByteOrder byteOrder, CompressionFormat compression) {
		this.byteSize = byteSize;
		this.byteOrder = byteOrder;
		this.compression = compression;
	}
}
