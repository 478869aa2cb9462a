/*
 * Holds campaign-wide metadata and binds it to campaign.xml through JAXB: the time span,
 * resampling mode, reference point, station map offsets, two FK map parameter sets, a
 * repeating-values flag, and custom resampling and map tile settings. AbstractKnowledge.load
 * unmarshals a fresh instance and passes it to setValues, which takes over that instance's field
 * references. createDefault instead derives the time span from the suite's trace provider. Times
 * are kept in memory as epoch milliseconds and reach the XML only as formatted strings, through
 * getCampaignStart/setCampaignStart and their end counterparts. The nested MapPoint, FKMap and
 * StationOffset types each offer a copy constructor, which setValuesByValue uses to detach this
 * instance from its source.
 */
package edu.pritadex.commons.model.knowledgebase;

import edu.pritadex.commons.maptiles.MapTileConfiguration;
import edu.pritadex.commons.model.SiteInfo;
import edu.pritadex.commons.resamplingmodes.ResamplingPresets;
import edu.pritadex.commons.resamplingmodes.CustomResamplingInfo;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.TimeUtils;
import edu.pritadex.commons.util.XmlBindable;
import edu.pritadex.commons.util.AppLogger;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.text.ParseException;

/**
 * The Class Campaign Knowledge.
 *
 * Containing meta-level data about the survey campaign.
 */
@XmlRootElement(name = "campaign")
@XmlType(name = "tCampaignKnowledge", propOrder = {"campaignStart", "campaignEnd", "resamplingMode", "referencePoint",
    "stationMap", "sFKMap", "pFKMap", "repeatingValuesNan", "customResamplingMode", "defaultMapTileConfig"})
public final class CampaignKnowledge extends AbstractKnowledge<CampaignKnowledge> implements XmlBindable {

    private static final long serialVersionUID = 8291123127694049085L;
    
    // Name of the backing file, which KnowledgeSet resolves against the knowbase directory.
    private static final String CAMPAIGN_RELATIVE_FILENAME = "campaign.xml";

    /** The campaign start in milliseconds since epoch. */
    private long campaignEpochStart = 0;
    
    /** The campaign end in milliseconds since epoch. */
    private long campaignEpochEnd = 0;

    // createDefault writes this and setValues copies it, but getGlobalSamplerate does not read it;
    // that getter returns the master rate of the preset chosen by resamplingMode.
    private float globalSamplerate = 400;
    
    // Index that getGlobalSamplerate passes to ResamplingPresets.presetAt; defaults to 1.
    private int resamplingMode = 1;

    // Written as the optional "name" attribute of the root element.
    private String campaignName = "";
    
    // This and the other object fields start as fresh instances, so an element missing from the
    // XML leaves a usable default rather than null.
    private MapPoint referencePoint = new MapPoint(); 
    
    private FKMap pFKMap = new FKMap();
    
    private FKMap sFKMap = new FKMap();
    
    private StationOffset stationMap = new StationOffset();
    
    // Has no initializer, so it stays false until it is set or loaded.
    private boolean repeatingValuesNan;
    
    private CustomResamplingInfo customResamplingMode = new CustomResamplingInfo();
    // Unlike the other object fields, setValuesByValue does not copy this one, so after that call
    // it is still the argument's instance.
    private MapTileConfiguration defaultMapTileConfiguration = new MapTileConfiguration();
    
    /**
     * Instantiates a new campaign knowledge.
     */
    public CampaignKnowledge() {
        // No file is bound here; JAXB needs a no-argument constructor to create instances while
        // unmarshalling, and KnowledgeSet uses one only to ask for the relative file name.
        super(CampaignKnowledge.class, null);
    }
    
    /**
     * Instantiates a new campaign knowledge bound to a particular file.
     */
    public CampaignKnowledge(File f) {
        // Binds the file that load and store read and write; KnowledgeSet passes
        // knowbase/campaign.xml.
        super(CampaignKnowledge.class, f);
    }
    
    @Override
    protected final String getRelativeFilename() {
        return CAMPAIGN_RELATIVE_FILENAME;
    }

