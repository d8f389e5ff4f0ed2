/*
 * Turns Realm query results into RouteItem lists, one built from ScheduleEntry results and one
 * from BusRecord results. Each item gets a 12-hour start time and the minutes from a given current
 * time to its start. Both collect methods append to and return the cache's own list, so results
 * build up until clear() empties them.
 */
package com.evnodor.kuetbusschedule.trip;

import com.evnodor.kuetbusschedule.ScheduleTimeUtils;
import com.evnodor.kuetbusschedule.database.BusRecord;
import com.evnodor.kuetbusschedule.database.ScheduleEntry;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Singleton holding the trip lists built from Realm query results.
 */
public class TripCache {

    private static TripCache instance = new TripCache();

    private ArrayList<RouteItem> campusTrips = new ArrayList<>();
    private ArrayList<RouteItem> khulnaTrips = new ArrayList<>();

    private TripCache() {}

    public static TripCache getInstance() {
        if (instance == null) {
            synchronized (TripCache.class) {
                if (instance == null) {
                    instance = new TripCache();
                }
            }
        }
        return instance;
    }

    /**
     * Appends without clearing, so calling this twice with the same results lists each entry
     * twice. Call clear() first to rebuild the list.
     */
    public ArrayList<RouteItem> collectTrips(RealmResults<ScheduleEntry> trips, int currentTime) {
        for (ScheduleEntry entry : trips) {
            String tripTime = ScheduleTimeUtils.formatTime12h(entry.getStartingTime());
            int timeDiff = ScheduleTimeUtils.minutesBetween(currentTime, entry.getStartingTime());
            RouteItem item = new RouteItem(entry.getId(), entry.getDuration(), entry.getLocation(),
                    tripTime, String.valueOf(timeDiff), entry.getEndingTime());
            campusTrips.add(item);
        }
        return campusTrips;
    }

    public ArrayList<RouteItem> collectOtherTrips(RealmResults<BusRecord> trips, int currentTime) {
        for (BusRecord entry : trips) {
            String tripTime = ScheduleTimeUtils.formatTime12h(entry.getStartingTime());
            int timeDiff = ScheduleTimeUtils.minutesBetween(currentTime, entry.getStartingTime());
            RouteItem item = new RouteItem(entry.getId(), entry.getLocation(), entry.getDuration(),
                    tripTime, String.valueOf(timeDiff), entry.getDepartureParts());
            khulnaTrips.add(item);
        }
        return khulnaTrips;
    }

    /**
     * Empties both lists in place, so lists returned earlier by the collect methods become empty
     * too.
     */
    public void clear() {
        campusTrips.clear();
        khulnaTrips.clear();
    }
}
