/*
 * Holds the map tile settings as a bean that is read from and written to one XML file shared by
 * the whole application. load() replaces the current values with those read from that file and
 * keeps them unchanged if reading fails. store() writes them back unless the instance is marked
 * fixed. Copies and loads both go through one helper that takes over every setting except the
 * fixed flag, so that flag stays with the instance.
 */
package edu.pritadex.commons.maptiles;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.AppPaths;
import edu.pritadex.commons.util.XmlBinder;
import edu.pritadex.commons.util.XmlBindable;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.File;

@XmlRootElement(name = "MapTileConfiguration")
public class MapTileConfiguration implements XmlBindable {

    private static final long serialVersionUID = 1L;
    private String urlTemplate = "";  //! URL with placeholders e.g. file://C:/temp/{x}/{y}/{z}.jpg
    private int maxZoom = 20;         //! maximum zoom level
    private int minZoom = 0;          //! minimum zoom level
    private int zoomOffset = 0;        //! additional offset from calculated zoom level
    private String userAgent = "";    //! user agent string for web requests
    private boolean useCache = false; //! enable local file cache
    private boolean grayscale = true; //! show map in grayscale
    /**
     * When true, store() returns at once; shallowCopyFrom never takes this flag over.
     */
    private boolean isFixed = false;  //! if true, store method is a NO_OP
    /**
     * Shown in the settings form as "Blend" with two decimals.
     */
    private float brighten = 0.75f;
    
    /**
     * Strings are shared rather than duplicated, which is harmless as String is immutable; isFixed
     * is not copied.
     */
    private final void shallowCopyFrom(MapTileConfiguration other){
        this.urlTemplate = other.urlTemplate;
        this.maxZoom = other.maxZoom;
        this.minZoom = other.minZoom;
        this.zoomOffset = other.zoomOffset;
        this.useCache = other.useCache;
        this.userAgent = other.userAgent;
        this.brighten = other.brighten;
        this.grayscale = other.grayscale;
    }
    
    /**
     * The copy starts from a new instance, so it is never fixed even when this one is.
     */
    public MapTileConfiguration copy() {
        MapTileConfiguration copy = new MapTileConfiguration();
        copy.shallowCopyFrom(this);
        return copy;
    }
    
    /** Path to the configuration file for MapTiles. One config file is used for the entire application */
    public static String DEFAULT_CONFIGFILE = AppPaths.joinPath(AppPaths.getAppDataDir(), "mapTileConfiguration.xml");
        
    public void load() {
        try {
            // readXml yields a new instance whose values then overwrite this one. Any exception
            // leaves the current values in place, which are the field defaults for a fresh
            // instance.
            shallowCopyFrom(XmlBinder.readXml(new File(DEFAULT_CONFIGFILE), getClass()));
        } 
        catch (Exception ex) {
            AppLogger.logInfoWithDialog(getClass(), "Failed to load MapTile config file, using default values", false);
        }
    }

    public void store() {
        if (isFixed){
            return;
        }
        try {
            XmlBinder.writeXmlToFile(this, new File(DEFAULT_CONFIGFILE));
        } 
        catch (Exception ex) {
            AppLogger.logFatalWithCause(getClass(), "Failed to store MapTile config file", ex);
        }
    }

    public MapTileConfiguration() {
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public int getMaxZoom() {
        return this.maxZoom;
    }

    public void setMaxZoom(int zLevel) {
        this.maxZoom = zLevel;
    }
    
    public int getMinZoom() {
        return this.minZoom;
    }

    public void setMinZoom(int zLevel) {
        this.minZoom = zLevel;
    }

    public int getZoomOffset() {
        return zoomOffset;
    }

    public void setZoomOffset(int zoomOffset) {
        this.zoomOffset = zoomOffset;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
    
    public float getBrighten() {
        return brighten;
    }

    public void setBrighten(float brighten) {
        this.brighten = brighten;
    }
    
    public void updateUserAgent() {
        // A blank agent leaves the JVM-wide http.agent system property as it was; otherwise that
        // property is replaced.
        if (getUserAgent().isBlank()) {
            return;
        }
        System.setProperty("http.agent", getUserAgent());
    }

    /**
     * Marked XmlTransient so the fixed flag is kept out of the stored XML.
     */
    @XmlTransient
    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }
    
    public boolean isGrayscale(){
        return this.grayscale;
    }
    
    public void setGrayscale(boolean grayscale){
        this.grayscale = grayscale;
    }

}
