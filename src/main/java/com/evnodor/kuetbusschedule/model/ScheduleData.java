/*
 * The Gson target for the whole download; each field is filled from the JSON key of the same name,
 * and a missing key leaves null, or 0 for count.
 */
package com.evnodor.kuetbusschedule.model;

/** The downloaded schedule as read by Gson. */
public class ScheduleData {
    private String version;
    private String updatedAt;
    private String source;
    private String notice;
    private String status;
    private int count;
    private String checksum;
    /**
     * Holds the trip lists; null when the JSON has no routeData key.
     */
    private RouteData routeData;

    public String getVersion() { return version; }
    public String getUpdatedAt() { return updatedAt; }
    public String getSource() { return source; }
    public String getNotice() { return notice; }
    public String getStatus() { return status; }
    public int getCount() { return count; }
    public String getChecksum() { return checksum; }
    public RouteData getRouteData() { return routeData; }
}