    // Shallow copy: the nested objects become shared with the argument, so later edits through
    // either instance show up in both. This is how load adopts freshly unmarshalled data.
    @Override
    public final void setValues(CampaignKnowledge knowledge) {
        this.campaignEpochStart = knowledge.campaignEpochStart;
        this.campaignEpochEnd = knowledge.campaignEpochEnd;
        this.globalSamplerate = knowledge.globalSamplerate;
        this.resamplingMode = knowledge.resamplingMode;
        this.campaignName = knowledge.campaignName;
        this.referencePoint = knowledge.referencePoint;
        this.stationMap = knowledge.stationMap;
        this.pFKMap = knowledge.pFKMap;
        this.sFKMap = knowledge.sFKMap;
        this.repeatingValuesNan = knowledge.repeatingValuesNan;
        this.customResamplingMode = knowledge.customResamplingMode;
        this.defaultMapTileConfiguration = knowledge.defaultMapTileConfiguration;
    }
    
    @Override
    public final void setValuesByValue(CampaignKnowledge knowledge) {
        // setValues first points every object field at the argument's instances. The next lines
        // then replace five of them with copies built from those instances, leaving this instance
        // with its own MapPoint, StationOffset, FKMaps and CustomResamplingInfo.
        setValues(knowledge);

        // Reads the field just assigned by setValues, which is the argument's reference point; a
        // null there would throw inside the copy constructor.
        this.referencePoint = new MapPoint(referencePoint);
        this.stationMap = new StationOffset(stationMap);
        this.pFKMap = new FKMap(pFKMap);
        this.sFKMap = new FKMap(sFKMap);
        this.customResamplingMode = new CustomResamplingInfo(customResamplingMode);
    }

    /** String representation of campaignStart. Takes the Timestamp ms. */
    @XmlElement(name = "campaignstart")
    public final String getCampaignStart() {
        // Marshalling reads this getter, so the XML holds TimeUtils' formatted text rather than
        // the raw millisecond count.
        return TimeUtils.formatDateTime(campaignEpochStart);
    }

    /** Sets campaignStart. Takes the Date-string, and stores its ms to memory. */
    public final void setCampaignStart(String campaignStart) {
        // JAXB calls this when reading campaignstart. On a ParseException the error dialog is
        // shown and campaignEpochStart keeps its previous value. The exception is not rethrown, so
        // load still reports success.
        try {
            setCampaignEpochStart(TimeUtils.parseCalendar(campaignStart).getTimeInMillis());
        } catch (ParseException e) {
            AppLogger.logErrorWithDialog(getClass(), "Bad date format: " + campaignStart, true);
        }
    }

    /** String representation of campaignEnd. Takes the Timestamp ms. */
    @XmlElement(name = "campaignend")
    public final String getCampaignEnd() {
        return TimeUtils.formatDateTime(campaignEpochEnd);
    }

    /** Sets campaignEnd. Takes the Date-string, and stores its ms to memory. */
    public final void setCampaignEnd(String campaignEnd) {
        // Same parsing and failure handling as setCampaignStart, applied to campaignEpochEnd.
        try {
            setCampaignEpochEnd(TimeUtils.parseCalendar(campaignEnd).getTimeInMillis());
        } catch (ParseException e) {
            AppLogger.logErrorWithDialog(getClass(), "Bad date format: " + campaignEnd, true);
        }
    }

    // XmlTransient, so the millisecond value is not written alongside the formatted campaignstart
    // string.
    @XmlTransient
    public final long getCampaignEpochStart() {
        return campaignEpochStart;
    }

    public final void setCampaignEpochStart(long campaignEpochStart) {
        this.campaignEpochStart = campaignEpochStart;
    }

    @XmlTransient
    public final long getCampaignEpochEnd() {
        return campaignEpochEnd;
    }

    public final void setCampaignEpochEnd(long campaignEpochEnd) {
        this.campaignEpochEnd = campaignEpochEnd;
    }

