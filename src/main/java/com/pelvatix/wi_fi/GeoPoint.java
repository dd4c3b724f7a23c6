/*
 * Immutable latitude/longitude value built through fromLatLng. bounds() turns it into the
 * south-west and north-east corners of a box that reaches SEARCH_RADIUS_KM each way, using a flat
 * degrees-to-kilometres conversion.
 */
package com.pelvatix.wi_fi;

/**
 * A latitude/longitude point. bounds() gives the corners of the square area searched around it
 * when hotspots are listed without a map.
 */
public final class GeoPoint {

    /** Half the side of the searched square, in kilometres. */
    static final double SEARCH_RADIUS_KM = 10;
    /**
     * Approximate length of one degree of latitude, and of one degree of longitude at the equator.
     */
    private static final double KM_PER_DEGREE = 111.32;

    private final double latitude;
    private final double longitude;

    private GeoPoint(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static GeoPoint fromLatLng(final double latitude, final double longitude) {
        return new GeoPoint(latitude, longitude);
    }

    public double latitude() {
        return this.latitude;
    }

    public double longitude() {
        return this.longitude;
    }

    /**
     * [0] is the lower (south-west) corner and [1] the upper (north-east) one, SEARCH_RADIUS_KM
     * away from this point in each direction.
     */
    public GeoPoint[] bounds() {
        final double dLat = SEARCH_RADIUS_KM / KM_PER_DEGREE;
        // A degree of longitude shrinks with cos(latitude), so the longitude span widens away from
        // the equator, and the 0.01 floor keeps it finite near the poles. At latitude 60 cos is
        // 0.5, so dLat ≈ 0.0898 and dLng ≈ 0.1797 degrees.
        final double dLng = dLat / Math.max(Math.cos(Math.toRadians(this.latitude)), 0.01);
        return new GeoPoint[] {
                new GeoPoint(this.latitude - dLat, this.longitude - dLng),
                new GeoPoint(this.latitude + dLat, this.longitude + dLng) };
    }
}
