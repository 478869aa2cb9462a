/*
 * Scans miniSEED data, either a single file or a directory tree, and turns each run of continuous
 * records into a HeaderLine. Each line gives station, channel, start epoch, sample count, rate,
 * calibration, data type, directory, file name and byte offset. As a SwingWorker, doInBackground
 * runs scanDirectory, which calls parseFile for each file, collects the lines, formats them into
 * one text buffer and writes that buffer to the header file under the chosen WriteRule. Progress
 * goes through publish to process on the event thread, where the first update sets the bar's
 * maximum, and done shows the outcome. probeFile calls parseFile directly without a worker, and
 * main runs the worker from the command line.
 */
package edu.pritadex.commons.model.tracefiles.converters;

import edu.pritadex.commons.model.tracefileindex.CoefficientSource;
import edu.pritadex.commons.model.tracefileindex.FrequencyConversion;
import edu.pritadex.commons.model.tracefiles.NativeDataType;
import edu.pritadex.commons.model.tracefiles.Utility;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.FileUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

public class MiniSeedToCSS extends SwingWorker
{
	private final File directory;
	private final File headerFile;
	/**
	 * Segment length in minutes before a time-based split; 0 turns chunking off, and scanDirectory
	 * rejects negative values.
	 */
	private final int chunkMinutes;
	/**
	 * Only its coefficients at index 1 and 2 are read, as calibm and calper, each time a new
	 * station, channel or rate begins.
	 */
	private final CoefficientSource calibration;
	private final boolean recursive;
	/**
	 * Checked before scanning and again when the header is written.
	 */
	private final WriteRule writeRule;
	/**
	 * Empty keeps each line's directory as the file's absolute parent; otherwise the directory is
	 * stored relative to this one.
	 */
	private final String baseDirectory;

	/**
	 * While null, process and done leave the display alone.
	 */
	private JProgressBar progressBar = null;
	private boolean maximumSet = false;
	/**
	 * When true, parseFile reads only the first and last record of a file and emits one line for
	 * the whole file.
	 */
	private boolean fastEncoding;

	/**
	 * Unit calibration used by probeFile.
	 */
	private static final CoefficientSource defaultCalibration = new FrequencyConversion(1, 1);
	public MiniSeedToCSS(File dataSource,
	                     File headerFileOut,
	                     int durationMinutes,
	                     boolean fastEncoding,
	                     CoefficientSource calibration,
	                     boolean recursive,
	                     WriteRule writeRule,
	                     String baseDirectory)
	{
		this.directory=dataSource;
		this.headerFile=headerFileOut;
		this.chunkMinutes=durationMinutes;
		this.fastEncoding=fastEncoding;
		this.calibration=calibration;
		this.recursive=recursive;
		this.writeRule=writeRule;
		this.baseDirectory=baseDirectory;
	}

	/**
	 * Scans without time chunking, reads every record, and refuses to replace an existing header
	 * file.
	 */
	public MiniSeedToCSS(File dataSource, File headerFileOut, CoefficientSource calibration, boolean recursive, String baseDirectory)
	{
		this.directory=dataSource;
		this.headerFile=headerFileOut;
		this.chunkMinutes=0;
		this.fastEncoding=false;
		this.calibration=calibration;
		this.recursive=recursive;
		this.writeRule=WriteRule.CANCEL;
		this.baseDirectory=baseDirectory;
	}

