/*
 * Computes the haversine great-circle distance in miles between two points given in degrees, with
 * an Earth radius of 3958.75 miles; for example, one degree of latitude gives about 69.1 miles.
 */
package com.elmeria.questdroid.utility;

public class SnaapiqUtils {

    public static double distanceMiles(double lat1, double lon1, double lat2, double lon2) {

        double R = 3958.75; // miles
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) +
                Math.pow(Math.sin(dLon / 2), 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c;
    }
}
