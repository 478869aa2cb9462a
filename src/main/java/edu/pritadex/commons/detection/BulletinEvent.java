/*
 * Represents one earthquake from a pipe-delimited bulletin file as a detection whose time span
 * runs from the first to the last predicted arrival at the campaign's active stations.
 * loadBulletin parses each line into an event, computes its onsets at once and keeps only events
 * whose amplitude at the nearest station passes a fixed threshold. computeOnsets drives one TauP
 * calculator shared by all instances and fills a per-station onset map. The time getters and
 * getMarker run computeOnsets lazily on first use.
 */
package edu.pritadex.commons.detection;

import edu.pritadex.commons.detection.probe.MarkerLookup;
import edu.pritadex.commons.detection.probe.Measurement;
import edu.pritadex.commons.model.SNS;
import edu.pritadex.commons.model.Site;
import edu.pritadex.commons.model.knowledgebase.CampaignKnowledge;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.GeoCoordinates;
import edu.pritadex.commons.util.LocalMagnitude;
import edu.pritadex.commons.util.StringSplitter;
import edu.pritadex.commons.util.TimeUtils;
import edu.sc.seis.TauP.Arrival;
import edu.sc.seis.TauP.TauModelException;
import edu.sc.seis.TauP.TauP_Time;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BulletinEvent extends Detection implements MarkerLookup, Measurement {
    private static final double magnitudeThreshold;
    /**
     * One calculator for every instance; each computeOnsets call sets its depth and reads its
     * arrivals, so its state reflects whichever event used it last.
     */
    private static final TauP_Time taupTime;
    /**
     * Only these phases are calculated, and the earliest of them gives a station's onset.
     */
    private static String[] phaseNames = {"p", "P", "Pdiff", "PKP"};
    private static final Color color;
    
    /**
     * Guards the lazy getters so the station loop runs at most once per event unless computeOnsets
     * is called directly.
     */
    private boolean computed = false;
    /**
     * Smallest distance in degrees to any station whose travel time was calculated; stays -1 if
     * none was.
     */
    private double minDistance = -1d;
    /**
     * Holds only stations that got at least one arrival.
     */
    private Map<String, Long> markers; // key: SNS ID, value: time
    private long startTimeMs = 0, endTimeMs = 0;
    private String earliestSiteId = "";
    
    private final long originTimeMs;
    private final double latitude, longitude, depth, magnitude;
    private final String comment;
    public final String region;
    
    static {
        // magnitude/distance threshold
        float distanceKm = 50, magnitude = -1;
        // Fixed reference amplitude of a magnitude -1 event at 50 km, computed once.
        // loadBulletin keeps an event only if its amplitude at the nearest site is strictly above
        // this.
        magnitudeThreshold = LocalMagnitude.amplitudeFor(distanceKm, magnitude);
        
        // TauP setup
        TauP_Time _taupTime;    
        try {
            // If the iasp91 model cannot be loaded, the library's default model is used so that
            // class initialization still completes.
            _taupTime = new TauP_Time("iasp91");            
        } catch (TauModelException ex) {
            _taupTime = new TauP_Time();
            AppLogger.logError(BulletinEvent.class, "Could not load \"iasp91\" model, using " + _taupTime.getTauModelName());
        }
        taupTime = _taupTime;
        try {
            taupTime.setPhaseNames(phaseNames);
        } catch (TauModelException ex) {        
            AppLogger.logError(BulletinEvent.class, "Could not load set phases for " + taupTime.getTauModelName());
        }
        
        // color
        color = Color.decode("#ef18fe");
    }
    
    public BulletinEvent(long originTimeMs, double latitude, double longitude, double depth, double magnitude, String comment, String region) {
        super();
        this.originTimeMs = originTimeMs;
        this.latitude = latitude;
        this.longitude = longitude;
        this.depth = depth;
        this.magnitude = magnitude;
        this.comment = comment;
        this.region = region;
    }

    /**
     * Returns the earliest onset rather than the origin time, so Detection.compareTo orders
     * bulletin events by their first predicted arrival.
     */
    public long getIndexTimeMs() {
        if (!computed) computeOnsets();
        return startTimeMs;
    }

    @Override
    public long getStartTimeMs() {
        if (!computed) computeOnsets();
        return startTimeMs;
    }

    @Override
    public long getDurationMs() {
        if (!computed) computeOnsets();
        return endTimeMs - startTimeMs;
    }
    
    @Override
    public long getEndTimeMs() {
        if (!computed) computeOnsets();
        return endTimeMs;
    }

    public String getLabel() {        
        if (!computed) computeOnsets();
        // Magnitude is formatted with one decimal, e.g. 4.27 becomes "M4.3 " followed by the
        // comment.
        return String.format("M%1$3.1f ", magnitude) + comment;
    }

    public Color getColor() {
        return color;
    }
    
    @Override
    public String getComment() {
        return comment;
    }
    
    private void computeOnsets() {
        taupTime.clearPhases();
        markers = new HashMap<>();
        // Both bounds start at the origin time, so an event with no onset at any station keeps a
        // zero-length span there.
        startTimeMs = originTimeMs;
        endTimeMs = originTimeMs;
        // Set before the loop, so a later getter call does not repeat the calculation.
        computed = true;
        
        // set source depth (clamping to min 0, max value can be anything)
        double newDepth = depth > 0 ? depth : 0;
        // The depth is set again only when it differs from the one the shared calculator already
        // holds.
        if (newDepth != taupTime.getSourceDepth()) taupTime.setSourceDepth(newDepth);

        // compute arrivals
        boolean earliestInit = false;
        final CampaignKnowledge.MapPoint ref = SuiteManager.INSTANCE.getKnowledgebase().campaign.getReferencePoint();
        for (SNS s : SuiteManager.INSTANCE.getKnowledgebase().stations.getAllActiveSNS()) {
            // Uses the first site of each station, which the method name says is the center site,
            // as the station position.
            Site site = s.getAllSitesCenterFirst().get(0);
            double x = site.getXOffsetKm();
            double y = site.getYOffsetKm();
            // Site positions are km offsets from the campaign reference point; they are turned
            // into lat/lon so a distance to the epicenter can be taken.
            GeoCoordinates.LatLon ll = GeoCoordinates.applyUtmOffset(ref.getLatitude(), ref.getLongitude(), x, y);
            double dkm = GeoCoordinates.distanceKm(latitude, longitude, ll.lat, ll.lon);
            // TauP takes distance in degrees, hence the km-to-degrees conversion.
            double distance = GeoCoordinates.kmToDegrees(dkm);
            try {
                taupTime.calculate(distance);
            } catch (TauModelException ex) {
                AppLogger.logError(BulletinEvent.class, "Could not calculate onset for " + s.getID() + ":" + TimeUtils.formatDateTime(originTimeMs) + " " + comment);
                continue;
            }
            
            // store min distance in degrees
            if (minDistance < 0 || distance < minDistance) minDistance = distance;
            
            // store onset
            if (taupTime.getArrivals().isEmpty()) {
                AppLogger.logError(BulletinEvent.class, "Could find valid onset for " + s.getID() + ":" + TimeUtils.formatDateTime(originTimeMs) + " " + comment);
            } else {
                double relOnset = -1;
                for (Arrival a : taupTime.getArrivals()) {
                    // -1 marks "no arrival seen yet", so the first arrival always replaces it and
                    // later ones only if earlier, e.g. arrivals at 62.4 s and 65.0 s give 62.4 s.
                    if (relOnset < 0 || a.getTime() < relOnset) {
                        relOnset = a.getTime();
                    }
                }
                // The cast truncates fractional milliseconds: 62.4567 s becomes 62456 ms after the
                // origin.
                long onsetTime = originTimeMs + (long)(relOnset * 1000d);
                markers.put(s.getID(), onsetTime);
                
                // The first onset sets both bounds; later ones widen them, e.g. onsets at +5 s, +2
                // s and +9 s give start +2 s (earliest site is that station), end +9 s and
                // duration 7000 ms.
                if (!earliestInit) {
                    earliestInit = true;
                    startTimeMs = onsetTime;
                    endTimeMs = onsetTime;
                    earliestSiteId = s.getID();
                } else {
                    if (onsetTime < startTimeMs) {
                        startTimeMs = onsetTime;
                        earliestSiteId = s.getID();
                    }
                    if (onsetTime > endTimeMs) endTimeMs = onsetTime;
                }
            }
        }
    }
    
    public static ArrayList<BulletinEvent> loadBulletin(File fe) {
        ArrayList<BulletinEvent> result = new ArrayList<>();
        
        try (BufferedReader in = new BufferedReader(new FileReader(fe))) {
            String line;
            int lineCounter = 0;
            StringSplitter splitter = new StringSplitter();
            // Fields are split on "|", text after "#" is treated as a comment, and no quoting is
            // recognized.
            splitter.delimiterRegex = "\\|";
            splitter.quoteRegex = "";
            splitter.commentRegex = "#";
            
            while ((line = in.readLine()) != null) {
                lineCounter += 1;
                
                String[] parts = splitter.split(line);
                // Only lines with exactly 14 fields are parsed; any other line is skipped without
                // a log entry.
                if (parts.length == 14) {
                    try {
                        // Field 1 is the origin time, 2 and 3 latitude and longitude, 4 depth, 10
                        // magnitude, 12 comment and 13 region; other fields are not used.
                        BulletinEvent e = new BulletinEvent(TimeUtils.parseCalendar(parts[1]).getTimeInMillis(),
                            Double.parseDouble(parts[2]),
                            Double.parseDouble(parts[3]),
                            Double.parseDouble(parts[4]),
                            Double.parseDouble(parts[10]),
                            parts[12], parts[13]);
                        // Setting the source makes isBulletinEntry return true for this event.
                        e.setSource(fe);
                        // Onsets must be computed here because minDistance is only known
                        // afterwards.
                        e.computeOnsets();
                        // The nearest station's distance is converted back to km and combined with
                        // the event magnitude; the event is kept only if that amplitude is
                        // strictly above the fixed threshold.
                        if (LocalMagnitude.amplitudeFor((float)GeoCoordinates.degreesToKm(e.minDistance), (float)e.magnitude) > magnitudeThreshold) {
                            result.add(e);
                        } else {
                            AppLogger.logInfo(BulletinEvent.class, "Event below magnitude/distance threshold: " + String.format("M%1$3.1f ", e.magnitude) + e.comment + " @ " + String.format("%1$.0fkm", GeoCoordinates.degreesToKm(e.minDistance)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A bad line is logged with its line number and skipped; the remaining
                        // lines are still read.
                        AppLogger.logError(BulletinEvent.class, "Invalid bulletin entry in " + fe.getAbsolutePath() + ":" + lineCounter);
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(BulletinEvent.class, ex.toString());
            // A failure outside the per-line handling, such as an unreadable file, returns null
            // instead of a partial list, so callers must check for null.
            result = null;
        }
        
        return result;
    }

    @Override 
    public Long getMarker(String site) {
        // Returns null for a site without an onset.
        if (!computed) computeOnsets();
        // Keys are SNS IDs as stored by computeOnsets, so the argument must be a station ID.
        return markers.get(site);
    }

    @Override
    public final double getLatitude() {
        return latitude;
    }

    @Override
    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final double getMagnitude() {
        return magnitude;
    }

    @Override
    public final double getDepth() {
        return depth;
    }

    @Override
    public final long getTimestamp() {
        return originTimeMs;
    }

    @Override
    public final String getEarliestSiteId() {
        // Does not trigger computeOnsets, so it returns an empty string until onsets are computed,
        // and it stays empty if no station got an onset.
        return earliestSiteId;
    }
}
