/*
 * Groups up to ten optional Site slots (north, west, east, center and six auxiliary ones) with an
 * enable flag, a layer model name, an id, a hypoline position and two float values fl and fu that
 * are kept out of XML. The list getters build a fresh list from the slots in a fixed order on each
 * call and skip empty slots, except getSitesCNWE, which keeps them. getSite and setSite map an
 * SNSSiteType onto the per-slot accessors. setEnabled checks isAllSitesValid, so a disabled SNS
 * can be switched on only while every present site has a Z trace. clone copies each present site
 * through Site.clone.
 */
package edu.pritadex.commons.model;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Fixes the order of XML elements; the id is written as an attribute and so is not in this list,
 * and hypolinePositionJAXB is the string property that carries the enum.
 */
@XmlType(name = "tSNS", propOrder = {"north", "west", "east", "center", "aux1", "aux2", "aux3", "aux4",
        "aux5", "aux6", "enabled", "layermodel", "hypolinePositionJAXB"
})
public class SNS implements XmlBindable, Cloneable {
    // One constant per slot; it is the key for getSite and setSite.
    public enum SNSSiteType {NORTH, WEST, EAST, CENTER, AUX1, AUX2, AUX3, AUX4, AUX5, AUX6}

    // UNDEFINED is the default and is the one value that toString leaves out.
    public enum HypolinePosition {
        UNDEFINED,
        CENTER, NORTH, NORTHEAST, EAST, SOUTHEAST,
        SOUTH, SOUTHWEST, WEST, NORTHWEST
    }

    private Site west = null;
    private Site center = null;
    private Site north = null;
    private Site east = null;
    private Site aux1 = null;
    private Site aux2 = null;
    private Site aux3 = null;
    private Site aux4 = null;
    private Site aux5 = null;
    private Site aux6 = null;
    private boolean enabled = true;
    private String layermodel = "";
    private String id = "";
    private HypolinePosition hypolinePosition = HypolinePosition.UNDEFINED;
    // fl and fu have transient getters, so they exist only in memory; clone still copies them.
    private float fl = 0;
    private float fu = 0;

    // Order is north, west, east, center, then aux1 to aux6; empty slots are skipped, so the list
    // is empty when no site is set.
    public List<Site> getAllSites() {
        List<Site> list = new ArrayList<>();
        for (Site s : new Site[] {getNorth(), getWest(), getEast(), getCenter(), getAux1(), getAux2(), getAux3(), getAux4(), getAux5(), getAux6() }) {
            if (s != null) list.add(s);
        }
        return list;
    }

    // Same sites as getAllSites, but the center comes first so callers can treat index 0 as the
    // center when one is set.
    public List<Site> getAllSitesCenterFirst() {
        List<Site> list = new ArrayList<>();
        for (Site s : new Site[] {getCenter(), getNorth(), getWest(), getEast(), getAux1(), getAux2(), getAux3(), getAux4(), getAux5(), getAux6() }) {
            if (s != null) list.add(s);
        }
        return list;
    }

    // Always returns exactly four entries, with nulls kept, so index 0 is center, 1 north, 2 west
    // and 3 east whether or not they are set.
    public List<Site> getSitesCNWE() {
        List<Site> list = new ArrayList<>(4);
        for (Site s : new Site[] {getCenter(), getNorth(), getWest(), getEast() }) {
            list.add(s);
        }
        return list;
    }

    // Every present site except the center, in the order north, west, east, aux1 to aux6.
    public List<Site> getAllSatellites() {
        List<Site> list = new ArrayList<>();
        for (Site s : new Site[] {getNorth(), getWest(), getEast(), getAux1(), getAux2(), getAux3(), getAux4(), getAux5(), getAux6() }) {
            if (s != null) list.add(s);
        }
        return list;
    }

    // The default branch is not reached by any current constant; a null type makes the enum switch
    // throw NullPointerException.
    public Site getSite(SNSSiteType type) {
        switch (type) {
            case NORTH:
                return getNorth();
            case WEST:
                return getWest();
            case EAST:
                return getEast();
            case CENTER:
                return getCenter();
            case AUX1:
                return getAux1();
            case AUX2:
                return getAux2();
            case AUX3:
                return getAux3();
            case AUX4:
                return getAux4();
            case AUX5:
                return getAux5();
            case AUX6:
                return getAux6();
            default:
                throw new NoSuchElementException();
        }
    }

