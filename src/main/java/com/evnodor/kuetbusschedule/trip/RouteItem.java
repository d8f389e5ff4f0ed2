/*
 * An immutable holder for the texts of one trip card, set once in the constructor and only read
 * afterwards.
 */
package com.evnodor.kuetbusschedule.trip;

/** One trip card's texts. */
public class RouteItem {
    private String tripName;
    private String toLocation;
    private String fromLocation;
    private String tripTime;
    /**
     * Kept as the text it is given; nothing here computes a difference.
     */
    private String timeDifference;
    private String remarks;

    /**
     * The destination comes before the origin in the parameter list, so a caller that swaps the
     * two gets the card's places reversed with no error.
     */
    public RouteItem(String tripName, String toLocation, String fromLocation, String tripTime,
                     String timeDifference, String remarks) {
        this.tripName = tripName;
        this.toLocation = toLocation;
        this.fromLocation = fromLocation;
        this.tripTime = tripTime;
        this.timeDifference = timeDifference;
        this.remarks = remarks;
    }

    public String getTripName() { return tripName; }
    public String getToLocation() { return toLocation; }
    public String getFromLocation() { return fromLocation; }
    public String getTripTime() { return tripTime; }
    public String getTimeDifference() { return timeDifference; }
    public String getRemarks() { return remarks; }
}
