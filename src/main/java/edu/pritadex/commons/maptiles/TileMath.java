/*
 * Static conversions between latitude/longitude and tile column/row at a zoom level, where each
 * level has 2^zoom tiles per axis, x grows east from -180 and y grows south from the top row.
 */
package edu.pritadex.commons.maptiles;

/**
 * Functions for converting between tile X,Y and lat/lon.
 */
public abstract class TileMath {
    
    static double tileToLongitude(int tileX, int zoom){
        return ((tileX / Math.pow(2.0, zoom) * 360.0) - 180.0);
    }

    static double tileToLatitude(int y, int zoom){
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI - (2 * Math.PI * y) / Math.pow(2.0, zoom))));
    }    
    
    static int latitudeToTileY(double latitude, int zoom){
        // E.g. latitude 0 at zoom 1: log(0 + 1) = 0, so floor(1 / 2 * 2) = 1.
        int ytile = (int) Math.floor( (1 - Math.log( Math.tan( Math.toRadians(latitude) ) + 1 / Math.cos( Math.toRadians(latitude) )) / Math.PI) / 2 * (1 << zoom) );
        return ytile;
    }
    
    static int longitudeToTileX(double longitude, int zoom){
       // E.g. longitude 0 at zoom 1: floor(180 / 360 * 2) = 1.
       int xtile = (int) Math.floor( (longitude + 180) / 360 * (1 << zoom) );
       return xtile;
    }
    
}
