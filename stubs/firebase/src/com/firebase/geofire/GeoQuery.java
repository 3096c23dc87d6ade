// Stand-in for GeoFire's GeoQuery: watches the locations node and reports which keys are
// within the radius (great-circle distance), which left it and which moved inside it, then
// that the first round is done (ready), until its listeners are removed.
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private final DatabaseReference ref;
    private final GeoLocation center;
    private final double radiusKm;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private final Map<String, GeoLocation> inside = new LinkedHashMap<>();
    private ValueEventListener watcher;
    private boolean ready;

    GeoQuery(DatabaseReference ref, GeoLocation center, double radiusKm) {
        this.ref = ref;
        this.center = center;
        this.radiusKm = radiusKm;
    }

    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        if (watcher == null) {
            watcher = ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    update(snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    for (GeoQueryEventListener l : new ArrayList<>(listeners)) l.onGeoQueryError(error);
                }
            });
        } else if (ready) {
            for (Map.Entry<String, GeoLocation> e : inside.entrySet()) listener.onKeyEntered(e.getKey(), e.getValue());
            listener.onGeoQueryReady();
        }
    }

    /** Stops the query: its listeners are dropped and the locations node is no longer watched. */
    public void removeAllListeners() {
        listeners.clear();
        if (watcher != null) {
            ref.removeEventListener(watcher);
            watcher = null;
        }
        inside.clear();
        ready = false;
    }

    private void update(DataSnapshot snapshot) {
        Map<String, GeoLocation> now = new HashMap<>();
        // Every child of the node is scanned and only its "l" list is read; real GeoFire queries
        // by the geohash stored under "g", which this stub neither reads nor needs.
        for (DataSnapshot child : snapshot.getChildren()) {
            GeoLocation location = location(child.child("l").getValue());
            if (location != null && distanceKm(center, location) <= radiusKm) now.put(child.getKey(), location);
        }
        List<GeoQueryEventListener> targets = new ArrayList<>(listeners);
        for (String key : new ArrayList<>(inside.keySet())) {
            if (!now.containsKey(key)) {
                inside.remove(key);
                for (GeoQueryEventListener l : targets) l.onKeyExited(key);
            }
        }
        for (DataSnapshot child : snapshot.getChildren()) {
            String key = child.getKey();
            GeoLocation location = now.get(key);
            if (location == null) continue;
            GeoLocation before = inside.put(key, location);
            for (GeoQueryEventListener l : targets) {
                if (before == null) {
                    l.onKeyEntered(key, location);
                } else if (before.latitude != location.latitude || before.longitude != location.longitude) {
                    l.onKeyMoved(key, location);
                }
            }
        }
        if (!ready) {
            ready = true;
            for (GeoQueryEventListener l : targets) l.onGeoQueryReady();
        }
    }

    private static GeoLocation location(Object value) {
        if (!(value instanceof List) || ((List<?>) value).size() != 2) return null;
        Object lat = ((List<?>) value).get(0), lng = ((List<?>) value).get(1);
        if (!(lat instanceof Number) || !(lng instanceof Number)) return null;
        return new GeoLocation(((Number) lat).doubleValue(), ((Number) lng).doubleValue());
    }

    /** Haversine distance on a sphere of the earth's mean radius. */
    private static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
