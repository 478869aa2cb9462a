/*
 * Adapts a TraceCache to the TraceProvider interface by turning each call into cache lookups, one
 * per requested id, with the cache held by reference. Every array result lines up index for index
 * with the ids passed in, and an empty id list gives an empty array.
 */
package edu.pritadex.commons.suite;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.ResampledSeismogram;
import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.model.tracefileindex.TraceCache;

/**
 * TraceProvider using the Suite application trace cache. This exposes the
 * cache and hides TraceCache methods not in the TraceProvider API.
 */
public final class SuiteTraceProvider implements TraceProvider {
    private final TraceCache model;

    public SuiteTraceProvider(TraceCache m) {
        model = m;
    }

    @Override
    public final String[] getTraceIds() {
        // A null station list from the cache is turned into an empty array, so callers never get
        // null.
        String[] s = model.getStations();
        if (s == null)
            s = new String[0];
        return s;
    }

    @Override
    public final boolean[] hasTraces(String... id) throws IllegalArgumentException {
        boolean[] b = new boolean[id.length];
        for (int i = 0; i < id.length; i++)
            b[i] = model.hasStation(id[i]);

        return b;
    }

    @Override
    public final SiteInfo[] getTraceInfo(String... id) throws IllegalArgumentException {
        SiteInfo[] info = new SiteInfo[id.length];
        for (int i = 0; i < info.length; i++)
            info[i] = model.getStation(id[i]);

        return info;
    }

    @Override
    public final ArraySeismogram[] getDetectionPicks(double startTime, double endTime, float sampleRate, String... id) throws IllegalArgumentException {
        ArraySeismogram[] traces = new ArraySeismogram[id.length];
        for (int i = 0; i < traces.length; i++) {
            // Each trace is cut to the time window, wrapped for resampling, resampled to
            // sampleRate, and then wrapped again as an ArraySeismogram.
            ArraySeismogram t = model.getTrace(id[i], startTime, endTime);
            ResampledSeismogram xs = new ResampledSeismogram(t);
            xs.resample(sampleRate);
            traces[i] = new ArraySeismogram(xs);
        }
        return traces;
    }
}
