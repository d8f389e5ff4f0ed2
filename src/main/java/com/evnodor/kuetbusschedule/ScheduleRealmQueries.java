/*
 * Stores a downloaded schedule in a Realm database and answers time-window queries over it.
 * saveSchedule writes, in one transaction, an update-info record, a group of per-route trip rows,
 * and an index holding one ScheduleEntry and one BusRecord built from each trip, with only the
 * RouteEs trips flagged as Saturday. The find methods read the current day type from
 * ScheduleTimeUtils and return null on Friday. On other days they query the Saturday or
 * non-Saturday rows by their six-digit startingTime code. Results are live RealmResults tied to
 * the Realm passed in, so that Realm must stay open while they are read.
 */
package com.evnodor.kuetbusschedule;

import com.evnodor.kuetbusschedule.model.ScheduleData;
import com.evnodor.kuetbusschedule.model.RouteData.RouteDataA;
import com.evnodor.kuetbusschedule.model.RouteData.RouteDataB;
import com.evnodor.kuetbusschedule.model.RouteData.RouteDataC;
import com.evnodor.kuetbusschedule.model.RouteData.RouteDataD;
import com.evnodor.kuetbusschedule.model.RouteData.RouteDataE;
import com.evnodor.kuetbusschedule.database.BusRecord;
import com.evnodor.kuetbusschedule.database.DatabaseUpdateInfo;
import com.evnodor.kuetbusschedule.database.ScheduleEntry;
import com.evnodor.kuetbusschedule.database.ScheduleGroup;
import com.evnodor.kuetbusschedule.database.ScheduleIndex;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteAEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteBEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteCEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteDEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteEEntry;
import com.evnodor.kuetbusschedule.database.TripRecord.RouteFEntry;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ScheduleRealmQueries {

    /**
     * Builds the campus-side row for one trip. startingTime is the trip's time text as a code
     * ("2:30 PM" gives 950230, empty text gives -1). endingTime holds normalizeRoute's label for
     * the end code, "Normal Route" unless it names a special route. duration holds the place name
     * from getDestination. The object is unmanaged; it is stored when the caller adds it to a
     * managed list.
     */
    private static ScheduleEntry buildScheduleEntry(RouteBEntry entry, boolean isSaturday) {
        ScheduleEntry scheduleEntry = new ScheduleEntry();
        scheduleEntry.setId( entry.getId() );
        scheduleEntry.setStartingTime( ScheduleTimeUtils.toTimeCode( entry.getTime() ) );
        scheduleEntry.setLocation( "Campus" );

        scheduleEntry.setEndingTime( ScheduleTimeUtils.normalizeRoute( entry.getEndCode() ) );
        scheduleEntry.setDuration( ScheduleTimeUtils.getDestination( entry.getStartCode(), entry.getEndCode() ) );

        scheduleEntry.setSaturday( isSaturday );

        return scheduleEntry;
    }

    /**
     * Returns the ScheduleEntry rows that started in the hour before timeCode, newest first, for
     * today's day type. Friday yields null rather than an empty result, so callers must check for
     * null.
     */
    protected static RealmResults<ScheduleEntry> findCampusOnTrip(Realm realm, int timeCode) {
        boolean isSaturday;
        ScheduleDay day = ScheduleTimeUtils.currentScheduleDay();
        RealmResults<ScheduleEntry> query;
        switch (day) {
            case FRIDAY:
                return null;
            case SATURDAY:
                isSaturday = true;
                break;
            case OTHER:
                isSaturday = false;
                break;
            default:
                return null;
        }
        query = buildEntryQuery( realm, timeCode, isSaturday );
        return query;
    }

    /**
     * Same day rule as findCampusOnTrip: null on Fridays.
     */
    protected static RealmResults<ScheduleEntry> findCampusRoutes(Realm realm, int start_time_code, int end_time_code) {
        boolean isSaturday;
        ScheduleDay day = ScheduleTimeUtils.currentScheduleDay();
        RealmResults<ScheduleEntry> query;
        switch (day) {
            case FRIDAY:
                return null;
            case SATURDAY:
                isSaturday = true;
                break;
            case OTHER:
                isSaturday = false;
                break;
            default:
                return null;
        }
        // Bounds are compared as plain integers. Every AM code (85xxxx) is below every PM code
        // (95xxxx), so integer order matches clock order within one day.
        query = buildRangeEntryQuery( realm, start_time_code, end_time_code, isSaturday );
        return query;
    }

    /**
     * Inclusive range, ascending: start 850700 and end 851000 return trips from 7:00 AM through
     * 10:00 AM that match the day flag.
     */
    private static RealmResults<ScheduleEntry> buildRangeEntryQuery(Realm realm, int start_time_code, int end_time_code, boolean isSaturday) {
        return realm.where( ScheduleEntry.class )
                .sort( "startingTime", Sort.ASCENDING )
                .beginGroup().greaterThanOrEqualTo( "startingTime", start_time_code ).and()
                .lessThanOrEqualTo( "startingTime", end_time_code ).and()
                .equalTo( "isSaturday", isSaturday )
                .endGroup()
                .findAll();
    }

    /**
     * Exclusive one-hour window ending at timeCode, where 100 code units are one hour. For 950230
     * the lower bound is 950130, so trips at exactly 1:30 PM or 2:30 PM are left out. For 950030,
     * subtractTimeCode moves the bound back across noon to 851130. Rows come newest first.
     */
    private static RealmResults<ScheduleEntry> buildEntryQuery(Realm realm, int timeCode, boolean isSaturday) {
        return realm.where( ScheduleEntry.class )
                .sort( "startingTime", Sort.DESCENDING )
                .beginGroup().greaterThan( "startingTime", ScheduleTimeUtils.subtractTimeCode( timeCode, 100 ) ).and()
                .lessThan( "startingTime", timeCode ).and()
                .equalTo( "isSaturday", isSaturday )
                .endGroup()
                .findAll();
    }

    /**
     * Removes every object of every type in this Realm in one transaction. saveSchedule never
     * removes old rows, so this is the method that drops them.
     */
    public static void clearDatabase(Realm realm) {
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /**
     * Adds rows rather than replacing them. Each trip is written three times: as a typed route
     * entry in the group, as a ScheduleEntry and as a BusRecord in the index.
     */
    public static void saveSchedule(Realm realm, ScheduleData scheduleData) {
        RouteAEntry routeAEntry;
        RouteCEntry routeCEntry;
        RouteDEntry routeDEntry;
        RouteEEntry routeEEntry;
        RouteFEntry routeFEntry;
        RouteBEntry routeZ;

        // One unmanaged entry object per type is reused for every trip. Realm copies an unmanaged
        // object into the database when it is added to a managed list, so each add stores that
        // iteration's values, and later changes to the reused object do not touch stored rows.
        routeAEntry = new RouteAEntry();
        routeCEntry = new RouteCEntry();
        routeDEntry = new RouteDEntry();
        routeEEntry = new RouteEEntry();
        routeFEntry = new RouteFEntry();
        // routeZ only carries each trip's fields into buildScheduleEntry and buildIndexEntry; it
        // is never added to a list itself.
        routeZ = new RouteBEntry();

        // createObject requires an open write transaction, so it is started before the first
        // object is created.
        realm.beginTransaction();
        DatabaseUpdateInfo update = realm.createObject( DatabaseUpdateInfo.class );
        update.setVersion( scheduleData.getVersion() );
        update.setUpdateTime( scheduleData.getUpdatedAt() );
        update.setSource( scheduleData.getSource() );
        update.setNotice( scheduleData.getNotice() );
        update.setStatus( scheduleData.getStatus() );
        update.setCount( scheduleData.getCount() );
        update.setChecksum( scheduleData.getChecksum() );
        ScheduleGroup scheduleGroup = realm.createObject( ScheduleGroup.class );
        realm.copyToRealm(update);
        ScheduleIndex index = realm.createObject(ScheduleIndex.class);
        // Source lists map to entry types out of letter order: RouteBs fill RouteCEntries, RouteDs
        // fill RouteEEntries, RouteAs fill RouteAEntries, RouteCs fill RouteDEntries and RouteEs
        // fill RouteFEntries.
        for (RouteDataB routeC : scheduleData.getRouteData().getRouteBs()) {
            routeCEntry.setId( routeC.getId() );
            routeCEntry.setTime( routeC.getTime() );
            routeCEntry.setStartCode( routeC.getStartCode() );
            routeCEntry.setEndCode( routeC.getEndCode() );
            scheduleGroup.getRouteCEntries().add( routeCEntry );
            routeZ.setId(routeC.getId());
            routeZ.setTime(routeC.getTime());
            routeZ.setStartCode(routeC.getStartCode());
            routeZ.setEndCode(routeC.getEndCode());
            // Each trip adds one ScheduleEntry and one BusRecord, so both index lists end with the
            // same count and order of trips.
            index.getEntries().add( buildScheduleEntry(routeZ, false) );
            index.getBuses().add( buildIndexEntry(routeZ, false) );
        }
        for (RouteDataD routeE : scheduleData.getRouteData().getRouteDs()) {
            routeEEntry.setId( routeE.getId() );
            routeEEntry.setTime( routeE.getTime() );
            routeEEntry.setStartCode( routeE.getStartCode() );
            routeEEntry.setEndCode( routeE.getEndCode() );
            scheduleGroup.getRouteEEntries().add( routeEEntry );
            routeZ.setId(routeE.getId());
            routeZ.setTime(routeE.getTime());
            routeZ.setStartCode(routeE.getStartCode());
            routeZ.setEndCode(routeE.getEndCode());
            index.getEntries().add( buildScheduleEntry(routeZ, false) );
            index.getBuses().add( buildIndexEntry(routeZ, false) );
        }
        for (RouteDataA routeA : scheduleData.getRouteData().getRouteAs()) {
            routeAEntry.setId( routeA.getId() );
            routeAEntry.setTime( routeA.getTime() );
            routeAEntry.setStartCode( routeA.getStartCode() );
            routeAEntry.setEndCode( routeA.getEndCode() );
            scheduleGroup.getRouteAEntries().add( routeAEntry );
            routeZ.setId(routeA.getId());
            routeZ.setTime(routeA.getTime());
            routeZ.setStartCode(routeA.getStartCode());
            routeZ.setEndCode(routeA.getEndCode());
            index.getEntries().add( buildScheduleEntry(routeZ, false) );
            index.getBuses().add( buildIndexEntry(routeZ, false) );
        }
        for (RouteDataC routeD : scheduleData.getRouteData().getRouteCs()) {
            routeDEntry.setId( routeD.getId() );
            routeDEntry.setTime( routeD.getTime() );
            routeDEntry.setStartCode( routeD.getStartCode() );
            routeDEntry.setEndCode( routeD.getEndCode() );
            scheduleGroup.getRouteDEntries().add( routeDEntry );
            routeZ.setId(routeD.getId());
            routeZ.setTime(routeD.getTime());
            routeZ.setStartCode(routeD.getStartCode());
            routeZ.setEndCode(routeD.getEndCode());
            index.getEntries().add( buildScheduleEntry(routeZ, false) );
            index.getBuses().add( buildIndexEntry(routeZ, false) );
        }
        for (RouteDataE routeF : scheduleData.getRouteData().getRouteEs()) {
            routeFEntry.setId( routeF.getId() );
            routeFEntry.setTime( routeF.getTime() );
            routeFEntry.setStartCode( routeF.getStartCode() );
            routeFEntry.setEndCode( routeF.getEndCode() );
            scheduleGroup.getRouteFEntries().add(routeFEntry);
            routeZ.setId(routeF.getId());
            routeZ.setTime(routeF.getTime());
            routeZ.setStartCode(routeF.getStartCode());
            routeZ.setEndCode(routeF.getEndCode());
            // Only this last list is stored with isSaturday true. The find methods pick rows by
            // that flag, so trips from the other four lists are returned on days other than Friday
            // and Saturday.
            index.getEntries().add( buildScheduleEntry(routeZ, true) );
            index.getBuses().add( buildIndexEntry(routeZ, true) );
        }

        // None of these writes are visible to other Realm instances until this commit.
        realm.commitTransaction();
    }

    /**
     * Builds the return-side row for a trip. departureParts holds normalizeReturnRoute's label for
     * the end code, and startingTime comes from the time inside the start code. For "Campus, 2:30
     * PM" parseStartTime yields "2:30 PM" and the code 950230. A start code with neither a
     * readable time nor ", " gives an empty string and startingTime -1, which is below every
     * six-digit code.
     */
    private static BusRecord buildIndexEntry(RouteBEntry entry, boolean isSaturday) {

        BusRecord record = new BusRecord();
        record.setId( entry.getId() );
        record.setLocation("Campus");

        record.setDepartureParts( ScheduleTimeUtils.normalizeReturnRoute( entry.getEndCode() ) );
        String startTime = ScheduleTimeUtils.parseStartTime(entry.getStartCode());

        record.setStartingTime( ScheduleTimeUtils.toTimeCode( startTime ) );
        // For the same example, with an end code lacking " to ", getDestination returns the text
        // before the comma, "Campus".
        record.setDuration( ScheduleTimeUtils.getDestination( entry.getStartCode(), entry.getEndCode() ) );
        record.setSaturday(isSaturday);

        return record;
    }

    /**
     * Same day rule as findCampusOnTrip: null on Fridays.
     */
    protected static RealmResults<BusRecord> findKhulnaOnTrip(Realm realm, int timeCode) {
        boolean isSaturday;
        ScheduleDay day = ScheduleTimeUtils.currentScheduleDay();
        RealmResults<BusRecord> query;
        switch (day) {
            case FRIDAY:
                return null;
            case SATURDAY:
                isSaturday = true;
                break;
            case OTHER:
                isSaturday = false;
                break;
            default:
                return null;
        }
        query = buildIndexQuery( realm, timeCode, isSaturday );
        return query;
    }


    /**
     * BusRecord form of findCampusRoutes: null on Friday, otherwise an inclusive, ascending range
     * for today's day type.
     */
    protected static RealmResults<BusRecord> findKhulnaRoutes(Realm realm, int start_time_code, int end_time_code) {
        boolean isSaturday;
        ScheduleDay day = ScheduleTimeUtils.currentScheduleDay();
        RealmResults<BusRecord> query;
        switch (day) {
            case FRIDAY:
                return null;
            case SATURDAY:
                isSaturday = true;
                break;
            case OTHER:
                isSaturday = false;
                break;
            default:
                return null;
        }
        query = buildIndexRangeQuery( realm, start_time_code, end_time_code, isSaturday );
        return query;
    }

    /**
     * Same inclusive, ascending range as buildRangeEntryQuery. It runs on BusRecord.startingTime,
     * which comes from the trip's start code, not its time field.
     */
    private static RealmResults<BusRecord> buildIndexRangeQuery(Realm realm, int start_time_code, int end_time_code, boolean isSaturday) {
        return realm.where( BusRecord.class )
                .sort( "startingTime", Sort.ASCENDING )
                .beginGroup().greaterThanOrEqualTo( "startingTime", start_time_code ).and()
                .lessThanOrEqualTo( "startingTime", end_time_code ).and()
                .equalTo( "isSaturday", isSaturday )
                .endGroup()
                .findAll();
    }

    /**
     * Same exclusive one-hour window, newest first, as buildEntryQuery, on BusRecord rows.
     */
    private static RealmResults<BusRecord> buildIndexQuery(Realm realm, int timeCode, boolean isSaturday) {
        return realm.where( BusRecord.class )
                .sort( "startingTime", Sort.DESCENDING )
                .beginGroup().greaterThan( "startingTime", ScheduleTimeUtils.subtractTimeCode( timeCode, 100 ) ).and()
                .lessThan( "startingTime", timeCode ).and()
                .equalTo( "isSaturday", isSaturday )
                .endGroup()
                .findAll();
    }

    /**
     * Each of these returns every stored row of one trip type, unsorted and with no day filter.
     */
    protected static RealmResults<RouteCEntry> queryRouteCEntries(Realm realm) {
        return realm.where( RouteCEntry.class ).findAll();
    }

    protected static RealmResults<RouteEEntry> queryRouteEEntries(Realm realm) {
        return realm.where( RouteEEntry.class ).findAll();
    }

    protected static RealmResults<RouteAEntry> queryRouteAEntries(Realm realm) {
        return realm.where( RouteAEntry.class ).findAll();
    }

    protected static RealmResults<RouteDEntry> queryRouteDEntries(Realm realm) {
        return realm.where( RouteDEntry.class ).findAll();
    }
    protected static RealmResults<RouteFEntry> queryRouteFEntries(Realm realm) {
        return realm.where( RouteFEntry.class ).findAll();
    }

}
