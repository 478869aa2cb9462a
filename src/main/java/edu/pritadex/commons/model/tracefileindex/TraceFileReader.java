/*
 * Turns a header file into CachedTraceReader objects, one per non-blank line. Each line is split
 * on whitespace and its fields are handed to the inherited parseTraceFileDefault in that method's
 * argument order. A rejection from the parser costs only its own line, while I/O errors propagate
 * to the caller.
 */
package edu.pritadex.commons.model.tracefileindex;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.util.AppLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a header file with one segment per line, whitespace-separated, in the order the
 * converters write it: date epoch station channel nsamp samprate calibm calper dattyp directory
 * filename byteOffset. The date is not used and blank lines are skipped. A line that does not
 * parse is logged and skipped.
 */
public class TraceFileReader extends TraceFileParser {

    private TraceFileReader(File headerFile) throws IOException {
        super(new FileReader(headerFile));
    }

    public static List<CachedTraceReader> readTraceFiles(File headerFile) throws IOException {
        List<CachedTraceReader> traces = new ArrayList<>();
        // Try-with-resources closes the underlying FileReader even when reading a line throws.
        try (TraceFileReader reader = new TraceFileReader(headerFile)) {
            // Blank lines are counted too, so the logged number matches the line in the file.
            int lineNumber = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lineNumber++;
                if (line.isBlank()) {
                    continue;
                }
                // Stripping first keeps leading whitespace from producing an empty first field;
                // field 0, the date, is never passed on.
                String[] f = line.strip().split("\\s+");
                try {
                    // Fields are reordered here: station (2) and channel (3) come before epoch
                    // (1). Missing trailing fields arrive as null.
                    traces.add(parseTraceFileDefault(headerFile, field(f, 2), field(f, 3), field(f, 1), field(f, 4), field(f, 5), field(f, 6), field(f, 7), field(f, 8), field(f, 9), field(f, 10), field(f, 11)));
                }
                catch (IllegalArgumentException e) {
                    AppLogger.logError(TraceFileReader.class, headerFile.getName() + " line " + lineNumber + ": " + e.getMessage());
                }
            }
        }
        return traces;
    }

    /**
     * The field at index i, or null when the line is shorter.
     */
    private static String field(String[] fields, int i) {
        return i < fields.length ? fields[i] : null;
    }
}