    // Passing null as site clears that slot; a null type throws NullPointerException from the
    // switch.
    public void setSite(SNSSiteType type, Site site) {
        switch (type) {
            case NORTH:
                setNorth(site);
                return;
            case WEST:
                setWest(site);
                return;
            case EAST:
                setEast(site);
                return;
            case CENTER:
                setCenter(site);
                return;
            case AUX1:
                setAux1(site);
                return;
            case AUX2:
                setAux2(site);
                return;
            case AUX3:
                setAux3(site);
                return;
            case AUX4:
                setAux4(site);
                return;
            case AUX5:
                setAux5(site);
                return;
            case AUX6:
                setAux6(site);
                return;
            default:
                throw new NoSuchElementException();
        }
    }

    @XmlAttribute(name = "id", required = true)
    public final String getID() {
        return id;
    }

    public final void setID(String id) {
        this.id = id;
    }

    // The four main slots are marked required in the schema, while the aux slots below are
    // optional.
    @XmlElement(name = "west", required = true, nillable = false)
    public final Site getWest() {
        return west;
    }

    public final void setWest(Site west) {
        this.west = west;
    }

    @XmlElement(name = "north", required = true, nillable = false)
    public final Site getNorth() {
        return north;
    }

    public final void setNorth(Site north) {
        this.north = north;
    }

    @XmlElement(name = "center", required = true, nillable = false)
    public final Site getCenter() {
        return center;
    }

    public final void setCenter(Site center) {
        this.center = center;
    }

    @XmlElement(name = "east", required = true, nillable = false)
    public final Site getEast() {
        return east;
    }

    public final void setEast(Site east) {
        this.east = east;
    }

    @XmlElement(name = "aux1", required = false, nillable = false)
    public Site getAux1() {
        return aux1;
    }

    public void setAux1(Site aux1) {
        this.aux1 = aux1;
    }

    @XmlElement(name = "aux2", required = false, nillable = false)
    public Site getAux2() {
        return aux2;
    }

    public void setAux2(Site aux2) {
        this.aux2 = aux2;
    }

    @XmlElement(name = "aux3", required = false, nillable = false)
    public Site getAux3() {
        return aux3;
    }

    public void setAux3(Site aux3) {
        this.aux3 = aux3;
    }

    @XmlElement(name = "aux4", required = false, nillable = false)
    public Site getAux4() {
        return aux4;
    }

    public void setAux4(Site aux4) {
        this.aux4 = aux4;
    }

    @XmlElement(name = "aux5", required = false, nillable = false)
    public Site getAux5() {
        return aux5;
    }

    public void setAux5(Site aux5) {
        this.aux5 = aux5;
    }

    @XmlElement(name = "aux6", required = false, nillable = false)
    public Site getAux6() {
        return aux6;
    }

    public void setAux6(Site aux6) {
        this.aux6 = aux6;
    }

    // Not bound to XML; the backing field is declared after its accessors and starts as true.
    @XmlTransient
    public boolean isHealthy() {
        return healthy;
    }

    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    private boolean healthy = true;

    @Override
    public String toString() {
        // Example: id "S1", layer model "m1", enabled and position NORTH give "S1 m1 (enabled)
        // NORTH".
        String s = id + " " + layermodel;
        if (enabled) {
            s += " (enabled)";
        } else {
            s += " (disabled)";
        }
        if (hypolinePosition != HypolinePosition.UNDEFINED) {
            s += " " + hypolinePosition;
        }

        return s;
    }

