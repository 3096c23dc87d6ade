/*
 * Parses a directions reply with Gson into nested static classes: the root lists routes, each
 * route lists legs, and each leg carries a distance and an end point. Only these keys are mapped,
 * so everything else in the reply is ignored. A caller walks the routes, then their legs, and
 * reads Distance.value and the Location's lat and lng.
 */
package com.AC247.user.Models.GoogleDistance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A directions answer: routes, each made of legs; a leg gives its length in metres and where it
 * ends.
 */
public class ModelRoutes {

    @SerializedName("routes")
    @Expose
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {

        @SerializedName("legs")
        @Expose
        private List<Leg> legs;

        public List<Leg> getLegs() {
            return legs;
        }
    }

    public static class Leg {

        @SerializedName("distance")
        @Expose
        private Distance distance;
        @SerializedName("end_location")
        @Expose
        private Location endLocation;

        public Distance getDistance() {
            return distance;
        }

        public Location getEndLocation() {
            return endLocation;
        }
    }

    public static class Distance {

        /**
         * Boxed Integer in metres; for example, a value of 2500 is 2.5 km. It is null if the key
         * is absent.
         */
        @SerializedName("value")
        @Expose
        private Integer value;

        public Integer getValue() {
            return value;
        }
    }

    public static class Location {

        @SerializedName("lat")
        @Expose
        private Double lat;
        @SerializedName("lng")
        @Expose
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }
    }
}
