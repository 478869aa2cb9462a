/*
 * Turns a header file into trace readers. Only an existing, readable file whose name ends in
 * ".fhd" (any letter case) is parsed, by TraceFileReader. Any other extension shows an error
 * dialog, and an IOException is printed. Every failure yields null.
 */
package edu.pritadex.commons.model.tracefileindex;

import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TraceFileLoader {
    private TraceFileLoader() {
        super();
    }

    public static List<CachedTraceReader> loadTraceFiles(File file) {
        List<CachedTraceReader> traces = null;
        if((file.exists()) && (file.canRead())) {
            try {
                if(file.getName().toLowerCase().endsWith(".fhd")) {
                    traces = TraceFileReader.readTraceFiles(file);
                }
                else {
                    AppLogger.logErrorWithDialog(TraceFileLoader.class, "This demo version only works with the demo datasets provided on datasets.example", true);
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        // An empty result is turned into null, so callers such as TraceCache.load need only a null
        // check to skip useless files.
        if((traces != null) && (traces.size() <= 0)) {
            traces = null;
        }

        return traces;
    }
}
