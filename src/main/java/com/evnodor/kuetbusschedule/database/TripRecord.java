/*
 * The Realm base type for a stored trip: the four string fields live here and every route subclass
 * adds nothing. ActivityDetail relies on this to format a trip of any route through the base
 * getters, and ScheduleGroup uses the subclasses to keep each route in its own typed list.
 */
package com.evnodor.kuetbusschedule.database;

import io.realm.RealmObject;

/** A downloaded trip as stored; one subclass per route. */
public abstract class TripRecord extends RealmObject {
    private String id;
    private String time;
    private String startCode;
    private String endCode;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStartCode() { return startCode; }
    public void setStartCode(String startCode) { this.startCode = startCode; }
    public String getEndCode() { return endCode; }
    public void setEndCode(String endCode) { this.endCode = endCode; }

    /**
     * These empty subclasses differ only in type, which is all that tells the routes apart.
     */
    public static class RouteAEntry extends TripRecord {}
    public static class RouteBEntry extends TripRecord {}
    public static class RouteCEntry extends TripRecord {}
    public static class RouteDEntry extends TripRecord {}
    public static class RouteEEntry extends TripRecord {}
    public static class RouteFEntry extends TripRecord {}
}
