/*
 * A Realm model for one campus departure, held in the entries list of ScheduleIndex. After a
 * download, DownloadTest expects one entry per trip across the arrays in the JSON's routeData.
 */
package com.evnodor.kuetbusschedule.database;

import io.realm.RealmObject;

/** A campus departure; endingTime holds the route remark and duration the destination. */
public class ScheduleEntry extends RealmObject {
    /**
     * Not unique: DownloadTest expects two entries with the id "Old-1" at once, so a lookup by id
     * may match several.
     */
    private String id;
    private int startingTime;
    private String location;
    private String endingTime;
    private String duration;
    /**
     * Set through setSaturday; the setter name drops the "is" prefix.
     */
    private boolean isSaturday;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getStartingTime() { return startingTime; }
    public void setStartingTime(int startingTime) { this.startingTime = startingTime; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getEndingTime() { return endingTime; }
    public void setEndingTime(String endingTime) { this.endingTime = endingTime; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public void setSaturday(boolean saturday) { isSaturday = saturday; }
}
