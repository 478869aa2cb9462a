/*
 * Converts between WGS84 latitude/longitude and flat kilometre offsets by projecting into a UTM
 * zone chosen from one of the points, and adds simple degree/km scaling, polar-to-grid offsets and
 * a spherical distance. Each projection call builds its WGS84 and UTM reference systems from the
 * two shared static factories, transforms the points, and then does its arithmetic in kilometres.
 * The UTM zone number comes from utmZone, and the hemisphere from the sign of the reference
 * point's latitude. Results come back as the immutable LatLon and XyOffset holders.
 */
package edu.pritadex.commons.util;

import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.CoordinateReferenceSystem;
import org.osgeo.proj4j.CoordinateTransform;
import org.osgeo.proj4j.CoordinateTransformFactory;
import org.osgeo.proj4j.ProjCoordinate;

/**
 * Methods to calculate with geographic coordinates.
 */
public class GeoCoordinates {
    /**
     * Shared by every call; the coordinate systems and transforms themselves are rebuilt on each
     * call from these factories.
     */
    private static final CoordinateTransformFactory transformFactory = new CoordinateTransformFactory();
    private static final CRSFactory crsFactory = new CRSFactory();

    /**
     * Projects the point into UTM, shifts it by dX_km east and dY_km north, and projects it back,
     * so the offset is applied on the flat grid rather than in degrees.
     */
    public static LatLon applyUtmOffset(double oldLat, double oldLon, double dX_km, double dY_km) {
        CoordinateReferenceSystem WGS84 = crsFactory.createFromParameters(
                "WGS84", "+title=long/lat:WGS84 +proj=longlat +ellps=WGS84 +datum=WGS84 +units=degrees"
        );
        // The zone is taken from the starting point only, so a large offset can land the result
        // outside that zone while still using its projection.
        String targetParams = "+title=long/lat:UTM +proj=utm +zone=" + utmZone(oldLat, oldLon) + " +ellps=WGS84 +datum=WGS84 +units=km +no_defs";
        if (oldLat < 0) {
            targetParams += " +south";
        }
        CoordinateReferenceSystem UTM = crsFactory.createFromParameters("UTM", targetParams);
        CoordinateTransform wgs2utm = transformFactory.createTransform(WGS84, UTM);
        CoordinateTransform utm2wgs = transformFactory.createTransform(UTM, WGS84);

        // ProjCoordinate holds x then y, so longitude goes first here and the result is read back
        // as y=lat, x=lon.
        ProjCoordinate oldPos = new ProjCoordinate(oldLon, oldLat);

        ProjCoordinate newXY = new ProjCoordinate();

        wgs2utm.transform(oldPos, newXY);

        // The grid was declared with +units=km, so the offsets are added directly without scaling.
        newXY.x += dX_km;
        newXY.y += dY_km;

        ProjCoordinate newLatLon = new ProjCoordinate();
        utm2wgs.transform(newXY, newLatLon);

        return new LatLon(newLatLon.y, newLatLon.x);
    }

    /**
     * Linear scale with no latitude dependence, e.g. 222.6398 km gives 2.0 degrees.
     */
    public static double kmToDegrees(double km) {
        return km / 111.3199;
    }

    public static double degreesToKm(double degrees) {
        return degrees * 111.3199;
    }

    /**
     * @param lat2 other point offset to this point
     */
    public static XyOffset relativeOffset(final double lat1, final double lon1, final double lat2, final double lon2) {
        // Same as the variant below with the zone-distance warning enabled.
        return relativeOffsetOptionalWarn(lat1, lon1, lat2, lon2, false);
    }

