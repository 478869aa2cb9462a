/*
 * Base for header readers: a BufferedReader whose subclasses read the text fields of one trace
 * entry and pass them to parseTraceFileDefault. The parser checks the fields one by one, fills a
 * TraceFileMetadata and wraps it with CachedTraceReader.create. The first missing or invalid field
 * stops parsing with an IllegalArgumentException.
 */
package edu.pritadex.commons.model.tracefileindex;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.model.tracefiles.NativeDataType;
import edu.pritadex.commons.model.tracefiles.TraceFileMetadata;
import edu.pritadex.commons.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;

public abstract class TraceFileParser extends BufferedReader {
    protected TraceFileParser(Reader reader) {
        super(reader);
    }

    /**
     * Fields are checked in a fixed order: station, channel, epoch, nsamp, samprate, calibm,
     * calper, lsbfak, dattyp, byteOffset, directory, filename, and last the existence of the data
     * file. A failure at any step discards the partly filled metadata. The only caller passes
     * lsbfak as null.
     */
    private static CachedTraceReader parseTraceFile(File headerFile, String station, String channel, String epoch, String nsamp, String samprate, String calibm, String calper, String dattyp, String directory, String filename, String byteOffset, String lsbfak) throws IllegalArgumentException {
        TraceFileMetadata metadata = new TraceFileMetadata();
        if(station == null) {
            throw new IllegalArgumentException("Argument could not be null: stat");
        }

        // Only the length is checked, so a station made of blanks is accepted.
        if(station.length() <= 0) {
            throw new IllegalArgumentException("Argument to short: stat (" + station + ")");
        }

        metadata.setStationName(station);
        if(channel == null) {
            throw new IllegalArgumentException("Argument could not be null: chan");
        }

        if(channel.length() <= 0) {
            throw new IllegalArgumentException("Argument to short: chan (" + channel + ")");
        }

        metadata.setStationChannel(channel);
        double epochTime = 0;
        if(epoch == null) {
            throw new IllegalArgumentException("Argument could not be null: epoch");
        }

        try {
            // Double.parseDouble and Float.parseFloat accept surrounding whitespace; the
            // Integer.parseInt and Long.valueOf calls below do not.
            epochTime = Double.parseDouble(epoch);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid double: epoch (" + epoch + ")");
        }

        metadata.epochTime = epochTime;
        int sampleCount = 0;
        if(nsamp == null) {
            throw new IllegalArgumentException("Argument could not be null: nsamp");
        }

        try {
            sampleCount = Integer.parseInt(nsamp);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid integer: nsamp (" + nsamp + ")");
        }

        metadata.sampleCount = sampleCount;
        float sampleRate = 0f;
        if(samprate == null) {
            throw new IllegalArgumentException("Argument could not be null: samprate");
        }

        try {
            sampleRate = Float.parseFloat(samprate);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid float: samprate (" + samprate + ")");
        }

        metadata.sampleRate = sampleRate;
        float calibMagnitude = 0f;
        if(calibm == null) {
            throw new IllegalArgumentException("Argument could not be null: calibm");
        }

        try {
            calibMagnitude = Float.parseFloat(calibm);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid float: calibm (" + calibm + ")");
        }

        float calibPeriod = 0f;
        if(calper == null) {
            throw new IllegalArgumentException("Argument could not be null: calper");
        }

        try {
            calibPeriod = Float.parseFloat(calper);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid float: calper (" + calper + ")");
        }

        // A zero magnitude or zero period would give 0 or infinity, so calibration falls back to 1
        // and an error is logged.
        if(Float.compare(calibMagnitude, 0f) == 0 || Float.compare(calibPeriod, 0f) == 0) {
            AppLogger.logError(TraceFileParser.class, "Calibration factor can not be 0.0, set to 1.0");
            metadata.calibration = 1f;
        }
        else {
            // The factor is 2π·magnitude/period, the same relation FrequencyConversion uses. For
            // example, calibm 0.5 and calper 1 give about 3.1415927. A negative result, from a
            // negative magnitude or period, is also replaced by 1.
            float calibration = 6.2831855f * calibMagnitude / calibPeriod;
            if(calibration < 0f) {
                AppLogger.logError(TraceFileParser.class, "Calibration factor can not be smaller 0.0, set to 1.0");
                calibration = 1f;
            }

            metadata.calibration = calibration;
        }

        if(lsbfak != null) {
            try {
                int lsbFactor = Integer.parseInt(lsbfak);
                // The LSB factor scales the calibration; for example, calibration 3.1415927 with
                // lsbfak 4 gives about 12.566371. When no factor is given, the calibration stays
                // unchanged and lsbFactor is recorded as 1.
                metadata.calibration *= lsbFactor;
                metadata.lsbFactor = lsbFactor;
            }
            catch(NumberFormatException e) {
                throw new IllegalArgumentException("Argument is not a valid float: lsbfak (" + lsbfak + ")");
            }
        }
        else {
            metadata.lsbFactor = 1;
        }

        if(dattyp == null) {
            throw new IllegalArgumentException("Argument could not be null: dattyp");
        }

        NativeDataType dataType;
        try {
            // The header value is lowercased before the lookup, so any letter case matches a
            // constant with a lowercase name.
            dataType = NativeDataType.valueOf(dattyp.toLowerCase());
        }
        catch(RuntimeException e) {
            throw new IllegalArgumentException("Argument is not a known data type: dattyp", e.getCause());
        }

        if(byteOffset == null) {
            throw new IllegalArgumentException("Argument could not be null: byteOffset");
        }

        Long offset;
        try {
            offset = Long.valueOf(byteOffset);
        }
        catch(NumberFormatException e) {
            throw new IllegalArgumentException("Argument is not a valid integer: byteOffset (" + byteOffset + ")");
        }

        if(directory == null) {
            throw new IllegalArgumentException("Argument could not be null: directory");
        }

        if(directory.length() <= 0) {
            throw new IllegalArgumentException("Argument to short: directory");
        }

        // Relative directories are resolved against the header file's folder
        File dataDirectory = directory.startsWith(".\\") || directory.startsWith("\\") || directory.startsWith("./") ? new File(headerFile.getParent() + File.separator + new File(directory.substring(directory.startsWith("\\") ? 1 : 2).replace("\\", File.separator)).getPath()) : new File(new File(directory.replace("\\", File.separator)).getPath());
        if(filename == null) {
            throw new IllegalArgumentException("Argument could not be null: filename");
        }

        if(filename.length() <= 0) {
            throw new IllegalArgumentException("Argument to short: filename");
        }

        File dataFile = new File(dataDirectory.getAbsolutePath() + File.separator + filename);
        // The data file has to exist when the header is parsed, not only when samples are read.
        if(!dataFile.exists()) {
            throw new IllegalArgumentException("File does not exist: " + dataFile);
        }

        // The original rate and count start out equal to the parsed values; SiteInfo exposes both
        // pairs separately.
        metadata.originalSampleRate = metadata.sampleRate;
        metadata.originalSampleCount = metadata.sampleCount;
        metadata.setTraceDataFile(dataFile);
        metadata.byteOffset = offset.longValue();
        metadata.setDataType(dataType);
        return CachedTraceReader.create(metadata);
    }

    /**
     * Entry point for subclasses; no LSB factor is passed, so the calibration is the bare
     * 2π·magnitude/period value.
     */
    protected static final CachedTraceReader parseTraceFileDefault(File headerFile, String station, String channel, String epoch, String nsamp, String samprate, String calibm, String calper, String dattyp, String directory, String filename, String byteOffset) {
        return TraceFileParser.parseTraceFile(headerFile, station, channel, epoch, nsamp, samprate, calibm, calper, dattyp, directory, filename, byteOffset, null);
    }
}
