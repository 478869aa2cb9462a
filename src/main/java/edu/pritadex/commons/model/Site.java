/*
 * Holds one recording site of an SNS: its x, y and z offsets in km, static and clock terms in ms,
 * up to three trace ids (Z, EW, NS), magnitude and P and S pick corrections, and two activity
 * markers. JAXB annotations on the accessors map each property to an XML element or attribute.
 * isValid needs only the Z trace, while is3c needs all three components. clone builds a new Site
 * and copies every field through the setters.
 */
package edu.pritadex.commons.model;

import edu.pritadex.commons.ui.ObservableBean;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Instances of Site contain key info about the station geometry
 */
@XmlType(name = "tThreeComponentSite", propOrder = {"XOffsetKm", "YOffsetKm", "ZOffsetKm", "staticMs", "clockMs", "traceZ", "traceEW", "traceNS",
    "mlCorrection", "pPickCorrection","sPickCorrection", "traceActive", "active"
})
public class Site extends ObservableBean implements XmlBindable, Cloneable {
    private static final long serialVersionUID = 1L;

    public enum SiteRole { CENTER, SATELLITE, OTHER }

    // Type of traceActive, whose default is YES.
    public enum SiteLabel { YES, CENTER, WEST, EAST, NORTH, AUX1, AUX2, AUX3, AUX4, AUX5, AUX6, EMPTY, MEAN, OTHER }

    private double xOffsetKm, yOffsetKm, zOffsetKm;
    private long staticMs, clockMs;
    // No default, so id stays null until set by the full constructor or setId.
    private String id;
    private String traceZ = null;
    private String traceEW = null;
    private String traceNS = null;
    private float mlCorrection = 0.0f;
    private double pPickCorrection = 0.0, sPickCorrection = 0.0;

    private boolean active = true;

    private SiteLabel traceActive = SiteLabel.YES;


    public Site() {
    }

    // traceEW and traceNS are not parameters, so they stay null and is3c is false until they are
    // set; active keeps its default of true.
    public Site(String id, String traceZ, double xOffsetKm, double yOffsetKm, double zOffsetKm, long staticMs,
                long clockMs, SiteLabel traceActive, float ml, double pPick, double sPick) {
        this.id = id;
        this.traceZ = traceZ;
        this.xOffsetKm = xOffsetKm;
        this.yOffsetKm = yOffsetKm;
        this.zOffsetKm = zOffsetKm;
        this.staticMs = staticMs;
        this.clockMs = clockMs;
        this.traceActive = traceActive;

        // The ml, pPick and sPick parameters fill the three correction fields.
        this.mlCorrection = ml;
        this.pPickCorrection = pPick;
        this.sPickCorrection = sPick;
    }

    @XmlElement(name = "x", required = true, nillable = false)
    public double getXOffsetKm() {
        return xOffsetKm;
    }

    @XmlElement(name = "y", required = true, nillable = false)
    public double getYOffsetKm() {
        return yOffsetKm;
    }

    @XmlElement(name = "z", required = true, nillable = false)
    public double getZOffsetKm() {
        return zOffsetKm;
    }

    // The clock and static terms are optional in XML and read as 0 when absent.
    @XmlElement(name = "clock", required = false, defaultValue = "0", nillable = false)
    public long getClockMs() {
        return clockMs;
    }

    @XmlElement(name = "static", required = false, defaultValue = "0", nillable = false)
    public long getStaticMs() {
        return staticMs;
    }

    @XmlAttribute(name = "id", required = true)
    public String getId() {
        return id;
    }

    @XmlElement(name = "traceZ", required = true, nillable = false)
    public String getTraceZ() {
        return traceZ;
    }

    public void setXOffsetKm(double xOffsetKm) {
        this.xOffsetKm = xOffsetKm;
    }

    public void setYOffsetKm(double yOffsetKm) {
        this.yOffsetKm = yOffsetKm;
    }

    public void setZOffsetKm(double zOffsetKm) {
        this.zOffsetKm = zOffsetKm;
    }

    public void setClockMs(long clockMs) {
        this.clockMs = clockMs;
    }

    public void setStaticMs(long staticMs) {
        this.staticMs = staticMs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTraceZ(String traceZ) {
        this.traceZ = traceZ;
    }

    @XmlElement(name = "traceEW", required = false, nillable = false)
    public String getTraceEW() {
        return traceEW;
    }

    public void setTraceEW(String traceEW) {
        this.traceEW = traceEW;
    }

    @XmlElement(name = "traceNS", required = false, nillable = false)
    public String getTraceNS() {
        return traceNS;
    }

    public void setTraceNS(String traceNS) {
        this.traceNS = traceNS;
    }

    @XmlTransient
    public boolean isValid() {
        // A site counts as valid with only a Z trace; this is what SNS.isAllSitesValid checks.
        return (this.traceZ != null);
    }

    @XmlTransient
    public boolean is3c() {
        // True only when all three component trace ids are set.
        return (this.traceZ != null && this.traceNS != null && this.traceEW != null);
    }

    /**
     * @return a full copy of this Site
     */
    @Override
    public Site clone() {
        // Strings are immutable, so sharing the trace id and id references with the copy keeps it
        // independent.
        Site sitePrime = new Site();
        sitePrime.setId(this.getId());
        sitePrime.setTraceZ(this.getTraceZ());
        sitePrime.setTraceEW(this.getTraceEW());
        sitePrime.setTraceNS(this.getTraceNS());
        sitePrime.setXOffsetKm(this.getXOffsetKm());
        sitePrime.setYOffsetKm(this.getYOffsetKm());
        sitePrime.setZOffsetKm(this.getZOffsetKm());


        sitePrime.setMlCorrection(this.getMlCorrection());
        sitePrime.setpPickCorrection(this.getpPickCorrection());
        sitePrime.setsPickCorrection(this.getsPickCorrection());

        sitePrime.setStaticMs(this.getStaticMs());
        sitePrime.setClockMs(this.getClockMs());

        // The deprecated flag is still copied so that a clone keeps the same value as the
        // original.
        sitePrime.setActive(this.isActive());
        sitePrime.setTraceActive(this.getTraceActive());

        return sitePrime;
    }

    public SiteLabel getTraceActive() {
        return traceActive;
    }

    // This annotation sits on the setter, which JAXB accepts for the property just as it does on a
    // getter.
    @XmlElement(name = "traceActive", required = false, defaultValue = "YES", nillable = false)
    public void setTraceActive(SiteLabel traceActive) {
        this.traceActive = traceActive;
    }

    @Deprecated
    public void setActive(boolean active) {
        this.active = active;
    }

    @Deprecated
    @XmlElement(name = "active", required = false, defaultValue = "true", nillable = false)
    public boolean isActive() {
        return active;
    }

    public float getMlCorrection()
    {
        return mlCorrection;
    }
    @XmlElement(name = "mlCorrection", required = false, nillable = false)
    public void setMlCorrection(float mlCorrection)
    {
        this.mlCorrection = mlCorrection;
    }

    public double getpPickCorrection()
    {
        return pPickCorrection;
    }

    @XmlElement(name = "pPickCorrection", required = false, nillable = false)
    public void setpPickCorrection(double pPickCorrection)
    {
        this.pPickCorrection = pPickCorrection;
    }

    public double getsPickCorrection()
    {
        return sPickCorrection;
    }
    @XmlElement(name = "sPickCorrection", required = false, nillable = false)
    public void setsPickCorrection(double sPickCorrection)
    {
        this.sPickCorrection = sPickCorrection;
    }
}
