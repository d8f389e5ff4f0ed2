/*
 * A Realm model holding the downloaded trips in five typed lists, one per route. The lists are
 * created empty when the object is built, so the getters on a new object never return null and
 * callers can add to them straight away. The five routes are the same ones that ActivityDetail
 * lists.
 */
package com.evnodor.kuetbusschedule.database;

import com.evnodor.kuetbusschedule.database.TripRecord.RouteAEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteCEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteDEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteEEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteFEntry;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The downloaded trips, one list per route. */
public class ScheduleGroup extends RealmObject {
    /**
     * Each list accepts only its own TripRecord subclass, so adding a route C trip to the route A
     * list fails at compile time.
     */
    private RealmList<RouteAEntry> routeAEntries = new RealmList<>();
    private RealmList<RouteCEntry> routeCEntries = new RealmList<>();
    private RealmList<RouteDEntry> routeDEntries = new RealmList<>();
    private RealmList<RouteEEntry> routeEEntries = new RealmList<>();
    private RealmList<RouteFEntry> routeFEntries = new RealmList<>();

    public RealmList<RouteAEntry> getRouteAEntries() { return routeAEntries; }
    public RealmList<RouteCEntry> getRouteCEntries() { return routeCEntries; }
    public RealmList<RouteDEntry> getRouteDEntries() { return routeDEntries; }
    public RealmList<RouteEEntry> getRouteEEntries() { return routeEEntries; }
    public RealmList<RouteFEntry> getRouteFEntries() { return routeFEntries; }
}
