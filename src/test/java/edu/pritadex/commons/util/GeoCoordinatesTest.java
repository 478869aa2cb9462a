/*
 * Checks the distance on a sphere of radius 6371 km, kilometre-to-degree conversion, moving a
 * point by a metric offset and measuring that offset back in both hemispheres, and the polar
 * offset helper.
 */
package edu.pritadex.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeoCoordinatesTest {

	@Test
	@SuppressWarnings("deprecation")
	void offsetsAndDistances() {
		// one degree of latitude on a sphere of radius 6371 km: 6371 * pi / 180 = 111.195 km
		assertEquals(111.195, GeoCoordinates.distanceKm(50, 10, 51, 10), 1e-3);
		// along a parallel at 60 N the distance halves
		assertEquals(55.59, GeoCoordinates.distanceKm(60, 10, 60, 11), 0.01);
		// 222.6398 km gives 2 degrees, which is 111.3199 km per degree. That is not the 111.195 of
		// the sphere above.
		assertEquals(2.0, GeoCoordinates.kmToDegrees(222.6398), 1e-9);

		// on the central meridian of UTM zone 32 (9 E), 10 km north moves by about 10 / 111.2
		// degrees of latitude only; the way back gives the offset
		GeoCoordinates.LatLon p = GeoCoordinates.applyUtmOffset(50, 9, 0, 10);
		assertEquals(50 + 10 / 111.2, p.lat, 1e-3);
		assertEquals(9, p.lon, 1e-9);
		GeoCoordinates.XyOffset back = GeoCoordinates.relativeOffset(50, 9, p.lat, p.lon);
		assertEquals(0, back.x, 1e-6);
		assertEquals(10, back.y, 1e-6);
		// At 33 S, 151 E, an offset of 5 east and 5 south is applied and then measured back
		// unchanged, with x pointing east and y pointing north.
		GeoCoordinates.LatLon south = GeoCoordinates.applyUtmOffset(-33, 151, 5, -5);
		GeoCoordinates.XyOffset s = GeoCoordinates.relativeOffset(-33, 151, south.lat, south.lon);
		assertEquals(5, s.x, 1e-6);
		assertEquals(-5, s.y, 1e-6);

		GeoCoordinates.XyOffset polar = GeoCoordinates.polarOffset(90, 10, 1, 2);
		// With these arguments the third one is added to x (10 + 1) and y is returned as 2.
		assertEquals(11, polar.x, 1e-9);
		assertEquals(2, polar.y, 1e-9);
	}
}