    /**
     * @return a deep clone of this instance (SITE elements are also cloned)
     */
    @Override
    public SNS clone() {
        // The new instance starts enabled, so setEnabled below only sets the flag and never runs
        // the validity check, since it fires only on a change from false to true.
        SNS clonedSNS = new SNS();
        clonedSNS.setHealthy(this.isHealthy());
        clonedSNS.setFl(this.getFl());
        clonedSNS.setFu(this.getFu());
        clonedSNS.setEnabled(this.isEnabled());
        clonedSNS.setLayermodel(this.getLayermodel());
        clonedSNS.setID(this.getID());
        // Each present site is copied with Site.clone, so changes to a copied site do not reach
        // this SNS.
        clonedSNS.setCenter(this.getCenter() != null ? this.getCenter().clone() : null);
        clonedSNS.setEast(this.getEast() != null ? this.getEast().clone() : null);
        clonedSNS.setNorth(this.getNorth() != null ? this.getNorth().clone() : null);
        clonedSNS.setWest(this.getWest() != null ? this.getWest().clone() : null);
        clonedSNS.setAux1(this.getAux1() != null ? this.getAux1().clone() : null);
        clonedSNS.setAux2(this.getAux2() != null ? this.getAux2().clone() : null);
        clonedSNS.setAux3(this.getAux3() != null ? this.getAux3().clone() : null);
        clonedSNS.setAux4(this.getAux4() != null ? this.getAux4().clone() : null);
        clonedSNS.setAux5(this.getAux5() != null ? this.getAux5().clone() : null);
        clonedSNS.setAux6(this.getAux6() != null ? this.getAux6().clone() : null);
        clonedSNS.setHypolinePosition(this.getHypolinePosition());

        return clonedSNS;
    }

    // The enabled property is written as the XML element "active".
    @XmlElement(name = "active", required = false, defaultValue = "true", nillable = false)
    public boolean isEnabled() {
        return enabled;
    }

    @XmlTransient
    public boolean isAllSitesValid() {
        for (Site site : this.getAllSites()) {
            if (!site.isValid()) {
                return false;
            }
        }
        return true;
    }

    // Only a switch from disabled to enabled is checked; disabling, or setting true while already
    // enabled, always succeeds.
    public void setEnabled(boolean enabled) {
        // Enabling fails if any site is invalid.
        if (!this.enabled && enabled) {
            if (!this.isAllSitesValid()) {
                // On failure an error is logged with a dialog and the flag stays false.
                AppLogger.logErrorWithDialog(getClass(), "SNS " + getID() + " has invalid site.  Can't activate.", true);
                this.enabled = false;
                return;
            }
        }
        this.enabled = enabled;
    }

    @XmlTransient
    public float getFl() {
        return fl;
    }

    public void setFl(float fl) {
        this.fl = fl;
    }

    @XmlTransient
    public float getFu() {
        return fu;
    }

    public void setFu(float fu) {
        this.fu = fu;
    }

    @XmlElement(name = "layermodel", required = false, defaultValue = "", nillable = false)
    public String getLayermodel() {
        return layermodel;
    }

    public void setLayermodel(String layermodel) {
        this.layermodel = layermodel;
    }

    @XmlElement(name = "hypolinePosition", required = false, defaultValue = "UNDEFINED", nillable = false)
    public String getHypolinePositionJAXB() {
        return hypolinePosition.name();
    }

    public void setHypolinePositionJAXB(String hypolinePosition) {
        // Enum valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null.
        this.hypolinePosition = SNS.HypolinePosition.valueOf(hypolinePosition);
    }

    @XmlTransient
    public HypolinePosition getHypolinePosition() {
        return hypolinePosition;
    }

    public void setHypolinePosition(HypolinePosition hypolinePosition) {
        this.hypolinePosition = hypolinePosition;
    }

    @XmlTransient
    public String getTraceIdCenterVertical()
    {
        // Requires a center site; with none set this throws NullPointerException.
        return getCenter().getTraceZ();
    }

    @XmlTransient
    public List<String> getTraceIdsCenterHorizontal() {
        // Reads the center field directly; the result holds EW then NS, skipping whichever is
        // null, so it has zero to two entries.
        List<String> list = new ArrayList<>(2);
        String s;
        if ((s = center.getTraceEW()) != null) list.add(s);
        if ((s = center.getTraceNS()) != null) list.add(s);
        return list;
    }


    @XmlTransient
    public List<String> getTraceIdsSatelliteVertical()
    {
        // The capacity of 3 is only an initial size; auxiliary satellites with a Z trace are added
        // too.
        List<String> list = new ArrayList<>(3);
        for (Site s : getAllSatellites()) {
            if (s != null && s.getTraceZ() != null) list.add(s.getTraceZ());
        }
        return list;
    }

}
