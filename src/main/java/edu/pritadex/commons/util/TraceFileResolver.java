/*
 * Turns trace file path templates containing date tokens such as %Y, %j or %H into real files and
 * builds CachedTraceReader objects for them. The shared dateFormats map pairs each token with a
 * UTC formatter. findFirstMatch and loadFirstTrace look for any file matching the template with
 * every token as a wildcard, while loadTracesInRange steps through time, fills the tokens for each
 * step and probes the files that exist. Both end in buildTraceFile, which makes one reader per
 * header that MiniSeedToCSS.probeFile returns.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.model.tracefiles.NativeDataType;
import edu.pritadex.commons.model.tracefiles.TraceFileMetadata;
import edu.pritadex.commons.model.tracefiles.converters.HeaderLine;
import edu.pritadex.commons.model.tracefiles.converters.MiniSeedToCSS;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.DataFormatException;

public final class TraceFileResolver {

	private static HashMap<String, SimpleDateFormat> dateFormats = new HashMap<String, SimpleDateFormat>();

	static {
		dateFormats.put("%Y", new SimpleDateFormat("yyyy"));
		dateFormats.put("%y", new SimpleDateFormat("yy"));
		dateFormats.put("%j", new SimpleDateFormat("DDD"));
		dateFormats.put("%m", new SimpleDateFormat("MM"));
		dateFormats.put("%d", new SimpleDateFormat("dd"));
		dateFormats.put("%H", new SimpleDateFormat("HH"));
		dateFormats.put("%M", new SimpleDateFormat("mm"));
		
		for (SimpleDateFormat dateFormat : dateFormats.values()) {
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	}

	private static File findFirstMatch(File pathToResolve) {
		String basePath = pathToResolve.getAbsolutePath();
		for (String key : dateFormats.keySet()) {
			basePath = basePath.split(key)[0];
		}
		basePath = basePath.substring(0, basePath.lastIndexOf(File.separator));

		String globPath = pathToResolve.getAbsolutePath();
		for (String key : dateFormats.keySet()) {
			globPath = globPath.replace(key, "*");
		}
		// Adjacent tokens such as %Y%j become ** after replacement; collapsing them to one * keeps
		// the glob from crossing directory boundaries.
		globPath = globPath.replaceAll("\\*+", "*");

		final List<File> list = new ArrayList<File>();

		try {
			final PathMatcher pathMatcher = FileSystems.getDefault().getPathMatcher("glob:" + globPath);

			Files.walkFileTree(Paths.get(basePath), EnumSet.of(FileVisitOption.FOLLOW_LINKS), Integer.MAX_VALUE,
					new SimpleFileVisitor<Object>() {
						@Override
						public FileVisitResult visitFile(Object obj, BasicFileAttributes attrs) throws IOException {
							Path file = (Path) obj;
							file = file.toAbsolutePath();
							if (pathMatcher.matches(file)) {
								list.add(file.toFile());
								// The walk stops at the first match, so which file is returned
								// depends on the order the file system lists entries.
								return FileVisitResult.TERMINATE;
							}
							return FileVisitResult.CONTINUE;
						}
					});

		} catch (IOException e) {
			// A failed walk is logged and, with nothing found, ends in null.
			AppLogger.logError(TraceFileResolver.class, "Could not search " + basePath + ": " + e.getMessage());
		}

		if (list.size()==0){
			return null;
		}
		return list.get(0);
	}

	/**
	 * Builds a reader from the first header of the first matching file, or returns null when no
	 * file matches or the file yields no header.
	 */
	public static final CachedTraceReader loadFirstTrace(CachedTraceReader dynamicTrace) {

		File filePath = findFirstMatch(dynamicTrace.traceDataFile);
		if (filePath == null) {
			return null;
		}
		List<HeaderLine> list = MiniSeedToCSS.probeFile(filePath);
		if (list.isEmpty()) {
			return null;
		}

		return buildTraceFile(dynamicTrace, list.get(0));

	}

	public static final List<CachedTraceReader> loadTracesInRange(CachedTraceReader dynamicTrace, double startSeconds, double endSeconds) {
		List<CachedTraceReader> traceList = new LinkedList<CachedTraceReader>();

		final Calendar start = TimeUtils.secondsToCalendar(startSeconds);
		long findTime;
		long increment;

		switch (dynamicTrace.entryType) {
		case HOUR:
			increment = 3600000; // 1 hour in milliseconds
			// The start is rounded down to the top of its hour, e.g. 10:37:12 becomes 10:00:00, so
			// with an end of 12:05 the loop visits 10:00, 11:00 and 12:00.
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			break;
		case DAY:
			increment = 86400000; // 1 day in milliseconds
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			break;
		default:
			// Entry types other than HOUR and DAY yield an empty list.
			return traceList;
		}
		findTime = TimeUtils.secondsToMillis(TimeUtils.calendarToSeconds(start));

		final long endTime = TimeUtils.secondsToMillis(endSeconds);
		final File rawTraceFile = dynamicTrace.traceDataFile;
		// The end time is inclusive. A template coarser than the step, such as one with only %Y
		// for an hourly entry, resolves to the same file on several steps and adds its headers
		// each time.
		for (; findTime <= endTime; findTime += increment) {

			String currResolved = rawTraceFile.getAbsolutePath();
			for (String key : dateFormats.keySet()) {
				// DateFormat.format accepts the Long millisecond value as a Number and renders it
				// in UTC.
				currResolved = currResolved.replace(key, dateFormats.get(key).format(findTime));
			}
			File filePath = new File(currResolved);
			if (!filePath.exists()) {
				continue;
			}

			List<HeaderLine> list = MiniSeedToCSS.probeFile(filePath);

			for (HeaderLine header : list) {
				traceList.add(buildTraceFile(dynamicTrace, header));
			}
		}
		return traceList;
	}

	/**
	 * Copies timing and offset from the header and settings from the dynamic entry. The original
	 * rate and count start equal to the header's.
	 */
	private static final CachedTraceReader buildTraceFile(CachedTraceReader dynamicTrace, HeaderLine header) {
		TraceFileMetadata metadata = new TraceFileMetadata();
		File dataFile = Paths.get(header.directory, header.fileName).toAbsolutePath().toFile();

		metadata.setStationName(dynamicTrace.stationName);
		metadata.setStationChannel(dynamicTrace.stationChannel);
		metadata.lsbFactor = dynamicTrace.lsbFactor;
		// The dynamic entry's data type is only a default; the block below replaces it with the
		// header's type when that parses.
		metadata.setDataType(dynamicTrace.getDataType());
		metadata.epochTime = header.epoch;
		// The header's sample count is narrowed to int.
		metadata.sampleCount = (int) header.sampleCount;
		metadata.sampleRate = header.sampleRate;
		metadata.originalSampleRate = metadata.sampleRate;
		metadata.originalSampleCount = metadata.sampleCount;
		metadata.calibration = dynamicTrace.calibration;
		metadata.setTraceDataFile(dataFile);
		metadata.byteOffset = header.byteOffset;

		try {
			String dataType = header.dataType;
			if (null == dataType) {
				throw new IllegalArgumentException("null values cannot be parsed");
			}
			try {
				// The header string is lowercased before valueOf, so it only matches lowercase
				// enum constant names; a null or unknown type is logged and the default type is
				// kept.
				metadata.setDataType(NativeDataType.valueOf(dataType.toLowerCase()));
			} catch (RuntimeException e) {
				throw new DataFormatException("could not parse a valid dataType from String argument");
			}
		} catch (Exception e) {
			AppLogger.logError(TraceFileResolver.class, "Problem reading header file: " + e.getMessage());
			e.printStackTrace();
		}

		return CachedTraceReader.create(metadata);
	}
}
