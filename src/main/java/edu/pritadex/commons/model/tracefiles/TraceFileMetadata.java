/*
 * Extends a trace header with where its samples live: the data file, the native data type, a byte
 * offset, and whether the entry is static, daily or hourly. The copy constructor and both setters
 * refuse null for the file and the data type.
 */
package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.model.TraceHeader;

import java.io.File;
import java.io.Serializable;

public class TraceFileMetadata extends TraceHeader implements Serializable {

	private static final long serialVersionUID = -3488969842223673797L;

	public File traceDataFile;
	/**
	 * Stays null after the no-argument and station constructors until setDataType is called.
	 */
	private NativeDataType dataType;
	public long byteOffset;
	public DynamicEntryType entryType = DynamicEntryType.STATIC;

	public enum DynamicEntryType {
		STATIC, DAY, HOUR
	}

	public TraceFileMetadata() {
		;
	}

	public TraceFileMetadata(SiteInfo station) {
		super(station);
	}

	/**
	 * The implicit super() runs before the null check. The copy then goes through the setters, so
	 * a source with no data type or no file also throws IllegalArgumentException.
	 */
	public TraceFileMetadata(TraceFileMetadata other) {
		if (other == null)
			throw new IllegalArgumentException("not possible to copy from null");
		super.copyFrom(other);
		this.setDataType(other.dataType);
		this.setTraceDataFile(other.traceDataFile);
		this.byteOffset = other.byteOffset;
		this.entryType = other.entryType;
	}

	public final NativeDataType getDataType() {
		return dataType;
	}

	public final void setDataType(NativeDataType dataType) throws IllegalArgumentException {
		if (dataType == null)
			throw new IllegalArgumentException("dataType cannot be null");
		this.dataType = dataType;
	}

	public final void setTraceDataFile(File traceDataFile) throws IllegalArgumentException {
		if (traceDataFile == null)
			throw new IllegalArgumentException("traceDataFile cannot be null");
		this.traceDataFile = traceDataFile;
	}

	@Override
	public String toString() {
		String m = "traceDataFile=" + traceDataFile + ", dataType=" + dataType + ", byteOffset=" + this.byteOffset
				+ ", super=" + super.toString();
		return this.getClass().getName() + "[" + m + "]";
	}
}
