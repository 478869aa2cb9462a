/*
 * A map tile at column x, row y and zoom, with its latitude/longitude bounds computed once in the
 * constructor and an image filled in later by a TileLoader. Equality uses only the three
 * coordinates, so a freshly built Tile matches one already held in a list.
 */
package edu.pritadex.commons.maptiles;

import java.awt.image.BufferedImage;

public class Tile {

    public final int tileX;
    public final int tileY;
    public final int zoom;
    public final double north;
    public final double south;
    public final double east;
    public final double west;
    public String sourceUrl;
    public BufferedImage image = null;

    public Tile(int x, int y, int z) {
        tileX = x;
        tileY = y;
        zoom = z;
        // Rows grow southward, so the north edge is row y and the south edge is row y+1; e.g. at
        // zoom 1, tile (0,0) spans latitude about 85.05 down to 0 and longitude -180 to 0.
        north = TileMath.tileToLatitude(y, z);
        south = TileMath.tileToLatitude(y + 1, z);
        west = TileMath.tileToLongitude(x, z);
        east = TileMath.tileToLongitude(x + 1, z);
    }
    
    @Override
    public boolean equals(Object other){
        if (super.equals(other)){
            return true;
        }
        if (other instanceof Tile){
            Tile tile = (Tile)other;
            if ((tile.tileX == this.tileX) && (tile.tileY == this.tileY) && (tile.zoom == this.zoom)){
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    public String toString(){
      return "Tile Z:%d X:%d Y:%d".formatted(zoom, tileX, tileY);
    }
    
    public final boolean hasImage(){
        if (image != null){
            return true;
        }
        return false;
    }
}
