/*
 * Holds a pick as one time in milliseconds plus the IDs of the traces it applies to. The IDs live
 * in an array but go to and from XML as one comma-joined attribute, through the private getter and
 * the JAXB setter; with field access set to NONE, only the annotated time getter and that getter
 * are bound.
 */
package edu.pritadex.commons.detection;

import edu.pritadex.commons.util.LongCalendarAdapter;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "Pick")
@XmlAccessorType(XmlAccessType.NONE)
public class SonoViewPick implements XmlBindable {

    private long timeMs;
    private String[] traceIDs;

    public SonoViewPick() {
        // Default empty constructor.
    }

    public SonoViewPick(long startTimeMs, String traceIDlist) {
        setTimeMs(startTimeMs);
        setTraceIDs(traceIDlist);
    }

    public SonoViewPick(long startTimeMs, String[] traceIDArray) {
        setTimeMs(startTimeMs);
        setTraceIDs(traceIDArray);
    }

    /**
     * Builds a new array and a new string per element, so the copy shares no array with this pick
     * and later edits to either leave the other unchanged.
     */
    public SonoViewPick copy() {
        String[] TIDs = new String[traceIDs.length];
        for (int i = 0; i < TIDs.length; i++) {
            TIDs[i] = new String(traceIDs[i]);
        }
        return new SonoViewPick(timeMs, TIDs);
    }

    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(type = long.class, value = LongCalendarAdapter.class)
    public long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(long timeMs) {
        this.timeMs = timeMs;
    }

    public String[] getTraceIDs() {
        return traceIDs;
    }

    @XmlTransient
    public void setTraceIDs(String[] traceIDArray) {
        this.traceIDs = traceIDArray;
    }

    @XmlTransient
    public void setTraceIDs(String traceIDlist) {
        // A limit of 0 drops trailing empty strings, so "A,B," gives [A, B].
        this.traceIDs = traceIDlist.split(",", 0);
    }

    @XmlAttribute(name = "traceIDs", required = true)
    private String getTraceIDsJAXB() {
        // Joins the IDs with commas, adding a comma only once text exists: [A, B] gives "A,B".
        String tmp = "";
        for (String id : this.traceIDs) {
            tmp = (tmp.length() > 0 ? tmp + "," : tmp);
            tmp += id;
        }
        return tmp;
    }

    public void setTraceIDsJAXB(String traceIDlist) {
        setTraceIDs(traceIDlist);
    }
}