    /**
     * Gets the global samplerate of the current resampling mode.
     */
    @XmlTransient
    public final float getGlobalSamplerate() {
        // The result depends only on resamplingMode, so changing the mode changes what this
        // returns.
        return ResamplingPresets.presetAt(resamplingMode).getMasterSamplingRate();
    }

    @XmlElement(name = "resamplingmode")
    public final int getResamplingMode() {
        return resamplingMode;
    }
    
    public final void setResamplingMode(int resamplingmode) {
        this.resamplingMode = resamplingmode;
    }

    @XmlElement(name = "referencepoint", required = true)
    public final MapPoint getReferencePoint() {
        return referencePoint;
    }

    public final void setReferencePoint(MapPoint referencePoint) {
        this.referencePoint = referencePoint;
    }

    @XmlElement(name = "stationmap", required = true)
    public final StationOffset getStationMap() {
        return stationMap;
    }

    public final void setStationMap(StationOffset stationMap) {
        this.stationMap = stationMap;
    }

    @XmlAttribute(name="name", required=false)
    public final String getCampaignName() {
        return campaignName;
    }

    public final void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }
    
    // Only the time span and globalSamplerate are recomputed; the resampling mode, name, reference
    // point, maps and flags keep whatever values they had.
    @Override
    public final void createDefault() {
        /* Campaign start and end and the samplerate are calculated from the traces. */
        campaignEpochStart = Long.MAX_VALUE;
        // The extreme starting values make the first trace win both comparisons. With no traces
        // the loop never runs: start stays Long.MAX_VALUE, end stays Long.MIN_VALUE and
        // globalSamplerate stays Float.MAX_VALUE.
        campaignEpochEnd = Long.MIN_VALUE;
        globalSamplerate = Float.MAX_VALUE;
        
        /* Walk all traces */
        for (SiteInfo site : SuiteManager.INSTANCE.getTraceProvider().getTraceInfo(SuiteManager.INSTANCE.getTraceProvider().getTraceIds())) {
            // Keeps the smallest original sample rate over all traces.
            if (site.getOriginalSampleRate() < globalSamplerate) {
                globalSamplerate = site.getOriginalSampleRate();
            }
            // The comparison multiplies seconds by 1000.0 in double arithmetic, while the stored
            // value comes from TimeUtils.secondsToMillis. For example, traces starting at 12.5 s
            // and then 10.0 s compare as 12500.0 and 10000.0, and the second replaces the first.
            if ((site.getStartTime() * 1000.0) < campaignEpochStart) {
                campaignEpochStart = TimeUtils.secondsToMillis(site.getStartTime());
            }
            // Mirror of the start check: keeps the latest end time over all traces.
            if ((site.getEndTime() * 1000.0) > campaignEpochEnd) {
                campaignEpochEnd = TimeUtils.secondsToMillis(site.getEndTime());
            }
        }
    }

    @XmlElement(name = "pfkmap", required = true)
    public final FKMap getpFKMap() {
        return pFKMap;
    }

    public final void setpFKMap(FKMap pfkmap) {
        pFKMap = pfkmap;
    }

    @XmlElement(name = "sfkmap", required = true)
    public final FKMap getsFKMap() {
        return sFKMap;
    }

    public final void setsFKMap(FKMap sfkmap) {
        sFKMap = sfkmap;
    }

    @XmlElement(name = "repeatingValuesNan")
    public final boolean getRepeatingValuesNan() {
        return repeatingValuesNan;
    }

    public final void setRepeatingValuesNan(boolean rvn) {
        repeatingValuesNan = rvn;
    }

    public final CustomResamplingInfo getCustomResamplingMode() {
        return customResamplingMode;
    }

    public final void setCustomResamplingMode(CustomResamplingInfo resamplemode) {
        customResamplingMode = resamplemode;
    }
    
    // Each call marks the stored configuration as fixed before returning it, so the flag is set on
    // the held object itself, not on a copy. A null configuration is returned as is.
    public final MapTileConfiguration getDefaultMapTileConfig() {
        if (defaultMapTileConfiguration == null) {
            return null;
        }

        defaultMapTileConfiguration.setFixed(true);
        return defaultMapTileConfiguration;
    }
    
    public final void setDefaultMapTileConfig(MapTileConfiguration defaultMapTileConfig) {
        defaultMapTileConfiguration = defaultMapTileConfig;
    }
    
    // Reference location given as latitude, longitude and height, each 0.0 by default.
    @XmlType(name = "MapPoint", propOrder = {"latitude", "longitude", "height"})
    public static class MapPoint implements XmlBindable {
        
        private double latitude = 0.0;
        private double longitude = 0.0;
        private double height = 0.0;
        
        public MapPoint() {
            
        }
        
        // Copies through setValues; a null argument throws NullPointerException.
        public MapPoint(MapPoint other) {
            this();
            
            setValues(other);
        }

        public double getLatitude() {
            return latitude;
        }
        
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
        
        public double getLongitude() {
            return longitude;
        }
        
        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
        
        public double getHeight() {
            return height;
        }
        
        public void setHeight(double height) {
            this.height = height;
        }

        // Copies all three coordinates by value, so later changes to other do not reach this
        // point.
        public void setValues(MapPoint other) {
            this.height = other.getHeight();
            this.latitude = other.getLatitude();
            this.longitude = other.getLongitude();
        }
    }
    
    // Four FK map parameters with fixed defaults of 1.0, 3.0, 2.0 and 4.0. These apply whenever a
    // new map is created or an element is missing from the XML.
    @XmlType(name = "FKMap", propOrder = {"length", "shift", "flow", "fup"})
    public static class FKMap implements XmlBindable {
        
        private double length = 1.0;
        private double shift = 3.0;
        private double flow = 2.0;
        private double fup = 4.0;
        
        public FKMap() {
            
        }
        
        // Same copy path as MapPoint: a value copy of all four parameters, and a null argument
        // throws.
        public FKMap(FKMap other) {
            this();
            
            setValues(other);
        }
        
        // Reads the argument's private fields directly, which Java allows because both objects are
        // FKMap.
        public void setValues(FKMap other) {
            this.length = other.length;
            this.shift = other.shift;
            this.flow = other.flow;
            this.fup = other.fup;
        }
                
        public double getLength() {
            return length;
        }
        
        public void setLength(double length) {
            this.length = length;
        }
        
        public double getShift() {
            return shift;
        }
        
        public void setShift(double shift) {
            this.shift = shift;
        }
        
        public double getFlow() {
            return flow;
        }
        
        public void setFlow(double flow) {
            this.flow = flow;
        }
        
        public double getFup() {
            return fup;
        }
        
        public void setFup(double fup) {
            this.fup = fup;
        }

    }
    
    // Offsets and half size, defaulting to 0.0, 0.0 and 2.0. The offsets appear in the XML under
    // the hyphenated element names x-offset and y-offset.
    @XmlType(name = "StationOffset", propOrder = {"halfsize", "XOffset", "YOffset"})
    public static class StationOffset implements XmlBindable {
        
        private double xOffset = 0.0;
        private double yOffset = 0.0;
        private double halfsize = 2.0;
        
        public StationOffset() {
            
        }
        
        // Value copy through setValues; a null argument throws NullPointerException.
        public StationOffset(StationOffset other) {
            this();
            
            setValues(other);
        }

        @XmlElement(name = "x-offset")
        public double getXOffset() {
            return xOffset;
        }
        
        public void setXOffset(double xOffset) {
            this.xOffset = xOffset;
        }
        
        @XmlElement(name = "y-offset")
        public double getYOffset() {
            return yOffset;
        }
        
        public void setYOffset(double yOffset) {
            this.yOffset = yOffset;
        }
        
        public double getHalfsize() {
            return halfsize;
        }
        
        public void setHalfsize(double halfsize) {
            this.halfsize = halfsize;
        }

        // Copies all three values, so the two offsets no longer share state.
        public void setValues(StationOffset other) {
            this.xOffset = other.getXOffset();
            this.yOffset = other.getYOffset();
            this.halfsize = other.getHalfsize();
        }
        
    }

}
