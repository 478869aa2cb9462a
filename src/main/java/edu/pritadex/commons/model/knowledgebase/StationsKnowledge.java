/*
 * Keeps the project's SNS keyed by ID and binds them to stations.xml as a repeated sns element
 * through getAllSNS and setAllSNS. Lookups by site or trace search only enabled SNS, while
 * getSNSById and getArrayMap see all of them. createDefault builds the SNS from the suite's trace
 * provider through StationMapper. ensureActiveSnsValid disables those whose sites fail validation.
 */
package edu.pritadex.commons.model.knowledgebase;

import edu.pritadex.commons.model.SNS;
import edu.pritadex.commons.model.Site;
import edu.pritadex.commons.suite.SuiteManager;
import edu.pritadex.commons.util.AppLogger;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@XmlRootElement(name = "stations")
@XmlType(name = "StationsKnowledge")
public class StationsKnowledge extends AbstractKnowledge<StationsKnowledge> {
    
    private static final long serialVersionUID = -53851532253153202L;

    private static final String STATION_RELATIVE_FILENAME = "stations.xml";
    
    /**
     * Insertion order is kept, so arrays and lookups follow the order of the last setAllSNS call.
     * An SNS whose ID repeats replaces the earlier one but keeps its original position.
     */
    private final Map<String, SNS> arrayMap = new LinkedHashMap<>();

    /**
     * Unbound instance, used by JAXB and for reading the relative file name.
     */
    public StationsKnowledge() {
        this(null);
    }

    public StationsKnowledge(File f) {
        super(StationsKnowledge.class, f);
    }

    @Override
    protected String getRelativeFilename() {
        return STATION_RELATIVE_FILENAME;
    }

    @Override
    public void setValues(StationsKnowledge knowledge) {
        // Shares the argument's SNS objects; setValuesByValue clones them instead.
        setAllSNS(knowledge.getAllSNS());
    }
    
    @Override
    public void setValuesByValue(StationsKnowledge knowledge) {
        List<SNS> tmpsns = new ArrayList<>();
        for (SNS sns : knowledge.getAllSNS()) {
            tmpsns.add(sns.clone());
        }
        
        setAllSNS(tmpsns.toArray(new SNS[tmpsns.size()]));
    }
    
    /**
     * Returns all SNS in internal map as array
     *
     * @return all SNS as array 
     */
    @XmlElement(name ="sns", required = true)
    public SNS[] getAllSNS() {
        // Returns a new array on each call, so changing the array does not affect the map, but its
        // elements are the stored SNS objects.
        return (new ArrayList<>(arrayMap.values())).toArray(new SNS[arrayMap.size()]);
    }
    
    public SNS[] getAllActiveSNS() {
        List<SNS> arr = new ArrayList<>();
        
        // Iterates in map order, skipping disabled SNS.
        for (SNS s : arrayMap.values()) {
            if (s.isEnabled()) {
                arr.add(s);
            }
        }
        
        return arr.toArray(new SNS[arr.size()]);
    }
    
    /**
     * Set all SNS to internal map
     *
     * @param allSNS array of all SNS
     */
    public void setAllSNS(SNS[] allSNS) {
        // Replaces the whole content rather than merging; an empty array leaves no SNS.
        arrayMap.clear();
        
        for (SNS sns:allSNS) {
            arrayMap.put(sns.getID(), sns);
        }
    }

    /**
     * List variant with the same replace behaviour.
     */
    public void setAllSNS(List<SNS> snss) {
        arrayMap.clear();
        
        for (SNS sns:snss) {
            arrayMap.put(sns.getID(), sns);
        }
    }

    /**
     * Returns all Sites from all active SNS
     *
     * @return List of {@link Site}
     */
    public List<Site> getAllSites() {
        List<Site> sites = new ArrayList<>();

        // Disabled SNS contribute no sites, so getSiteById cannot find their sites either.
        for (SNS sns:getAllActiveSNS()) {
            sites.addAll(sns.getAllSites());
        }

        return sites;
    }
    
    /**
     * Linear search over the sites of active SNS; returns the first match or null.
     */
    public Site getSiteById(String id) {
        for (Site site:getAllSites()) {
            if (site.getId().equals(id)) {
                return site;
            }
        }

        return null;
    }
    
    /**
     * Returns the enabled SNS that owns the first site with this ID, or null.
     */
    public SNS getSNSBySiteId(String id) {
        for (SNS s:getAllActiveSNS()) {
            for (Site site:s.getAllSites()) {
                if (site.getId().equals(id)) {
                    return s;
                }
            }            
        }
        
        return null;
    }
    
    /**
     * A trace matches if it is a site's Z, EW or NS trace; the first enabled SNS with such a site
     * is returned, or null. A null trace throws NullPointerException because equals is called on
     * it.
     */
    public SNS getSNSByTraceId(String trace) {
        for (SNS s:getAllActiveSNS()) {
            for (Site site:s.getAllSites()) {
                if (trace.equals(site.getTraceZ())) {
                    return s;
                } else if(trace.equals(site.getTraceEW())) {
                    return s;
                } else if(trace.equals(site.getTraceNS())) {
                    return s;
                }
            }            
        }        
        
        return null;
    }
    
    /**
     * Direct map lookup that, unlike the other finders, also returns disabled SNS.
     */
    public SNS getSNSById(String id) {
        return arrayMap.get(id);
    }
    
    /**
     * Disables every active SNS that contains invalid sites and warns about them.
     */
    public void ensureActiveSnsValid() {
        List<String> invalidSNS = new LinkedList<>();
        
        // Only enabled SNS are checked. Each failing one is disabled in place and its ID
        // collected, so a single dialog names them all, e.g. "Station(s) A, B contain invalid
        // sites and were disabled."
        for (SNS sns : getAllActiveSNS()) {
            if (!sns.isAllSitesValid()) {
                sns.setEnabled(false);
                invalidSNS.add(sns.getID());
            }
        }
        
        if (invalidSNS.size() > 0) {
            AppLogger.logWarnWithDialog(getClass(),
                "Station(s) " +  String.join(", ", invalidSNS) + " contain invalid sites and were disabled."
                    + " Has each site a Z component?",
                true);
        }
    }
    
    @Override
    public void createDefault() {
        StationMapper stationMapper = new StationMapper();
        SNS[] allSNS = stationMapper.mapTraces(SuiteManager.INSTANCE.getTraceProvider().getTraceInfo(SuiteManager.INSTANCE.getTraceProvider().getTraceIds()));
        
        setAllSNS(allSNS);
        
        String msg = stationMapper.getWarnings();
        
        // A null result from getWarnings means there is nothing to report.
        if (msg != null) {
            AppLogger.logWarnWithDialog(getClass(), msg, true);
        }
    }
    
    /**
     * Returns the live map, so changes made by callers alter this knowledge directly.
     */
    public Map<String, SNS> getArrayMap() {
        return arrayMap;
    }
}
