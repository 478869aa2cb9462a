/*
 * Loads a project from the header file named by the first argument and lists every station with
 * its sample rate and sample count. It then reads a short window from the start of the first
 * station and prints its samples. It exits with status 1 when loading returned null or no station.
 */
import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.model.tracefileindex.TraceCache;
import edu.pritadex.commons.util.ProjectLoader;

import java.io.File;
import java.util.Arrays;

/** Opens a project from its header file, prints its traces and the first samples of one of them. */
public class ShowProject {
    public static void main(String[] args) {
        TraceCache cache = ProjectLoader.loadProject(new File(args[0]));
        if (cache == null || cache.getStations().length == 0) {
            System.err.println("No trace was loaded from " + args[0]);
            System.exit(1);
        }
        for (String id : cache.getStations()) {
            SiteInfo info = cache.getStation(id);
            System.out.printf("%s  %.1f Hz  %d samples%n", id, info.getSampleRate(), info.getSampleCount());
        }
        String first = cache.getStations()[0];
        SiteInfo info = cache.getStation(first);
        double start = info.getStartTime();
        // The window spans ten sample intervals: at 100 Hz, 10 / 100 = 0.1 s after the start time.
        ArraySeismogram s = cache.getTrace(first, start, start + 10 / info.getSampleRate());
        System.out.println(first + ": " + Arrays.toString(s.getAllSamples()));
    }
}
