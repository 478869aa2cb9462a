package edu.pritadex.commons.model.tracefiles.converters.m24;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read-only random access to one M24 file. valid is decided once, when the file is opened.
 */
public final class M24FileReader extends RandomAccessFile {
	
	private final int offsetValid = 28;
	final int offsetSampleCount = 228;
	final int offsetRate = 200;
	final int headerSize = 240;
	final int offsetYear = 156;
	
	boolean valid = false;
	
	/**
	 * readShort throws EOFException when the file ends before byte 30, so very short files fail
	 * here instead of being marked invalid; the file is closed first.
	 */
	public M24FileReader(File file) throws FileNotFoundException, IOException 
	{
		super(file, "r");

		//File is valid if the little-endian short at offset 28 is 1
		try {
			seek(offsetValid);
			valid = (Short.reverseBytes(readShort()) == 1);
		} catch (IOException e) {
			close();
			throw e;
		}
	}
}
