/*
 * Stand-in backend (see Backend): the two Google web APIs the app calls, answered from the places
 * of data.json. Autocomplete lists the places whose text holds the input, nearest to "location"
 * first; directions gives one straight-line route between two places or "lat,lng" points.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Maps {

    static void register(Backend b) {
        // Matching is by substring of the place text, and each prediction holds only description
        // and place_id, whereas real Places Autocomplete predictions also carry fields such as
        // structured_formatting and terms.
        b.route("maps/api/place/autocomplete/json", req -> {
            String input = req.s("input").toLowerCase();
            double[] near = point(b, req.s("location"));
            List<Store.Place> found = new ArrayList<>();
            for (Store.Place place : b.store.places) {
                if (!input.isEmpty() && place.description.toLowerCase().contains(input)) {
                    found.add(place);
                }
            }
            if (near != null) {
                found.sort(Comparator.comparingDouble(p -> km(near[0], near[1], p.lat, p.lng)));
            }
            List<Object> predictions = new ArrayList<>();
            for (Store.Place place : found) {
                Map<String, Object> prediction = new LinkedHashMap<>();
                prediction.put("description", place.description);
                prediction.put("place_id", place.placeId);
                predictions.add(prediction);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
            body.put("predictions", predictions);
            return body;
        });

        b.route("maps/api/directions/json", req -> {
            double[] from = point(b, req.s("origin"));
            double[] to = point(b, req.s("destination"));
            Map<String, Object> body = new LinkedHashMap<>();
            if (from == null || to == null) {
                body.put("status", "NOT_FOUND");
                body.put("routes", Collections.emptyList());
                return body;
            }
            // The distance is great-circle, not by road, and the leg holds only distance and its
            // end points, while the real Directions API also gives duration, steps and a polyline.
            int metres = (int) Math.round(km(from[0], from[1], to[0], to[1]) * 1000);
            Map<String, Object> distance = new LinkedHashMap<>();
            distance.put("text", Store.amount(metres / 1000.0) + " km");
            distance.put("value", metres);
            Map<String, Object> leg = new LinkedHashMap<>();
            leg.put("distance", distance);
            leg.put("start_location", latLng(from));
            leg.put("end_location", latLng(to));
            Map<String, Object> route = new LinkedHashMap<>();
            route.put("legs", Collections.singletonList(leg));
            body.put("status", "OK");
            body.put("routes", Collections.singletonList(route));
            return body;
        });
    }

    /** "place_id:<id>" of a known place, or "lat,lng"; null when it is neither. */
    private static double[] point(Backend b, String text) {
        if (text.startsWith("place_id:")) {
            for (Store.Place place : b.store.places) {
                if (place.placeId.equals(text.substring(9))) {
                    return new double[]{place.lat, place.lng};
                }
            }
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> latLng(double[] point) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", point[0]);
        m.put("lng", point[1]);
        return m;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
