/*
 * Holds the STA/LTA trigger settings as an observable, XML-bindable bean. load reads stalta.xml
 * from the knowledgebase directory into a temporary instance and copies its fields over this one.
 * store writes this instance back to the same file. Most setters report changes through
 * firePropertyChange, and the field initializers act as defaults whenever no file could be read.
 */
package edu.pritadex.commons.util;

import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.ui.ObservableBean;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;

@XmlRootElement(name = "StaLtaConfig")
public class StaLtaConfig extends ObservableBean implements XmlBindable {

    private static final long serialVersionUID = 1L;

    /**
     * Evaluated once per instance at construction, from the knowledgebase SuiteManager holds at
     * that moment; XmlTransient keeps it out of the written file.
     */
    @XmlTransient
    public final String DEFAULT_CONFIGFILE = SuiteManager.INSTANCE.getKnowledgebase().knowbaseDir.getAbsolutePath() + File.separator + "stalta.xml";

    private int packageLen = 120;
    private int overlap = 50; // percent of package overlap
    private float fl = 4.0f; // Filter lower limit in Hz
    private float fu = 40.0f; // Filter upper limit in Hz

    private int order = 2;
    private double nsta = 0.8;
    private double nlta = 10.0;
    private int coincidence = 1;
    private double maxDiff = 2.0;
    private double minDiff = 20.0;

    private float uplevel = 25.0f;
    private float downlevel = 1.0f;

    /**
     * Starts empty; setSnsNr and shallowCopyFrom store the given array reference rather than a
     * copy.
     */
    private int snsNr[] = new int[] {};
    private boolean overwrite = true;
    private double globalstart = 0.0d; // in "seconds since 1/1/1970".
    private double globalend = 0.0d; // in "seconds since 1/1/1970".

    // config for CARL
    private float jmean = 3.0f; // in Hz
    private float jvari = 0.0f; // in Hz^2
    private float jrise = 2.5f;
    private float jfall = 0.7f;
    private float thr = 1.0f;

    private StaLtaTriggerMethod triggerMethod = StaLtaTriggerMethod.RECURSIVE;


    /**
     * Copies every bound field from t into this instance, so listeners attached here stay
     * attached. The assignments bypass the setters, so no property-change events fire during load.
     * A field added to the class must also be copied here, or load will drop its stored value.
     */
    private final void shallowCopyFrom(final StaLtaConfig t) {
        this.fl = t.fl;
        this.fu = t.fu;
        this.order = t.order;
        this.nsta = t.nsta;
        this.nlta = t.nlta;
        this.coincidence = t.coincidence;
        this.maxDiff = t.maxDiff;
        this.minDiff = t.minDiff;
        this.uplevel = t.uplevel;
        this.downlevel = t.downlevel;
        this.packageLen = t.packageLen;
        this.overlap = t.overlap;
        this.snsNr = t.snsNr;
        this.overwrite = t.overwrite;
        this.globalstart = t.globalstart;
        this.globalend = t.globalend;
        this.jmean = t.jmean;
        this.jvari = t.jvari;
        this.jrise = t.jrise;
        this.jfall = t.jfall;
        this.thr = t.thr;
        this.triggerMethod = t.triggerMethod;
    }

    public void load() {

        try {
            File f = new File(DEFAULT_CONFIGFILE);
            // Reading into a separate instance means a failed read leaves every current value
            // untouched. Elements missing from the file keep tmp's field-initializer defaults, and
            // those defaults are then copied over.
            StaLtaConfig tmp = XmlBinder.readXml(f, this.getClass());
            shallowCopyFrom(tmp);
        } catch (Exception e) {
            // Any exception ends here, including a missing file, and the current values stay in
            // use (the defaults on a fresh instance).
            AppLogger.logInfoWithDialog(this.getClass(), "Failed to load STALTA config file, using default values", false);
        }
    }



    public void store() {

        try {
            // Failures go to logFatalWithCause together with the exception and are not rethrown,
            // so callers get no signal that the write failed.
            XmlBinder.writeXmlToFile(this, new File(DEFAULT_CONFIGFILE));
        } catch (Exception e) {
            AppLogger.logFatalWithCause(this.getClass(),"Failed to store STALTA config file", e);
        }
    }

    public int getPackageLen() {
        return packageLen;
    }

    public void setPackageLen(int packageLen) {
        int old = this.packageLen;
        this.packageLen = packageLen;
        // The old value is captured before the assignment, so the event carries both old and new
        // values under the name packageLen.
        firePropertyChange("packageLen", old, this.packageLen);
    }

    public int getOverlap() {
        return overlap;
    }

    public void setOverlap(int overlap) {
        int old = this.overlap;
        this.overlap = overlap;
        firePropertyChange("overlap", old, this.overlap);
    }

    public float getFl() {
        return fl;
    }

    public void setFl(float fl) {
        float old = this.fl;
        this.fl = fl;
        firePropertyChange("fl", old, this.fl);
    }