    public static XyOffset relativeOffsetOptionalWarn(final double lat1, final double lon1, final double lat2, final double lon2, final boolean disableWarning) {
        CoordinateReferenceSystem WGS84 = crsFactory.createFromParameters(
                "WGS84", "+title=long/lat:WGS84 +proj=longlat +ellps=WGS84 +datum=WGS84 +units=degrees"
        );

        int utmZoneA = utmZone(lat1, lon1);
        int utmZoneB = utmZone(lat2, lon2);

        // Only zone numbers are compared, so neighbouring zones such as 32 and 33 pass silently,
        // while 32 and 34 log the warning.
        if (!disableWarning && Math.abs(utmZoneA - utmZoneB) > 1) {
            AppLogger.logWarn(GeoCoordinates.class, "Calculating relative offset of two WGS coordinates in different UTM zones can lead to large errors!");
        }

        // Both points are projected into the first point's zone and hemisphere, so the second
        // point is measured on that grid even if it lies in another zone.
        String targetParams = "+title=long/lat:UTM +proj=utm +zone=" + utmZoneA + " +ellps=WGS84 +datum=WGS84 +units=km +no_defs";
        if (lat1 < 0) {
            targetParams += " +south";
        }
        CoordinateReferenceSystem UTM = crsFactory.createFromParameters("UTM", targetParams);
        CoordinateTransform wgs2utm = transformFactory.createTransform(WGS84, UTM);

        ProjCoordinate oldPos = new ProjCoordinate(lon1, lat1);
        ProjCoordinate newPos = new ProjCoordinate(lon2, lat2);
        ProjCoordinate oldXY = new ProjCoordinate();
        ProjCoordinate newXY = new ProjCoordinate();

        wgs2utm.transform(oldPos, oldXY);
        wgs2utm.transform(newPos, newXY);

        // The result is easting and northing of point 2 minus point 1, in km.
        double dX_km = newXY.x - oldXY.x;
        double dY_km = newXY.y - oldXY.y;

        return new XyOffset(dX_km, dY_km);
    }

    /**
     * Relative IJK offset from polar origin given as [deg, km, km] to a certain radius and angle.
     * <p>
     * Angle must be in Earth system, i.e. north would imply an angle of 0 degree.
     */
    public static XyOffset polarOffset(final double azimuthDeg, final double radiusKm, final double iOriginKm, final double jOriginKm) {
        // The azimuth is clockwise from north, so sin gives the east part and cos the north part,
        // e.g. azimuth 90, radius 10, origin (5, 5) gives about (15, 5).
        double x = radiusKm * StrictMath.sin(azimuthDeg / 180.0 * Math.PI);
        double y = radiusKm * StrictMath.cos(azimuthDeg / 180.0 * Math.PI);
        return new XyOffset(x + iOriginKm, y + jOriginKm);
    }


    /** Calculates UTM zone for decimal based WGS84 coordinates. */
    private static int utmZone(final double latitude, final double longitude) {
        int zoneNumber;
        // Six-degree bands counted from 180 W, e.g. longitude 13.4 gives floor(193.4 / 6) + 1 =
        // 33.
        zoneNumber = (int)Math.floor((longitude + 180.0) / 6.0) + 1;
        // The block of latitude 56 to 64 and longitude 3 to 12 is forced to zone 32 whatever the
        // band formula gave.
        if (latitude >= 56.0 && latitude < 64.0 && longitude >= 3.0 && longitude < 12.0)
            zoneNumber = 32;
        // Within this latitude band only the four longitude ranges from 0 to 42 are remapped, to
        // the odd zones 31 to 37; other longitudes keep the computed zone.
        if (latitude >= 72.0 && latitude < 84.0)  // Special zones for Svalbard
            if (longitude >= 0.0 && longitude < 9.0)
                zoneNumber = 31;
            else if (longitude >= 9.0 && longitude < 21.0)
                zoneNumber = 33;
            else if (longitude >= 21.0 && longitude < 33.0)
                zoneNumber = 35;
            else if (longitude >= 33.0 && longitude < 42.0)
                zoneNumber = 37;
        return zoneNumber;
    }

    /**
     * Haversine great-circle distance on a sphere of radius R, returned in km.
     */
    @Deprecated
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        final int R = 6371;

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        // The atan2 form gives the central angle in radians, which R scales to a distance.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = R * c;

        return distance;
    }


    public static final class LatLon {
        public final double lat, lon;

        public LatLon(final double lat, final double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public final String toString() {
            return "Lat: " + this.lat + " Lon: " + this.lon;
        }
    }


    public static final class XyOffset {
        public final double x, y;

        public XyOffset(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public final String toString() {
            return "X: " + this.x + " Y: " + this.y;
        }
    }
}
