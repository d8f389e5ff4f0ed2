/*
 * The Gson target for the routeData object of the download: each JSON array becomes a list of Trip
 * subclasses, filled by field name through reflection. A key missing from the JSON leaves its list
 * null, so callers must check before iterating. The subclasses carry no fields and only keep the
 * routes apart by type.
 */
package com.evnodor.kuetbusschedule.model;

import java.util.List;

/** The downloaded trips, one list per route, as read by Gson. */
public class RouteData {
    private List<RouteDataA> routeAs;
    private List<RouteDataB> routeBs;
    private List<RouteDataC> routeCs;
    private List<RouteDataD> routeDs;
    private List<RouteDataE> routeEs;

    public List<RouteDataA> getRouteAs() { return routeAs; }
    public List<RouteDataB> getRouteBs() { return routeBs; }
    public List<RouteDataC> getRouteCs() { return routeCs; }
    public List<RouteDataD> getRouteDs() { return routeDs; }
    public List<RouteDataE> getRouteEs() { return routeEs; }

    /**
     * Read-only after parsing: Gson sets the private fields directly, and there are no setters.
     */
    public static class Trip {
        private String id;
        private String time;
        private String startCode;
        private String endCode;

        public String getId() { return id; }
        public String getTime() { return time; }
        public String getStartCode() { return startCode; }
        public String getEndCode() { return endCode; }
    }

    public static class RouteDataA extends Trip {}
    public static class RouteDataB extends Trip {}
    public static class RouteDataC extends Trip {}
    public static class RouteDataD extends Trip {}
    public static class RouteDataE extends Trip {}
}
