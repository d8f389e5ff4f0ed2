/*
 * A Realm model class: Realm stores each field as a column of a BusRecord table and fills it back
 * on reads, using the implicit no-argument constructor. ScheduleIndex keeps these records in its
 * buses list.
 */
package com.evnodor.kuetbusschedule.database;

import io.realm.RealmObject;

/** A bus leaving the city; departureParts holds the return route and duration the destination. */
public class BusRecord extends RealmObject {
    private String id;
    /**
     * An int, unlike the other fields; the setter stores whatever it receives, with no range
     * check.
     */
    private int startingTime;
    private String location;
    private String departureParts;
    private String duration;
    /**
     * Written through setSaturday; the field keeps the "is" prefix while the setter drops it.
     */
    private boolean isSaturday;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStartingTime() { return startingTime; }
    public void setStartingTime(int startingTime) { this.startingTime = startingTime; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDepartureParts() { return departureParts; }
    public void setDepartureParts(String departureParts) { this.departureParts = departureParts; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public void setSaturday(boolean saturday) { isSaturday = saturday; }
}
