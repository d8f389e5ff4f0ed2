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

    /**
     * Created when the class loads, and never reset to null.
     */
    private static TripCache instance = new TripCache();

    /**
     * Lists grow with every collect call until clear(); callers get these same objects, so clear()
     * also empties theirs.
     */
    private ArrayList<RouteItem> tempSortedTrips = new ArrayList<>();
    private ArrayList<RouteItem> otherSortedTrips = new ArrayList<>();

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
     * Appends one item per entry to the shared list; the difference is stored as a string of
     * minutes between currentTime and the entry time.
     */
    public ArrayList<RouteItem> collectTrips(RealmResults<ScheduleEntry> trips, int currentTime) {
        for (ScheduleEntry entry : trips) {
            String shortTripName = ScheduleTimeUtils.formatTime12h(entry.getStartingTime());
            int timeDiff = ScheduleTimeUtils.minutesBetween(currentTime, entry.getStartingTime());
            RouteItem item = new RouteItem(entry.getId(), entry.getDuration(), entry.getLocation(),
                    shortTripName, String.valueOf(timeDiff), entry.getEndingTime());
            tempSortedTrips.add(item);
        }
        return tempSortedTrips;
    }

    public ArrayList<RouteItem> collectOtherTrips(RealmResults<BusRecord> trips, int currentTime) {
        for (BusRecord entry : trips) {
            String shortTripName = ScheduleTimeUtils.formatTime12h(entry.getStartingTime());
            int timeDiff = ScheduleTimeUtils.minutesBetween(currentTime, entry.getStartingTime());
            RouteItem item = new RouteItem(entry.getId(), entry.getLocation(), entry.getDuration(),
                    shortTripName, String.valueOf(timeDiff), entry.getDepartureParts());
            otherSortedTrips.add(item);
        }
        return otherSortedTrips;
    }

    /**
     * Call before collecting again, or earlier items stay in the lists.
     */
    public void clear() {
        tempSortedTrips.clear();
        otherSortedTrips.clear();
    }
}
