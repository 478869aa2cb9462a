/*
 * Builds a text header listing for the M24 trace files in one directory. main gathers readable
 * regular files, and importHeader reads each file's little-endian header through M24FileReader
 * into a TraceHeader. The headers are ordered by start time, and one formatted line per file is
 * appended to the output file. The instance fields carry the command-line settings and three lists
 * that later steps share: headers stays index-aligned with main's importedFiles, and sortOrder
 * holds indexes into both.
 */
package edu.pritadex.commons.model.tracefiles.converters.m24;

import edu.pritadex.commons.model.tracefiles.NativeDataType;
import edu.pritadex.commons.model.tracefiles.converters.EpochUtil;
import edu.pritadex.commons.util.AppLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class M24ToCSS 
{
	/**
	 * Candidate files in directory-listing order, with repeats dropped by File equality; files
	 * that later fail to import stay in this list.
	 */
	private ArrayList<File> inputFiles;
	/**
	 * Only headers that imported successfully, in the same positions as main's importedFiles.
	 */
	private ArrayList<TraceHeader> headers;
	/**
	 * Indexes into headers, in ascending start-time order as produced by the TreeSet in step 4.
	 */
	private ArrayList<Integer> sortOrder;
	/**
	 * When non-empty, entry i gives "STATION-CHANNEL" for header index i; main sets it empty, so
	 * names come from file suffixes.
	 */
	private String[] channelNames;
	private File outputFile;
	private float calper;
	private float calibm;
	private int channelOffset;
	private NativeDataType dataType;
	/**
	 * Forms the station names, e.g. 3 gives "S3C".
	 */
	private int snsNumber;
	
	public M24ToCSS()
	{
		this.headers = new ArrayList<TraceHeader>();
		this.inputFiles = new ArrayList<File>();
		this.sortOrder = new ArrayList<Integer>();
	}
	
	/**
	 * Returns null when the validity flag is false or a read fails. The reader is closed by
	 * try-with-resources on every path, including the early return.
	 */
	private TraceHeader importHeader(File file)
	{
		TraceHeader header = null;
		
		AppLogger.logInfo(this.getClass(), String.format("Generate header part of file \"%s\"", file));

		try (M24FileReader reader = new M24FileReader(file))
		{
			// The flag was set by the constructor from the short at offset 28.
			if (!reader.valid) {
				AppLogger.logInfo(this.getClass(), String.format("File is not valid M24 formated \"%s\"", file));
				return header;
			}
			
			AppLogger.logInfo(this.getClass(), String.format("Importing: \"%s\"", file));

			header = new TraceHeader();
			// Read the little-endian header fields
			reader.seek(reader.offsetSampleCount);
			// readInt is big-endian, so reversing the bytes yields the stored little-endian value.
			int samples = Integer.reverseBytes(reader.readInt());
			reader.seek(reader.offsetRate);
			short rate = Short.reverseBytes(reader.readShort());
			reader.seek(reader.offsetYear);
			short year = Short.reverseBytes(reader.readShort());
			// Read right after year with no seek, so the day field lies two bytes past the year.
			short day = Short.reverseBytes(reader.readShort());
			
			// Convert year and day of year into epoch time
			GregorianCalendar mdate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			mdate.set(GregorianCalendar.YEAR, year);
			// The stored day counts from 0 and Calendar's DAY_OF_YEAR counts from 1, so stored 0
			// is January 1.
			mdate.set(GregorianCalendar.DAY_OF_YEAR, day + 1);
			mdate.set(GregorianCalendar.HOUR_OF_DAY, 0);
			mdate.set(GregorianCalendar.MINUTE, 0);
			mdate.set(GregorianCalendar.SECOND, 0);
			mdate.set(GregorianCalendar.MILLISECOND, 0);
			double mtime = EpochUtil.toEpochSeconds(mdate);
			// Inverts rate and scales it by one million, e.g. rate 10000 gives 100.0; a rate of 0
			// gives Infinity in double arithmetic.
			double chan_hz = (1.0/rate) * 1e6;
			
			// Every file gets the same data offset, the fixed 240-byte header size.
			header.offset = reader.headerSize;
			header.samples = samples;
			header.samplerate = chan_hz;
			// The day of year counts from 1 like the epoch time, e.g. year 2010, stored day 5 gives
			// "2010006".
			header.acquisitionStart = String.format("%d%03d", year,day + 1);
			header.epochSeconds = mtime;
			
			AppLogger.logDebug(this.getClass(), header.describe());
		} 
		catch (FileNotFoundException e)
		{
			AppLogger.logInfo(this.getClass(), "Ooops this should never happen!");
			e.printStackTrace();
			// Ends the whole JVM with status 100.
			System.exit(100);
		} 
		catch (IOException e) 
		{
			AppLogger.logError(this.getClass(), String.format("Unknown error while importing file \"%s\"", file));
			e.printStackTrace();
			// Other read failures, such as end of file inside the header, make main skip this
			// file.
			return null;
		}
		
		return header;
	}
	
	/**
	 * Expects exactly five arguments: directory, output file, calper, calibm, SNS number.
	 * Non-numeric values throw NumberFormatException from the parse calls.
	 */
	public static void main(String[] args) 
	{
		//set global locale to english
		Locale.setDefault(Locale.UK);
		//set global timezone to utc
	    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	    
		M24ToCSS converter;
		ArrayList<File> files;
		File outputFile;
		File inputDir;
		
		if (args.length != 5) {
			System.out.println("Call by java -jar edu.pritadex.commons.model.tracefiles.converters.m24.M24ToCSS FOLDER HEADER_FILENAME CALPER CALIBM SNS_NUMBER");
			System.out.println("Standard calper=1.0 and calibm=0.00185");
			return;
		}
		converter = new M24ToCSS();
		
		inputDir = new File(args[0]);
		outputFile = new File(args[1]);
		float calper = Float.parseFloat(args[2]);
		float calibm = Float.parseFloat(args[3]);
		NativeDataType dataType = NativeDataType.i4;
		String channelNames[] = {};
		int snsNumber = Integer.parseInt(args[4]);
		
		converter.outputFile = outputFile;
		converter.channelNames = channelNames;
		converter.calper = calper;
		converter.calibm = calibm;
		converter.channelOffset = 0;
		converter.dataType = dataType;
		converter.snsNumber = snsNumber;

		if (!(inputDir.exists() && inputDir.isDirectory())) {
			  // The run stops unless the directory exists and the output file is absent, so the
			  // appended lines never mix with older content.
			  AppLogger.logErrorWithDialog(converter.getClass(), "Directory (" + inputDir.getAbsolutePath() + ") does not exist or is no directory.", true);
			  return;
		}
		if (outputFile.exists()) {
			  AppLogger.logErrorWithDialog(converter.getClass(), "Headerfile (" + outputFile.getAbsolutePath() + ") already exists.", true);
			  return;
		}
		
		// Step2 - Generate array with input files 
		File[] flist = inputDir.listFiles();
		AppLogger.logInfo(converter.getClass(), "Step 2: Collecting input files:");
		for (File f : flist) {
			// The absolute form makes the duplicate check compare full paths.
			f = new File(f.getAbsolutePath());
			if (!f.exists() || f.isDirectory()) { 
			     AppLogger.logWarn(converter.getClass(), String.format("File does not exist \"%s\"", f));
			     continue;
			}
			if (!f.canRead()) {
				AppLogger.logWarn(converter.getClass(), String.format("File is not readable \"%s\"", f));
				continue;
			}
			
			if (converter.inputFiles.contains(f)) {
				AppLogger.logWarn(converter.getClass(), String.format("File is a dublicate \"%s\"", f));
			} else {
				converter.inputFiles.add(f);
			}
		}
		files = converter.inputFiles;
		AppLogger.logInfo(converter.getClass(), "Done.\n");
		 
		//Step3 - Importing all files
		AppLogger.logInfo(converter.getClass(), "Step 3: Importing input files:");
		// Files whose header was imported, index-aligned with the header list
		ArrayList<File> importedFiles = new ArrayList<File>();
		for (File f : files) {
			TraceHeader header = converter.importHeader(f);
			if (header == null)
				continue;
			converter.headers.add(header);
			importedFiles.add(f);
		}
		AppLogger.logInfo(converter.getClass(), "Done.\n");
		 
		//Step4 - Sort all files
		AppLogger.logInfo(converter.getClass(), "Step 4: Sorting input files:");
		// Because compareTo never returns 0, the TreeSet keeps headers with equal start times.
		// indexOf falls back to Object identity because TraceHeader does not override equals, so
		// each instance maps back to its own index.
		for (TraceHeader header: new TreeSet<TraceHeader>(converter.headers)) {
			converter.sortOrder.add(converter.headers.indexOf(header));
		}
		AppLogger.logInfo(converter.getClass(), "Done.\n");
		
		//Step5 - Output header file
		AppLogger.logInfo(converter.getClass(), "Step 5: Generating header:");
		for(Integer i : converter.sortOrder) {
			// i indexes importedFiles and headers alike, because the two lists were filled
			// together.
			File file = importedFiles.get(i);
			TraceHeader header = converter.headers.get(i);

			String name = file.getName();
			String outstation, outchannel;
			
			//Assign specific channel names
			if (converter.channelNames.length > 0) {
				 outstation = converter.channelNames[i].split("-")[0];
				 outchannel = converter.channelNames[i].split("-")[1];
			 } else {
				 // Files ending d1.c0 to d1.c2 share station "S<n>C" with channels SZ, SN and SE.
				 // Files ending d2.c0 to d2.c2 get stations E, N and W, each with channel SZ. For
				 // example, SNS 3 with a name ending "d2.c1" gives S3N and SZ.
				 if (name.endsWith("d1.c0")) {
					 outstation = "S" + converter.snsNumber + "C";
					 outchannel = "SZ";
				 }  else if (name.endsWith("d1.c1")) {
					 outstation = "S" + converter.snsNumber + "C";
					 outchannel = "SN";
				 }  else if (name.endsWith("d1.c2")) {
					 outstation = "S" + converter.snsNumber + "C";
					 outchannel = "SE";
				 } else if (name.endsWith("d2.c0")) {
					 outstation = "S" + converter.snsNumber + "E";
					 outchannel = "SZ";
				 } else if (name.endsWith("d2.c1")) {
					 outstation = "S" + converter.snsNumber + "N";
					 outchannel = "SZ";
				 } else if (name.endsWith("d2.c2")) {
					 outstation = "S" + converter.snsNumber + "W";
					 outchannel = "SZ";
				 } else {
					 // A file with no matching suffix gets no output line.
					 AppLogger.logError(converter.getClass(), "ERROR no channel map given and file does not end in M24 scheme (d1c1...) " + name);
					 continue;
				 }
			 }
			
			 String path = file.getParent();
			
			 // Locale.ENGLISH forces '.' as the decimal point. The '#' flag keeps the point in
			 // every float, and plain %f prints six decimals, e.g. calibm 0.00185 prints as
			 // 0.001850.
			 String line = String.format(Locale.ENGLISH,
					 "%1$s %2$#.3f %3$s %4$s %5$d %6$#.1f %7$#f %8$#f %9$s %10$s %11$s %12$d\n",
					 header.acquisitionStart,
	                 header.epochSeconds,
	                 outstation,
	                 outchannel,
	                 header.samples,
	                 header.samplerate,
	                 converter.calibm,
	                 converter.calper,
	                 converter.dataType,
	                 path,
	                 name,
	                 header.offset
            );
			 
            AppLogger.logDebug(converter.getClass(), line);
             
            try 
            {
            	// Opens the file in append mode for each line and closes it again. A write failure
            	// is printed, and the loop moves on to the next file.
            	Writer output = new BufferedWriter(new FileWriter(converter.outputFile, true));
            	output.append(line);
            	output.close();
            } 
            catch (IOException e)
            {
            	e.printStackTrace();
            }
		}
		AppLogger.logInfo(converter.getClass(), "Done.\n");
	}
}