	@Override
	public void done()
	{
		// get rethrows any failure of doInBackground, including the UncheckedIOException from a
		// failed header write, and throws on cancellation, so both cases end as "cancelled".
		try
		{
			get();
			if (progressBar != null) progressBar.setString("finished");
		}
		catch (Exception ex)
		{
			if (progressBar != null) progressBar.setString("cancelled");
		}
	}
	@Override
	protected void process(List list)
	{
		// Runs on the event dispatch thread with all updates published since the last call, so the
		// list can hold several.
		if (this.progressBar == null) return;

		// Only the first batch holding the total sets the maximum; later batches skip the search.
		if (!this.maximumSet)
		{
			// The update without a message carries the total file count
			for (Object obj : list)
			{
				ProgressUpdate progress = (ProgressUpdate) obj;
				if (progress.message == null)
				{
					this.progressBar.setMaximum(progress.progress);
					this.maximumSet = true;
					break;
				}
			}
		}

		// Only the newest update is shown. A message longer than 84 characters keeps its last 80
		// after "... ", e.g. a 100-character path shows characters 20 to 99.
		ProgressUpdate latest = (ProgressUpdate) list.get(list.size() - 1);
		int len = latest.message == null ? 0 : latest.message.length();
		String msg = len <= 84 ? latest.message : "... " + latest.message.substring(len - 80);
		msg = "(" + latest.progress + "/" + this.progressBar.getMaximum() + ") " + msg;

		this.progressBar.setValue(latest.progress);
		this.progressBar.setString(msg);
	}


