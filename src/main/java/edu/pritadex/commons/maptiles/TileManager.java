package edu.pritadex.commons.maptiles;

import edu.pritadex.commons.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Keeps the tiles covering the current extent together with the loaders fetching them.
 */
public final class TileManager {

    /**
     * -1 marks that no extent has been set yet. Normal tile indices are 0 or more, so the first
     * updateExtent reports a change.
     */
    private int minTileX = -1;
    private int maxTileX = -1;
    private int minTileY = -1;
    private int maxTileY = -1;
    private int extentZoom = -1;
    public final List<Tile> tiles = new LinkedList<>();
    private final LinkedList<TileLoader> loaders = new LinkedList<>();
    private final TileListener listener;
    private boolean dirty = false;
    public final MapTileConfiguration config;

    public TileManager(TileListener listener, MapTileConfiguration config) {
        this.config = config;
        this.listener = listener;
    }
    
    /**
     * sets the extend (bounding box) of currently visible data and the desired zoom level.
     * The zoom level is limited to the configured minimum and maximum zoom levels.
     * 
     * Tiles outside of the visible range are cancelled and removed.
     * If the extent does not change the call is ignored and false is returned.
     * 
     * @param north  latitude north of bounding box
     * @param west  longitude west of bounding box
     * @param south  latitude south of bounding box
     * @param east  longitude east of bounding box
     * @param zoom  desired preferred zoom level
     * @return true if the extent has changed
     */
    public final boolean updateExtent(double north, double west, double south, double east, int zoom) {
        // Clamps zoom to [minZoom, maxZoom]; for example, 22 with a max of 20 becomes 20. If
        // minZoom > maxZoom, the result is always minZoom.
        zoom = Math.max(config.getMinZoom(), Math.min(zoom, config.getMaxZoom()));
        int minX = TileMath.longitudeToTileX(west, zoom);
        int maxX = TileMath.longitudeToTileX(east, zoom);
        // Rows count from the north, so north gives the smaller Y.
        int minY = TileMath.latitudeToTileY(north, zoom);
        int maxY = TileMath.latitudeToTileY(south, zoom);
        // Compares tile indices, so panning within the same tiles returns false without doing any
        // work.
        boolean extentChanged = ((minX != minTileX) || (maxX != maxTileX) ||
                               (minY != minTileY) || (maxY != maxTileY) || (zoom != extentZoom));
        if (!extentChanged) {
            return false;
        }
        this.dirty = false;
        minTileX = minX;
        maxTileX = maxX;
        minTileY = minY;
        maxTileY = maxY;
        extentZoom = zoom;
        
        if (AppLogger.isDebugEnabled()) {
            int executing = 0;
            for (TileLoader loader : loaders) {
                if (!loader.isCancelled() && !loader.isDone()){
                    executing++;
                }
            }
            String msg = "setExtend() start:  zoom: %d x: %d ... %d  y: %d ... %d, tiles: %d, loaders: %d, executing: %d"
                    .formatted(zoom, minX, maxX, minY, maxY, tiles.size(), loaders.size(), executing);
            AppLogger.logDebug(getClass(), msg);
        }

        // Happens when west lies east of east or north lies south of south. The range is already
        // stored, so repeating the same range returns false.
        if ((minX > maxX) || (minY > maxY)) {
            AppLogger.logFatal(getClass(), "Bad tile range detected!");
            return true;
        }

        LinkedList<Tile> currentTiles = new LinkedList<>();
        // A Tile is built for every position so membership can be tested through equals. Only
        // tiles not seen before get a URL and a loader.
        for (int x = minTileX; x <= maxTileX; x++) {
            for (int y = minTileY; y <= maxTileY; y++) {
                Tile tile = new Tile(x, y, zoom);
                currentTiles.add(tile);
                if (tiles.contains(tile)) {
                    continue;  // no need to reload
                }
                URL url;
                try {
                    url = buildUrl(x, y, zoom);
                } 
                catch (MalformedURLException ex) {
                    AppLogger.logError(this.getClass(), ex.getMessage());
                    continue;
                }
                tiles.add(tile);
                TileLoader loader = new TileLoader(tile, url, listener, this.config);
                loader.execute();
                loaders.add(loader);
            }
        }

        
        //! 1) cancel execution of loaders for tiles that are no longer visible
        for (TileLoader loader : loaders) {
            // cancel(true) may interrupt a running download; finished loaders are unaffected.
            if (!currentTiles.contains(loader.tile)) {
                try {
                    loader.cancel(true);
                } 
                catch (CancellationException ex) {
                    // nbd
                }
            }
        }
        //! 2) remove tiles/loaders that are no longer visible
        tiles.removeIf(t -> !currentTiles.contains(t));
        loaders.removeIf(l -> !currentTiles.contains(l.tile));
        
        if (AppLogger.isDebugEnabled()) {
            int executing = 0;
            for (TileLoader loader : loaders) {
                if (!loader.isCancelled() && !loader.isDone()){
                    executing++;
                }
            }
            String msg = "setExtend() done: tiles: %d, loaders: %d, needed: %d, executing: %d"
                    .formatted(tiles.size(), loaders.size(), currentTiles.size(), executing);
            AppLogger.logDebug(getClass(), msg);
        }
        return true;
    }

    
    /**
     * Replaces {x}, {y} and {z} in either case. For example, .../{z}/{x}/{y}.jpg with x=3, y=5,
     * z=4 gives .../4/3/5.jpg. Any other placeholders are left as they are.
     */
    private URL buildUrl(int tileX, int tileY, int zoom) throws MalformedURLException {
        String urlTemplate = config.getUrlTemplate();
        urlTemplate = urlTemplate.replaceAll("\\{[Xx]\\}", Integer.toString(tileX));
        urlTemplate = urlTemplate.replaceAll("\\{[Yy]\\}", Integer.toString(tileY));
        urlTemplate = urlTemplate.replaceAll("\\{[Zz]\\}", Integer.toString(zoom));
        return new URL(urlTemplate);
    }
    
    /** checks if a map is currently viewable under the current setting. 
     * Returns true if map is available.
     */
    public final boolean checkMapAvailable() {
        int minZoom = config.getMinZoom();
        URL url;
        try {
            url = buildUrl(0, 0, minZoom);
        } 
        catch (MalformedURLException ex) {
            AppLogger.logWarn(this.getClass(), "Test map URL: "+ex.getMessage());
            return false;
        }
        Tile    tile   = new Tile(0, 0, minZoom);
        TileLoader loader = new TileLoader(tile, url, this.listener, null);
        try {
            loader.execute();
            loader.get();
        } 
        catch (InterruptedException | ExecutionException ex) {
            return false;
        }
        return tile.hasImage();
    }

}
