/*
 * Holds the four user-editable resampling settings as a JAXB root element named CustomResampling,
 * exposed through getter and setter pairs for binding. The defaults are the same values as the 500
 * Hz preset: increment 125, 11 frequency bins and a 15000 ms base selection length.
 */
package edu.pritadex.commons.resamplingmodes;

import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="CustomResampling")
public class CustomResamplingInfo implements XmlBindable {
    private static final long serialVersionUID = 1L;
    private float masterSamplingRate = 500.0F;
    private int sonogramIncrement = 125;
    private int sonogramFrequencyBins = 11;
    private long baseSelectionLengthMs = 15000L;

    /**
     * Copies all four values, so later setters on either object leave the other unchanged; a null
     * prototype throws NullPointerException.
     */
    public CustomResamplingInfo(CustomResamplingInfo prototype) {
        this.masterSamplingRate = prototype.masterSamplingRate;
        this.sonogramIncrement = prototype.sonogramIncrement;
        this.sonogramFrequencyBins = prototype.sonogramFrequencyBins;
        this.baseSelectionLengthMs = prototype.baseSelectionLengthMs;
    }

    /**
     * JAXB needs a no-argument constructor to create instances while unmarshalling; the field
     * defaults then apply.
     */
    public CustomResamplingInfo() {}

    public float getMasterSamplingRate() {
        return this.masterSamplingRate;
    }

    public int getSonogramIncrement() {
        return this.sonogramIncrement;
    }

    public int getSonogramFrequencyBins() {
        return this.sonogramFrequencyBins;
    }

    public long getBaseSelectionLengthMs() {
        return this.baseSelectionLengthMs;
    }

    public void setMasterSamplingRate(float masterSamplingRate) {
        this.masterSamplingRate = masterSamplingRate;
    }

    public void setSonogramIncrement(int sonogramIncrement) {
        this.sonogramIncrement = sonogramIncrement;
    }

    public void setSonogramFrequencyBins(int sonogramFrequencyBins) {
        this.sonogramFrequencyBins = sonogramFrequencyBins;
    }

    public void setBaseSelectionLengthMs(long baseSelectionLengthMs) {
        this.baseSelectionLengthMs = baseSelectionLengthMs;
    }
}
