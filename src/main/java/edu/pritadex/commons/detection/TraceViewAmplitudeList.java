/*
 * Carries a frequency band and an ordered list of amplitude entries for a trace view, bound to XML
 * through the annotated getters.
 */
package edu.pritadex.commons.detection;

import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.LinkedList;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "TraceViewAmplitudeList")
public class TraceViewAmplitudeList implements XmlBindable {
    private static final long serialVersionUID = 1L;

    /**
     * Both band limits stay NaN until set, and NaN compares unequal to itself, so checks for an
     * unset band need Float.isNaN.
     */
    private float freqmin = Float.NaN;
    private float freqmax = Float.NaN;
    LinkedList<TraceViewAmplitude> amplitudes = null;

    @XmlElement
    public float getFreqmin() {
        return freqmin;
    }

    public void setFreqmin(float freqmin) {
        this.freqmin = freqmin;
    }

    @XmlElement
    public float getFreqmax() {
        return freqmax;
    }

    public void setFreqmax(float freqmax) {
        this.freqmax = freqmax;
    }

    @XmlElementWrapper(name = "amplitudes", required = false)
    @XmlElement(name = "amplitude")
    public LinkedList<TraceViewAmplitude> getAmplitudes() {
        return amplitudes;
    }

    public void setAmplitudes(LinkedList<TraceViewAmplitude> data) {
        this.amplitudes = data;
    }

    public TraceViewAmplitudeList deepclone() {
        TraceViewAmplitudeList acopy = new TraceViewAmplitudeList();
        acopy.freqmax = this.freqmax;
        acopy.freqmin = this.freqmin;
        // A null list stays null in the clone instead of becoming empty; otherwise each entry is
        // rebuilt with the TraceViewAmplitude copy constructor, so the clone holds new entry
        // objects in the same order.
        if (amplitudes != null) {
            acopy.amplitudes = new LinkedList<TraceViewAmplitude>();
            for (TraceViewAmplitude dens : getAmplitudes()) {
                acopy.amplitudes.add(new TraceViewAmplitude(dens));
            }
        }
        return acopy;
    }
}
