// Stand-in for GeoFire: locations of keys kept in the (stand-in) Firebase database under the
// given node, one child per key, as <key>/l = [latitude, longitude] (a list, stored as
// children "0" and "1"). Writers (the provider side, or tests) put them there.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;

public class GeoFire {

    private final DatabaseReference ref;

    public GeoFire(DatabaseReference ref) {
        this.ref = ref;
    }

    /** A query for the keys within radiusKm kilometres of center. */
    public GeoQuery queryAtLocation(GeoLocation center, double radiusKm) {
        return new GeoQuery(ref, center, radiusKm);
    }
}
