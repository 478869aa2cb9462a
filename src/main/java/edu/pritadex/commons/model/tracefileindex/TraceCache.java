/*
 * Keeps the traces read from header files and serves them as time slices per trace ID. load reads
 * a file through TraceFileLoader and files each trace by its trace ID, either into a static
 * TraceFileSeries or into a list of dynamic entries. unload reverses that for one file. getStation
 * and getTrace merge a copy of the static series with the dynamic entries. Before slicing,
 * getTrace also frees cached samples when the heap is nearly full. All state lives in three maps
 * that load and unload keep in step.
 */
package edu.pritadex.commons.model.tracefileindex;

import edu.pritadex.commons.model.ArraySeismogram;
import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.model.tracefiles.CachedTraceReader;
import edu.pritadex.commons.model.tracefiles.TraceFileMetadata;
import edu.pritadex.commons.model.tracefiles.TraceFileSeries;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.TimeUtils;
import edu.pritadex.commons.util.TraceFileResolver;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class TraceCache {
    /**
     * The per-file trace lists are what unload and the memory eviction walk. Insertion order is
     * kept, so getFiles returns files in load order.
     */
    private final Map<File, List<CachedTraceReader>> traceFilesByFile;
    /**
     * Keys are trace IDs. A key is added to this map and to dynamicFiles at the same time and
     * removed from both at the same time, so a get on either map never returns null for a known
     * ID.
     */
    private final Map<String, TraceFileSeries> stationFiles;
    private final Map<String, List<CachedTraceReader>> dynamicFiles;

    public TraceCache() {
        super();
        this.traceFilesByFile = new LinkedHashMap<>();
        this.stationFiles = new LinkedHashMap<>();
        this.dynamicFiles = new LinkedHashMap<>();
    }

    /**
     * When the loader returns null (missing, unreadable, non-header or empty file), nothing is
     * recorded and the file does not count as loaded.
     */
    public final void load(File file) throws IOException {
        List<CachedTraceReader> traces;
        if((traces = TraceFileLoader.loadTraceFiles(file)) != null) {
            Iterator<CachedTraceReader> traceIterator = traces.iterator();
            while(traceIterator.hasNext()) {
                CachedTraceReader trace = traceIterator.next();
                String stationName = trace.getTraceId();
                // Every entry type other than STATIC counts as dynamic. Dynamic traces are
                // resolved per time range later instead of being sliced directly.
                boolean dynamic = trace.entryType != TraceFileMetadata.DynamicEntryType.STATIC;
                if(!this.stationFiles.containsKey(stationName)) {
                    this.stationFiles.put(stationName, new TraceFileSeries());
                    this.dynamicFiles.put(stationName, new LinkedList<>());
                }

                if(dynamic) {
                    this.dynamicFiles.get(stationName).add(trace);
                }
                else {
                    this.stationFiles.get(stationName).add(trace);
                }
            }

            this.traceFilesByFile.put(file, traces);
        }
    }

    /**
     * Files that were never loaded are ignored. The file's traces leave their station's series and
     * dynamic list; afterwards, stations with neither static nor dynamic traces are dropped from
     * both maps.
     */
    public final void unload(File file) {
        if(this.traceFilesByFile.containsKey(file)) {
            for(CachedTraceReader trace: this.traceFilesByFile.remove(file)) {
                this.stationFiles.get(trace.getTraceId()).traceFiles.remove(trace);
                this.dynamicFiles.get(trace.getTraceId()).remove(trace);
            }
            // Empty stations are collected first and removed in a second loop, because removing
            // keys while iterating the keySet would throw ConcurrentModificationException.
            LinkedList<String> emptyStations = new LinkedList<>();
            for(String stationName: this.stationFiles.keySet()) {
                if((this.stationFiles.get(stationName).traceFiles.isEmpty()) && (this.dynamicFiles.get(stationName).isEmpty())) {
                    emptyStations.add(stationName);
                }
            }

            for(String stationName: emptyStations) {
                this.stationFiles.remove(stationName);
                this.dynamicFiles.remove(stationName);
            }
        }
    }

    public final File[] getFiles() {
        return this.traceFilesByFile.keySet().toArray(new File[this.traceFilesByFile.keySet().size()]);
    }

    public final int getFileCount() {
        return this.traceFilesByFile.size();
    }

    /**
     * Both maps always hold the same keys, so the union equals either key set. HashSet gives the
     * array no defined order.
     */
    public final String[] getStations() {
        Set<String> staticStations = this.stationFiles.keySet();
        Set<String> dynamicStations = this.dynamicFiles.keySet();
        HashSet<String> stations = new HashSet<>();
        stations.addAll(staticStations);
        stations.addAll(dynamicStations);
        return stations.toArray(new String[stations.size()]);
    }

    public final boolean hasStation(String station) {
        return this.stationFiles.containsKey(station) || this.dynamicFiles.containsKey(station);
    }

    public final SiteInfo getStation(String station) {
        if(this.hasStation(station)) {
            // The static series is copied so that adding dynamic entries does not change the
            // cached series. Unlike getTrace, dynamic entries are added as they are, without
            // resolving a time range.
            TraceFileSeries series = this.stationFiles.get(station).copy();
            Iterator<CachedTraceReader> dynamicIterator = this.dynamicFiles.get(station).iterator();
            while(dynamicIterator.hasNext()) {
                series.add(dynamicIterator.next());
            }

            // The assert only runs with assertions enabled; otherwise a station whose lists are
            // both empty returns an empty series.
            assert !series.traceFiles.isEmpty() : series;
            return series;
        }

        AppLogger.logErrorWithDialog(this.getClass(), "station not available (check station knowbase for empty values):" + station, false);
        throw new IllegalArgumentException("station not available (check station knowbase for empty values):" + station);
    }

    /**
     * Builds a series for the station from the static traces plus whatever the dynamic entries
     * resolve to for [startTime, endTime], then slices that many samples from startTime. An
     * unknown station, a station with no traces at all, or a range with more than
     * Integer.MAX_VALUE samples throws.
     */
    public final ArraySeismogram getTrace(String station, double startTime, double endTime) {
        String message;
        TraceFileSeries series;
        if(AppLogger.isDebugEnabled()) {
            String caller = AppLogger.callerLocation(Thread.currentThread().getStackTrace());
            AppLogger.logDebug(this.getClass(), "getTrace invoked by %s:\n  getTrace: \'%s\' %s->%s".formatted(caller, station, TimeUtils.formatDateTimeMillis(startTime), TimeUtils.formatDateTimeMillis(endTime)));
        }

        // Above 70 % heap usage, cached data outside the visible time range is dropped
        long freeMemory = Runtime.getRuntime().freeMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        // Heap use is measured against maxMemory, not totalMemory. For example, max 1000 MB with
        // 900 MB committed and 150 MB free is 750/1000 = 0.75 and triggers eviction. The eviction
        // covers every loaded trace, not only the requested station.
        if(((double)(totalMemory - freeMemory)) / ((double)Runtime.getRuntime().maxMemory())> 0.7f) {
            long keepStart = SuiteManager.INSTANCE.getSonoViewTimeModel().getValue();
            long keepSpan = SuiteManager.INSTANCE.getSonoViewTimeModel().getExtent();
            long keepEnd = keepStart + keepSpan;
            // Without a usable visible range (start or span not positive), every trace's cache is
            // cleared completely instead.
            if((keepStart > 0) && (keepSpan > 0)) {
                AppLogger.logDebug(this.getClass(), "Clear cache: " + TimeUtils.formatDateTime(keepStart) + " " + TimeUtils.formatDateTime(keepEnd));
                Iterator<List<CachedTraceReader>> fileIterator = this.traceFilesByFile.values().iterator();
                while(fileIterator.hasNext()) {
                    Iterator<CachedTraceReader> traceIterator = fileIterator.next().iterator();
                    while(traceIterator.hasNext()) {
                        traceIterator.next().evictOutside(keepStart, keepEnd);
                    }
                }
            }
            else {
                Iterator<List<CachedTraceReader>> fileIterator = this.traceFilesByFile.values().iterator();
                while(fileIterator.hasNext()) {
                    Iterator<CachedTraceReader> traceIterator = fileIterator.next().iterator();
                    while(traceIterator.hasNext()) {
                        traceIterator.next().cache.clear();
                    }
                }
            }
        }

        if(this.hasStation(station)) {
            // Copied for the same reason as in getStation, so the dynamic traces resolved for this
            // range never enter the cached static series.
            series = this.stationFiles.get(station).copy();
            Iterator<CachedTraceReader> dynamicIterator = this.dynamicFiles.get(station).iterator();
            while(dynamicIterator.hasNext()) {
                CachedTraceReader dynamicTrace = dynamicIterator.next();
                Iterator<CachedTraceReader> rangeIterator = TraceFileResolver.loadTracesInRange(dynamicTrace, startTime, endTime).iterator();
                while(rangeIterator.hasNext()) {
                    series.add(rangeIterator.next());
                }
            }

            // When nothing covers the range, the first trace of each dynamic entry is added so the
            // series is not left empty. An entry without any file on disk adds nothing.
            if(series.traceFiles.isEmpty()) {
                Iterator<CachedTraceReader> firstIterator = this.dynamicFiles.get(station).iterator();
                while(firstIterator.hasNext()) {
                    CachedTraceReader firstTrace = TraceFileResolver.loadFirstTrace(firstIterator.next());
                    if(firstTrace != null) {
                        series.add(firstTrace);
                    }
                }
                // Only reached when neither static traces, range-resolved traces nor the fallback
                // produced anything.
                if(series.traceFiles.isEmpty()) {
                    AppLogger.logErrorWithDialog(this.getClass(), "no trace file found for station " + station, false);
                    throw new IllegalArgumentException("no trace file found for station " + station);
                }
            }

            try {
                // The count is duration times sample rate, rounded to the nearest integer; for
                // example, 60 s at 100 Hz gives 60 / 0.01 = 6000. It is held in a long so that an
                // oversized range is caught before the cast instead of wrapping to a wrong int.
                long sampleCount = ((long)Math.rint((endTime - startTime) / (1.0 / series.getSampleRate())));
                if(sampleCount <= Integer.MAX_VALUE) {
                    return series.slice(startTime, ((int)sampleCount));
                }

                message = "Requested time range contains more samples than an array could have";
                AppLogger.logError(series.getClass(), message);
                throw new ArrayIndexOutOfBoundsException(message);
            }
            catch(OutOfMemoryError e) {
                message = "application run out of memory while reading seismic data";
                AppLogger.logFatalWithCause(this.getClass(), message, e);
                // fillInStackTrace records the current stack on the same error object and returns
                // it, so the rethrown error reports this rethrow site.
                throw (OutOfMemoryError) e.fillInStackTrace();
            }
        }

        AppLogger.logErrorWithDialog(this.getClass(), "station not available (check station knowbase for empty values):" + station, false);
        throw new IllegalArgumentException("station not available (check station knowbase for empty values):" + station);
    }
}
