/*
 * Background worker that fills one Tile's image, first from the local tile cache if the
 * configuration enables it, then by downloading from the tile's URL. A failed download stores a
 * shared placeholder image. With caching on, that failure also leaves an empty cache file, so
 * later loads use the placeholder without opening the URL. When the work ends, done() runs on the
 * Swing event thread and notifies the listener.
 */
package edu.pritadex.commons.maptiles;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.AppPaths;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

public final class TileLoader extends SwingWorker {
    
    public static final BufferedImage NO_DATA_IMAGE;
    
    static { 
        // NO_DATA_IMAGE stays null if the resource cannot be read; the error is logged with a
        // dialog.
        BufferedImage image=null;
        try {
            image = ImageIO.read( TileLoader.class.getResource("/no_map_data.png"));
        } catch (IOException ex) {
          AppLogger.logErrorWithDialog(TileLoader.class, "Could not load resource: " + ex.getMessage(), true);
        }
        NO_DATA_IMAGE = image;
    }
    
    /**
     * Package-private so the owner can match a loader to its tile.
     */
    final Tile tile;
    private final TileListener listener;
    private final URL url;
    /**
     * May be null, which turns off both the cache and failure logging.
     */
    private MapTileConfiguration config;

    public TileLoader(Tile tile, URL url, TileListener listener, MapTileConfiguration config) {
        this.tile     = tile;
        this.listener = listener;
        this.url      = url;
        this.config   = config;
    }

    private Void loadTile() throws Exception, IOException {

        // get a filename suitable for storing data in a unix filesystem
        String fileName=url.toString().replaceAll(".*:/+","");
        // The text up to the last ":/" and its slashes is dropped. A trailing extension of up to
        // three characters is kept, while every other non-alphanumeric character becomes "_". E.g.
        // "tiles/4/3/5.jpg" becomes "tiles_4_3_5.jpg", while "5.jpeg" gives length minus dot index
        // 5, not under 5, so it becomes "5_jpeg".
        int extensionIndex = fileName.lastIndexOf('.');
        String extension = "";
        if (extensionIndex > 0 && (fileName.length() - extensionIndex < 5)){
          extension = fileName.substring(extensionIndex+1);
          fileName = fileName.substring(0,extensionIndex);
        }
        fileName = fileName.replaceAll("[^A-Za-z0-9]", "_");
        if (!extension.isBlank()){
          fileName +="."+extension;  
        }
        String fullPath=AppPaths.getTileCacheDir()+ AppPaths.getFileSeparator() + fileName;
        
        if ((this.config != null) && config.isUseCache()){
          File file = new File(fullPath);
          // An empty cache file marks a tile whose earlier download failed, so the placeholder is
          // used without opening the URL.
          if (file.isFile() &&  (file.length() == 0L)){
            //! if file exists but is empty, use the no-data image
            this.tile.image = NO_DATA_IMAGE;
            this.tile.sourceUrl = fullPath;        
          }
          else {
            try {
              // A missing or unreadable file throws and is only logged, so the load falls through
              // to the download; a null result from ImageIO also leaves the tile without an image.
              BufferedImage image = ImageIO.read(file);
              this.tile.image = image;
              this.tile.sourceUrl = fullPath;
              // update the file timestamp to the current time
              FileUtils.touch(file);  
            }    
            catch (IOException e) {
              //! loading cached image failed, log and download from url
              AppLogger.logDebug(this.getClass(), "Could not load cached tile: "+fullPath);
              AppLogger.logDebug(this.getClass(), e.getMessage());
            }
          }
        }
        
        if (this.tile.hasImage()){
          AppLogger.logDebug(this.getClass(), "Tile "+tile.toString()+" loaded from cache");
          return null;
        }
        byte[] data = downloadTile();
        // downloadTile sets an image both on success and on IOException. This check fails only
        // when ImageIO returned null for the downloaded bytes, and then nothing is cached.
        if (this.tile.hasImage()){
          AppLogger.logDebug(this.getClass(), "Tile "+tile.toString()+" loaded from url");
          try {
            if ((this.config != null) && config.isUseCache()){
              // data is null only after an IOException, when the tile already holds the
              // placeholder.
              if (data == null){
                // no image data was retrieved, so create an empty cache file that marks the tile as unavailable
                File file = new File(fullPath);
                file.createNewFile();
              }
              else {
                try (FileOutputStream fos = new FileOutputStream(fullPath)) {  
                  fos.write(data);
                  fos.close();
                }
              }
            }
          } catch (Exception ex){
            AppLogger.logError(this.getClass(),"Could not write cache "+ex.getMessage());
          }
        }
        return null;
    }

    /**
     * The whole response is read into memory first so the same bytes can both be decoded and
     * returned for the cache file.
     */
    private byte[] downloadTile() {
        BufferedImage image=null;
        try (InputStream inputstream = url.openStream()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            IOUtils.copy(inputstream, outputStream);
            byte[] data = outputStream.toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            image = ImageIO.read(inputStream);
            tile.image = image;
            tile.sourceUrl = url.toString();
            return data;
        } 
        catch (IOException ex) {
            //! loading image failed, log error and fill with empty image
            if ((this.config != null) && !config.isFixed()){
                AppLogger.logError(getClass(), "Could not load URL: " + this.url);
                AppLogger.logError(getClass(), ex.getMessage());
            }
            tile.image = NO_DATA_IMAGE;
            tile.sourceUrl = url.toString();
        }
        return null;
    }

    @Override
    protected final void done() {
          // get() rethrows an exception from doInBackground as an ExecutionException; it is logged
          // at info level and the listener is still notified.
          try {
            this.get();
          } catch (InterruptedException | ExecutionException ex) {
            AppLogger.logInfo(this.getClass(), "Interupted loading of: "+this.url.toString());
          }
          if (this.listener != null){
            this.listener.onTileLoaded();
          }
    }

    @Override
    protected final Object doInBackground() throws Exception {
      return loadTile();    
    }
 
}