    public float getFu() {
        return fu;
    }

    public void setFu(float fu) {
        float old = this.fu;
        this.fu = fu;
        firePropertyChange("fu", old, this.fu);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        int old = this.order;
        this.order = order;
        firePropertyChange("order", old, this.order);
    }

    public double getNsta() {
        return nsta;
    }

    public void setNsta(double nsta) {
        double old = this.nsta;
        this.nsta = nsta;
        firePropertyChange("nsta", old, this.nsta);
    }

    public double getNlta() {
        return nlta;
    }

    public void setNlta(double nlta) {
        double old = this.nlta;
        this.nlta = nlta;
        firePropertyChange("nlta", old, this.nlta);
    }

    public int getCoincidence() {
        return coincidence;
    }

    public void setCoincidence(int coincidence) {
        int old = this.coincidence;
        this.coincidence = coincidence;
        firePropertyChange("coincidence", old, this.coincidence);
    }

    public double getMaxDiff() {
        return maxDiff;
    }

    public void setMaxDiff(double maxDiff) {
        double old = this.maxDiff;
        this.maxDiff = maxDiff;
        firePropertyChange("maxDiff", old, this.maxDiff);
    }

    public double getMinDiff() {
        return minDiff;
    }

    public void setMinDiff(double minDiff) {
        double old = this.minDiff;
        this.minDiff = minDiff;
        firePropertyChange("minDiff", old, this.minDiff);
    }

    public float getUplevel() {
        return uplevel;
    }

    public void setUplevel(float uplevel) {
        float old = this.uplevel;
        this.uplevel = uplevel;
        firePropertyChange("uplevel", old, this.uplevel);
    }

    public float getDownlevel() {
        return downlevel;
    }

    public void setDownlevel(float downlevel) {
        float old = this.downlevel;
        this.downlevel = downlevel;
        firePropertyChange("downlevel", old, this.downlevel);
    }

    public int[] getSnsNr() {
        return snsNr;
    }

    public void setSnsNr(int[] snsNr) {
        // This setter fires no property change, and neither do the overwrite, globalstart and
        // globalend setters, so bound listeners do not see these updates.
        this.snsNr = snsNr;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public double getGlobalstart() {
        return globalstart;
    }

    public void setGlobalstart(double globalstart) {
        this.globalstart = globalstart;
    }

    public double getGlobalend() {
        return globalend;
    }

    public void setGlobalend(double globalend) {
        this.globalend = globalend;
    }

    @Override
    public String toString() {
        // Covers only the package, filter, STA/LTA, coincidence, difference and level settings.
        // The CARL values, trigger method, snsNr, overwrite and time range are left out.
        return "Package length: " + getPackageLen() +
                " Overlap: " + getOverlap() +
                " Fl: " + getFl() +
                " Fu: " + getFu() +
                " Nsta: " + getNsta() +
                " Nlta: " + getNlta() +
                " Coincidence: " + getCoincidence() +
                " MaxDiff: " + getMaxDiff() +
                " MinDiff: " + getMinDiff() +
                " Uplevel: " + getUplevel() +
                " Downlevel: " + getDownlevel();
    }

    public float getJmean() {
        return jmean;
    }

    public void setJmean(float jmean) {
        float old = this.jmean;
        this.jmean = jmean;
        firePropertyChange("jmean", old, this.jmean);
    }

    public float getJvari() {
        return jvari;
    }

    public void setJvari(float jvari) {
        float old = this.jvari;
        this.jvari = jvari;
        firePropertyChange("jvari", old, this.jvari);
    }

    public float getJrise() {
        return jrise;
    }

    public void setJrise(float jrise) {
        float old = this.jrise;
        this.jrise = jrise;
        firePropertyChange("jrise", old, this.jrise);
    }

    public float getJfall() {
        return jfall;
    }

    public void setJfall(float jfall) {
        float old = this.jfall;
        this.jfall = jfall;
        firePropertyChange("jfall", old, this.jfall);
    }

    public float getThr() {
        return thr;
    }

    public void setThr(float thr) {
        float old = this.thr;
        this.thr = thr;
        firePropertyChange("thr", old, this.thr);
    }

    public StaLtaTriggerMethod getTriggerMethod() {
        return triggerMethod;
    }

    public void setTriggerMethod(StaLtaTriggerMethod triggerMethod) {
        StaLtaTriggerMethod old = this.triggerMethod;
        this.triggerMethod = triggerMethod;
        firePropertyChange("triggerMethod", old, this.triggerMethod);
    }

    /**
     * Stored in the XML file by constant name, so renaming a constant stops it matching previously
     * stored files.
     */
    public enum StaLtaTriggerMethod {
        SONODET,
        SEISCOMP3,
        SEISMIC_HANDLER,
        RECURSIVE,
        CARL,
        DELAYED,
        CLASSIC,
        COINCIDENCE,
        KURTOSIS
    }
}