	/**
	 * Returns an empty list when a precondition fails. Returns null on cancellation, or when
	 * parseFile returns null. Throws UncheckedIOException when the header file cannot be written.
	 */
	private List<HeaderLine> scanDirectory()
	{
		// Callers of get receive this list; the early returns below hand it back while it is still
		// empty.
		List<HeaderLine> headerLinesGenerated = new ArrayList<>();
		// Some basic sanity checks
		if (!directory.exists())
		{
			AppLogger.logError(getClass(), "Directory (" + directory.getAbsolutePath() + ") does not exist.");
			return headerLinesGenerated;
		}
		// Only CANCEL refuses an existing file; APPEND and OVERWRITE continue.
		if (headerFile != null && writeRule.equals(WriteRule.CANCEL) && headerFile.exists())
		{
			AppLogger.logError(getClass(), "Headerfile (" + headerFile.getAbsolutePath() + ") already exists.");
			return headerLinesGenerated;
		}
		if (chunkMinutes < 0)
		{
			AppLogger.logError(getClass(), "Chunksize (" + chunkMinutes + ") smaller zero.");
			return headerLinesGenerated;
		}

		// Prepare header output
		StringBuilder outputBuffer = new StringBuilder();
		// Locale.US fixes the decimal point in the %.5f and similar fields, whatever the default
		// locale is.
		Formatter fmt = new Formatter(outputBuffer, Locale.US);

		List<File> dirFiles = new ArrayList<>();
		if (directory.isDirectory())
		{
			// A null extension array lists every file; sorting by path fixes the order of header
			// lines and progress.
			dirFiles.addAll(FileUtils.listFiles(directory, null, recursive));
			Collections.sort(dirFiles);
		}
		else
		{
			// A plain file is scanned alone, so the published total is one.
			dirFiles.add(directory);
		}

		int fileIndex = 0;
		int fileCount = dirFiles.size();
		// The null message marks this update as the total for process.
		publish(new ProgressUpdate(fileCount, null));
		for (File file : dirFiles)
		{
			if (isCancelled())
			{
				fmt.close();
				return null;
			}
			fileIndex++;
			if (!file.isDirectory())
			{
				AppLogger.logInfo(getClass(), "Processing file " + file.getName());
				List<HeaderLine> headerLines;

				// parseFile returns null only when it sees this worker cancelled.
				if ((headerLines = parseFile(file, calibration, chunkMinutes, fastEncoding, baseDirectory, this)) == null)
				{
					fmt.close();
					return null;
				}
				for (HeaderLine hl : headerLines)
				{
					if (isCancelled())
					{
						fmt.close();
						return null;
					}

					headerLinesGenerated.add(hl);
					// One space-separated line per segment: date, epoch to 5 decimals, station,
					// channel, count, rate to 1 decimal, calibm and calper to 8 decimals, data
					// type, directory, file name and byte offset.
					fmt.format("%s %.5f %s %s %s %.1f %.8f %.8f %s %s %s %s \n", hl.date, hl.epoch, hl.station, hl.channel, hl.sampleCount, hl.sampleRate, hl.calibm, hl.calper, hl.dataType, hl.directory, hl.fileName, hl.byteOffset);
					AppLogger.logInfo(getClass(), outputBuffer.toString());
				}
				// The value is the 1-based index of the file just scanned, shown together with its
				// path.
				publish(new ProgressUpdate(fileIndex, file.getPath()));
			}
		}

		// Write header
		if (headerFile != null)
		{
			AppLogger.logInfo(getClass(), "Writing header.");
			// An empty buffer means no file produced a line, so the header file is neither created
			// nor touched.
			if (outputBuffer.length() != 0)
			{
				try
				{
					// With append false, FileWriter truncates the file, which covers OVERWRITE and
					// CANCEL; CANCEL only reaches this point when the file did not exist.
					boolean append = writeRule.equals(WriteRule.APPEND);
					PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(headerFile, append)));
					pw.append(outputBuffer);
					pw.close();
					AppLogger.logInfo(getClass(), "Created header " + headerFile.getAbsolutePath() + ".");
				}
				catch (IOException ex)
				{
					// The run fails, so get() throws and the progress bar shows "cancelled".
					fmt.close();
					throw new java.io.UncheckedIOException("Could not write header " + headerFile.getAbsolutePath(), ex);
				}
			}
			else
			{
				AppLogger.logInfoWithDialog(getClass(), "Empty header, so no header created.", true);
			}
		}
		else
		{
			AppLogger.logInfoWithDialog(getClass(), "No header file given, so no header created.", false);
		}
		fmt.close();

		return headerLinesGenerated;
	}

	/**
	 * Reads one file outside any worker, so it cannot be cancelled. It uses unit calibration,
	 * 60-minute chunks, a full record scan and the absolute parent directory.
	 */
	public static List<HeaderLine> probeFile(File file)
	{
		return MiniSeedToCSS.parseFile(file, defaultCalibration, 60, false, "", null);
	}

	/**
	 * Walks the file record by record, reading each 64-byte fixed header and skipping the rest. A
	 * header line is closed when station, channel or rate changes, when time jumps by more than
	 * 0.1 ms, when a chunk fills, or at the last record. A full scan ends when readFully hits end
	 * of file. Returns null only on cancellation, otherwise a possibly empty or partial list.
	 */
	private static List<HeaderLine> parseFile(File file, CoefficientSource calibration, int chunkMinutes, boolean fastEncoding, String baseDirectory, MiniSeedToCSS worker)
	{
		List<HeaderLine> headerLinesGenerated = new ArrayList<>();
		AppLogger.logInfo(MiniSeedToCSS.class, "Probing file " + file.getName());

		/* Miniseed format properties */
		String miniSeedDataType = "";
		float calibm = 0;
		float calper = 0;
		String dateString = "";
		String station = "";
		String channel = "";
		float sampleRate = 0;
		long sampleCount = 0;
		long byteOffset = 0;

		/* File and path properties */
		String processDirectory = file.getParent();
		String fileName = file.getName();

		// With a base directory, e.g. /data and a file in /data/2014, the stored directory becomes
		// ./2014.
		if (!baseDirectory.isEmpty())
		{
			if (!new File(baseDirectory).isDirectory())
			{
				AppLogger.logErrorWithDialog(MiniSeedToCSS.class, "Directory " + baseDirectory + "does not exist.", true);
				return headerLinesGenerated;
			}
			Path relative = Path.of(baseDirectory).relativize(Path.of(processDirectory));
			processDirectory = "./" + relative.toString();
		}

		/* Booleans for trace splitting */
		boolean newTrace = false;
		// Carried across records: the open segment's start, count, offset and date, plus the
		// variables ending in 2 that hold values for the segment a split will open.
		boolean traceSplit = false;
		boolean firstRecord = true;
		boolean lastRecordAlone = false;
		double chunkStartEpochSeconds = 0;
		double datastartepochsec2 = 0;
		long byteOffset2 = 0;
		String dateString2 = "";

		// End of file is the normal end of a full scan, so the exception is kept to tell that end
		// apart from other failures.
		java.io.EOFException eofException = null;
		long dataBytesRead = 0;
		byte[] headerBuffer = new byte[64];
		// End time of the previous record, used to find gaps and overlaps; it is 0 before the
		// first record.
		double epochSecondsEnd = 0;

		try (DataInputStream dataInput = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
		{
			NativeDataType dataType = null;
			int recordLength;
			boolean littleEndian;
			Calendar cal;
			double epochSecondsStart;
			String stationRead;
			String channelRead;
			float sampleRateRead;

			for (;;)
			{
				// Cancel reading if thread got cancelled
				if (worker != null && worker.isCancelled())
				{
					// Null rather than a partial list tells scanDirectory to stop.
					return null;
				}
				// Read bytes of file header
				dataInput.readFully(headerBuffer);

				// If data type not set yet, detect it from the first record
				if (dataType == null)
				{
					byte[] buffer = headerBuffer;
					boolean swapBytes = false;
					boolean yearOk = false;
					// The start time is decoded big-endian first. A wrong byte order gives an
					// absurd year, e.g. 2014 (0x07DE) read swapped is 0xDE07, a negative short, so
					// a failed check retries little-endian.
					Calendar probeCal = decodeHeaderTime(buffer, swapBytes);

					// only valid between 1900 and 2100
					yearOk = isValidYear(probeCal);
					if (!yearOk)
					{
						swapBytes = true;
						probeCal = decodeHeaderTime(buffer, swapBytes);
						yearOk = isValidYear(probeCal);
					}
					if (!yearOk)
					{
						AppLogger.logError(MiniSeedToCSS.class, "No valid miniSEED file.");
						dataType = null;
					}
					else
					{
						AppLogger.logDebug(MiniSeedToCSS.class, "Header swapbytes (false Big Endian, true Little Endian): " + swapBytes);

						// The first blockette follows the 48-byte fixed section; a 1001 found
						// there is stepped over by 8 bytes to reach the 1000 behind it.
						int offset = 48;

						// Only determine format for blockette 1000;
						short blocketteNumber = Utility.toShort(buffer[offset], buffer[offset + 1], swapBytes);
						if (blocketteNumber == 1001) {
							offset += 8;
							blocketteNumber = Utility.toShort(buffer[offset], buffer[offset + 1], swapBytes);
						}
						int encodingFormat = Utility.toUnsignedByte(buffer[offset + 4]);
						int wordOrder = Utility.toUnsignedByte(buffer[offset + 5]);
						// Byte 6 of the blockette is a power of two, e.g. 9 gives 512 and 12 gives
						// 4096.
						int headerRecordLength = (int) Math.round(Math.pow(2, Utility.toUnsignedByte(buffer[offset + 6])));

						AppLogger.logDebug(MiniSeedToCSS.class, "Blockette type - 1000: " + blocketteNumber);
						AppLogger.logDebug(MiniSeedToCSS.class, "Encoding format (10 Steim1, 11 Steim2): " + encodingFormat);
						AppLogger.logDebug(MiniSeedToCSS.class, "Word order (0 little-eandian, 1 big-endian): " + wordOrder);
						AppLogger.logDebug(MiniSeedToCSS.class, "Data record length: " + headerRecordLength);

						if (blocketteNumber != 1000)
						{
							AppLogger.logError(MiniSeedToCSS.class, "Only miniseed blockette number 1000 is supported: " + blocketteNumber);
							dataType = null;
						}
						else if (encodingFormat != 10 && encodingFormat != 11)
						{
							AppLogger.logError(MiniSeedToCSS.class, "Only STEIM1 and STEIM2 encoding is supported: " + encodingFormat);
							dataType = null;
						}
						else
						{
							// Other lengths are only logged, and decode then returns its fallback
							// d0.
							if (headerRecordLength != 512 && headerRecordLength != 1024 && headerRecordLength != 4096)
							{
								AppLogger.logError(MiniSeedToCSS.class, "Only record lengths 512, 1024 and 4096 are supported: " + headerRecordLength);
							}
							// Turn into ByteOrder
							ByteOrder byteOrder = swapBytes ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
							// The blockette's word order, 0 for little and 1 for big endian,
							// overrides the order guessed from the year; other values keep the
							// guess.
							if (wordOrder == 0 || wordOrder == 1)
							{
								byteOrder = wordOrder == 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
							}
							else
							{
								AppLogger.logWarn(MiniSeedToCSS.class, "Invalid word order, we use the one from the header: " + wordOrder);
							}

							// Turn into CompressionFormat
							NativeDataType.CompressionFormat compressionFormat = encodingFormat == 10 ? NativeDataType.CompressionFormat.STEIM1 : NativeDataType.CompressionFormat.STEIM2;

							dataType = decode(compressionFormat, headerRecordLength, byteOrder);
						}
					}
					if (dataType == null)
					{
						AppLogger.logError(MiniSeedToCSS.class, "No valid miniSEED file " + file.getName());
						// An EOFException lets the catch below treat the file as finished without
						// the "did not reach end" error, and the result stays empty.
						throw new java.io.EOFException();
					}
				}

				// File unpacking properties
				recordLength = dataType.byteSize;
				littleEndian = dataType.byteOrder.equals(ByteOrder.LITTLE_ENDIAN);
				miniSeedDataType = dataType.name();

				// Skip rest of the record
				FileUtils2.skipFully(dataInput, recordLength - headerBuffer.length);

				// Decode header
				cal  = decodeHeaderTime(headerBuffer, littleEndian);
				// Whole seconds come from the calendar and the fraction from the full 0.1 ms
				// field, e.g. 1234 tenths add 0.1234 s, so the calendar's milliseconds are not
				// counted twice.
				epochSecondsStart = (double) Utility.toUnsignedShort(headerBuffer[28], headerBuffer[29], littleEndian) / 10000 + (double) (cal.getTimeInMillis() / 1000);
				long recordSampleCount = Utility.toShort(headerBuffer[30], headerBuffer[31], littleEndian);

				// Get station data from header
				byte[] networkBytes = new byte[2];
				// Station becomes network.station.location with padding trimmed, e.g. XX, ABC and
				// 00 give XX.ABC.00.
				System.arraycopy(headerBuffer, 18, networkBytes, 0, networkBytes.length);
				stationRead = new String(networkBytes).trim();

				byte[] stationBytes = new byte[5];
				System.arraycopy(headerBuffer, 8, stationBytes, 0, stationBytes.length);
				stationRead += "." + new String(stationBytes).trim();

				// Get location data from header and add to station
				byte[] locationBytes = new byte[2];
				System.arraycopy(headerBuffer, 13, locationBytes, 0, locationBytes.length);
				stationRead += "." + new String(locationBytes).trim();

				// Get channel data from header
				byte[] channelBytes = new byte[3];
				System.arraycopy(headerBuffer, 15, channelBytes, 0, channelBytes.length);
				channelRead = new String(channelBytes).trim();

				// Get sampleRate data from header
				int factor = Utility.toShort(headerBuffer[32], headerBuffer[33], littleEndian);
				// Rate is factor times multiplier, each used as a reciprocal when negative. For
				// example, 100 and 1 give 100 Hz, 100 and -2 give 50 Hz, and -10 and 1 give 0.1
				// Hz; a zero in either gives 10000.
				int multiplier = Utility.toShort(headerBuffer[34], headerBuffer[35], littleEndian);
				// A negative factor or multiplier divides instead of multiplies
				sampleRateRead = factor * multiplier == 0 ? 10000f : (float) (Math.pow(Math.abs(factor), factor / Math.abs(factor)) * Math.pow(Math.abs(multiplier), multiplier / Math.abs(multiplier)));

				//
				// Check if trace split necessary
				//
				// 1) Different station/channel at all
				// 2) Different sampleRate
				// 3) Too long
				// 4) Time overlapping?
				//   a) too early? milliseconds probably not exact, hence some threshold
				//   b) too late?

				if (epochSecondsStart + 0.0001 < epochSecondsEnd)
				{
					// Starting more than 0.1 ms before the previous record ended counts as an
					// overlap.
					newTrace = true;
				}
				if (firstRecord == false && epochSecondsStart > epochSecondsEnd + 0.0001)
				{
					// A gap of more than 0.1 ms after an earlier record also opens a new trace.
					newTrace = true;
				}

				// Calculate endtime of this trace
				double timecorrEnd = recordSampleCount / sampleRateRead;
				// E.g. 412 samples at 100 Hz end 4.12 s after the record start.
				epochSecondsEnd = epochSecondsStart + timecorrEnd;

				// Always true on the first record, since station and channel start empty and rate
				// at 0. Later it marks a change of stream, which both ends the trace and forces a
				// split.
				if (!channel.equals(channelRead) || !station.equals(stationRead) || sampleRate!= sampleRateRead)
				{
					if (!firstRecord)
					{
						newTrace = true;
						traceSplit = true;
					}

					double[] coeff = calibration.getCoefficients();
					calibm = (float) coeff[1];
					calper = (float) coeff[2];
					datastartepochsec2 = epochSecondsStart;
					dateString2 = String.format("%04d%03d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
				}
				if (newTrace)
				{
					// dataBytesRead is still this record's offset, because it is advanced only
					// after the record is handled.
					byteOffset2 = dataBytesRead;
				}
				if (firstRecord)
				{
					// START OF FILE (IF NOT CONTINUOUS TRACE)
					chunkStartEpochSeconds = epochSecondsStart;
					dateString = String.format("%04d%03d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
					datastartepochsec2 = epochSecondsStart;
					channel = channelRead;
					station = stationRead;
					sampleRate = sampleRateRead;
				}
				// Time chunking, e.g. 60 minutes splits once 3600 s have passed since the segment
				// began; it is skipped when a new trace already splits here.
				if (chunkMinutes != 0 && epochSecondsStart - datastartepochsec2 >= 60 * chunkMinutes && newTrace == false)
				{
					traceSplit = true;
					datastartepochsec2 = epochSecondsStart;
				}


				// The first record's values feed the single line built after the loop.
				if (fastEncoding)
				{
					// Fastest way - no header scan
					break;
				}

				// Write a header line on a new trace, a trace split or the last record
				if (newTrace || traceSplit || file.length() - recordLength <= dataBytesRead)
				{
					// Last record: include its samples, unless it starts a segment of its own
					if (file.length() - recordLength <= dataBytesRead)
					{
						if (newTrace || traceSplit)
							lastRecordAlone = true;
						else
							sampleCount += recordSampleCount;
					}
					// The line covers the segment before this record, so its count and offset
					// exclude this record, except the last record's samples added just above.
					headerLinesGenerated.add(new HeaderLine(dateString, chunkStartEpochSeconds, station, channel, sampleCount, sampleRate, calibm, calper, miniSeedDataType, processDirectory, fileName, byteOffset));

					// Start the next header line
					sampleCount = 0;
					// byteOffset2 holds this record's offset only when newTrace set it; a trace
					// split overrides it below.
					byteOffset = byteOffset2;
					chunkStartEpochSeconds = epochSecondsStart;
					dateString = String.format("%04d%03d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
					newTrace = false;
					if (traceSplit)
					{
						// After a split the new segment starts at this record, so it takes the
						// current offset.
						byteOffset = dataBytesRead;
						dateString2 = String.format("%04d%03d", cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
						traceSplit = false;
					}
				}
				// Accumulate
				dataBytesRead += recordLength;
				sampleCount += recordSampleCount;

				channel = channelRead;
				station = stationRead;
				sampleRate = sampleRateRead;
				firstRecord = false;
				// A last record that opens its own segment gets its own line, holding only its
				// samples.
				if (lastRecordAlone)
				{
					headerLinesGenerated.add(new HeaderLine(dateString, chunkStartEpochSeconds, station, channel, sampleCount, sampleRate, calibm, calper, miniSeedDataType, processDirectory, fileName, byteOffset));
				}
			} // END RECORD LOOP


			// fastEncoding, just enter last file header line
			// Jump to the last record header to get the end point,
			// assuming a constant sample rate

			// Calculate samples (time) from last mseed file sample block
			long remainingBytes = file.length() - 2 * recordLength;
			// One record has already been read, so file length minus two records lies before the
			// last one, e.g. ten 512-byte records leave 4096 bytes to skip.
			while (remainingBytes != 0)
			{
				long skipped = dataInput.skip(remainingBytes);
				if (skipped == 0)
				{
					throw new java.io.EOFException();
				}
				remainingBytes -= skipped;
			}

			dataInput.readFully(headerBuffer);

			// Skip rest of the record
			FileUtils2.skipFully(dataInput, recordLength - headerBuffer.length);

			Calendar calEnd = decodeHeaderTime(headerBuffer, littleEndian);
			long sampleCountEnd = Utility.toShort(headerBuffer[30], headerBuffer[31], littleEndian);
			// Assumes a constant rate: time from first to last record start, times the rate, plus
			// the last record's count, e.g. 3600 s at 100 Hz plus 412 gives 360412.
			sampleCount = (long) ((calEnd.getTimeInMillis() - cal.getTimeInMillis()) / 1000f * sampleRateRead) + sampleCountEnd;


			// One line for the whole file. The offset is 0 because the loop broke before any bytes
			// were counted. The last record was read, so the file is complete.
			headerLinesGenerated.add(new HeaderLine(dateString2, epochSecondsStart, stationRead, channelRead, sampleCount, sampleRateRead, calibm, calper, miniSeedDataType, processDirectory, fileName, dataBytesRead));
			return headerLinesGenerated;
		} // END TRY
		catch (java.io.EOFException ex)
		{
			eofException = ex;
			AppLogger.logDebug(MiniSeedToCSS.class, "End of file " + file.getName() + " reached.");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		// A full scan counts as having reached the end only through an EOFException.
		if (eofException == null)
		{
			AppLogger.logError(MiniSeedToCSS.class, "<html>Import did not reach end of file: " + file.getName() + "<br>This can mean that the file contains multiple traces which is not supported yet.<html>");
		}

		return headerLinesGenerated;
	}

	private static NativeDataType decode(NativeDataType.CompressionFormat compressionFormat, int recordLength, ByteOrder byteOrder)
	{
		// Maps record length, compression and byte order to a NativeDataType constant; any other
		// combination keeps d0.
		NativeDataType dataType = NativeDataType.d0;
		if (recordLength == 512)
		{
			if (compressionFormat == NativeDataType.CompressionFormat.STEIM1)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.ms;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.msl;
			}
			else if (compressionFormat == NativeDataType.CompressionFormat.STEIM2)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.ms2;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.ms2l;
			}
		}
		else if (recordLength == 1024)
		{
			if (compressionFormat == NativeDataType.CompressionFormat.STEIM1)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.m1;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.m1l;
			}
			else if (compressionFormat == NativeDataType.CompressionFormat.STEIM2)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.m12;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.m12l;
			}
		}
		else if (recordLength == 4096)
		{
			if (compressionFormat == NativeDataType.CompressionFormat.STEIM1)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.m4;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.m4l;
			}
			else if (compressionFormat == NativeDataType.CompressionFormat.STEIM2)
			{
				if (byteOrder == ByteOrder.BIG_ENDIAN) dataType = NativeDataType.m42;
				else if (byteOrder == ByteOrder.LITTLE_ENDIAN) dataType = NativeDataType.m42l;
			}
		}
		return dataType;
	}

	private static boolean isValidYear(Calendar cal)
	{
		// parseFile uses this range to pick the byte order, since a year read with swapped bytes
		// falls outside it.
		return cal.get(Calendar.YEAR) >= 1900 && cal.get(Calendar.YEAR) <= 2100;
	}

	private static Calendar decodeHeaderTime(byte[] buffer, boolean littleEndian)
	{
		Calendar cal;
		// Fixed header layout: year at 20, day of year at 22, hour, minute and second at 24 to 26,
		// tenths of milliseconds at 28.
		short year = Utility.toShort(buffer[20], buffer[21], littleEndian);
		short jday = Utility.toShort(buffer[22], buffer[23], littleEndian);

		int hour = Utility.toUnsignedByte(buffer[24]);
		int minute = Utility.toUnsignedByte(buffer[25]);
		int second = Utility.toUnsignedByte(buffer[26]);
		int tenthMillisecond = Utility.toUnsignedShort(buffer[28], buffer[29], littleEndian);

		// Setting every field from year to millisecond replaces the current time that getInstance
		// starts from. The milliseconds drop the last tenth digit, e.g. 1239 gives 123.
		cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_YEAR, jday);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, tenthMillisecond/10);
		
		return cal;
	}

	/**
	 * Parses options, places header.sht next to the data, refuses to replace it, then runs the
	 * worker and blocks until it ends.
	 */
	public static void main(String[] pArgs)
	{
		String[] args = pArgs;
		// Default input when started without arguments
		if (args.length == 0) args =  new String[]{"/home/user/mseed/BRANT.HHZ.2014-07-30.mseed"};

		File workingDirectory = new File(".").getAbsoluteFile();
		float calper = 1;
		float calibm = 1;

		for (String arg : args)
		{
			arg = arg.trim();
			// Options begin with --; any other argument is the directory or file to scan, and the
			// last one given wins.
			if (arg.startsWith("--"))
			{
				try
				{
					if (arg.startsWith("--help") || arg.startsWith("-h"))
					{
						System.out.println("Usage:\njava -jar MiniSeedToCSS.jar [--chunksize=0 --fast --calper=1.0 --calibm=1.0 directory]\nAll arguments are optional, the default is given above.\nchunksize: minutes\nfast: for fast encoding (potentially dangerous!)\ncalper: float value\ncalibm: float value\ndirectory: default is to use the current directory\nAbsolutely no warranty, for questions contact maintainer@mail.example");
						System.exit(0);
					}
					else if (arg.startsWith("--chunksize=") || arg.startsWith("--fast"))
					{
						// Accepted but ignored, the header is written without chunking
					}
					else if (arg.startsWith("--calper"))
					{
						// The value follows the first '=', e.g. --calper=0.5 gives 0.5; a bad
						// number ends the program.
						calper = Float.parseFloat(arg.substring(arg.indexOf('=') + 1));
					}
					else if (arg.startsWith("--calibm"))
					{
						calibm = Float.parseFloat(arg.substring(arg.indexOf('=') + 1));
					}
				}
				catch (NumberFormatException ex)
				{
					System.err.println("Invalid chunk size, calper, calibm or data type values.");
					System.exit(0);
				}
			}
			else
			{
				workingDirectory = new File(arg);
				if (!workingDirectory.canRead() || !workingDirectory.canWrite())
				{
					System.err.println("Directory invalid or no read or write permissions.");
					System.exit(0);
				}
			}
		}

		File headerFile;
		// header.sht goes into the scanned directory, or beside a single scanned file.
		if (workingDirectory.isDirectory())
		{
			headerFile = new File(workingDirectory.getAbsoluteFile() + File.separator+ "header.sht");
		}
		else
		{
			headerFile = new File(workingDirectory.getParentFile().getAbsoluteFile() + File.separator + "header.sht");
		}

		// Check files before scanning everything
		if (headerFile.exists())
		{
			System.err.println("Headerfile header.sht already exists.");
			System.exit(0);
		}
		// Runs recursively under CANCEL; the check above has already refused an existing header.
		MiniSeedToCSS mseedToCss = new MiniSeedToCSS(workingDirectory, headerFile, new FrequencyConversion(calibm, calper), true, "");
		mseedToCss.execute();
		// The worker's thread does not keep the JVM alive, so the command waits for it.
		try
		{
			mseedToCss.get();
		}
		catch (InterruptedException | java.util.concurrent.ExecutionException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public Object doInBackground() throws Exception
	{
		// On success, get returns this list of header lines.
		return scanDirectory();
	}

	/**
	 * A progress value with an optional message; a null message marks the value as the total file
	 * count rather than a file index.
	 */
	static final class ProgressUpdate
	{
		final int progress;
		final String message;

		public ProgressUpdate(int progress, String message)
		{
			this.progress = progress;
			this.message = message;
		}
	}

	/**
	 * CANCEL makes scanDirectory stop when the header exists, APPEND adds to it, and OVERWRITE
	 * truncates it.
	 */
	public enum WriteRule { CANCEL, APPEND, OVERWRITE }
}
