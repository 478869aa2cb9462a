package edu.pritadex.commons.detection;

import edu.pritadex.commons.util.TimeUtils;
import jakarta.xml.bind.annotation.XmlTransient;

import java.awt.Color;
import java.io.File;

/**
 * Detections sort by index time, not start time, so lists of mixed detection types are ordered by
 * the instant each one is pinpointed at.
 */
public abstract class Detection implements Comparable<Detection>  {
    
    private File source = null;
    
    public SonoViewPick getPick() {
        return null;
    }
        
    /** returns the time index by which this detection should be pinpointed 
        (e.g. an arrival detection would generally return its onset time). */
    public abstract long getIndexTimeMs();
    public abstract long getStartTimeMs();
    public abstract long getDurationMs();
    public abstract long getEndTimeMs();
    
    @Override
    public int compareTo(Detection o) {
        long time1 = this.getIndexTimeMs();
        long time2 = o.getIndexTimeMs();
        // Compares explicitly rather than subtracting, so very distant times cannot overflow the
        // int result.
        if (time1 > time2) return 1;
        if (time1 < time2) return -1;
        return 0;
    }
    
    /** returns a descriptive label  that can be used for labeling this detection. */
    public abstract String getLabel();
    
    @Override
    public String toString() { 
        return this.getClass().getSimpleName() + " at " + TimeUtils.formatDateTime(getIndexTimeMs()); 
    }
    
    @XmlTransient
    public File getSource() {
        return source;
    }
    
    public void setSource(File s) {
        source = s;
    }
    
    /**
     * A detection counts as a bulletin entry exactly when a source file has been set.
     */
    @XmlTransient
    public boolean isBulletinEntry() {
        if (source != null) return true;
        return false;
    }
    
    public abstract Color getColor();
    public abstract String getComment();
}
