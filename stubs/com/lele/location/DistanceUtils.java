/*
 * Stand-in for the in-house location module (not served by any registry): the great-circle
 * distance between two points.
 */
package com.lele.location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtils {
    private static final double EARTH_RADIUS = 6371000;

    public static boolean isWithinDistance(LatLng a, LatLng b, double meters) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)) <= meters;
    }
}
