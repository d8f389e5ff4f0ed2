/*
 * Checks the pure time and remark helpers of ScheduleTimeUtils with table-driven pairs, and checks
 * the Realm queries after saving one fixed schedule. trip expands a short spec "id h:mm" into a
 * trip whose start code is one hour later. list renders specs as a JSON array. saved writes five
 * lists whose times sit just inside and just outside the query bounds. ids and day turn query
 * results and expected ids into comparable strings, which also cover Friday's null and Saturday's
 * s-prefixed ids.
 */
package com.evnodor.kuetbusschedule;

import static com.evnodor.kuetbusschedule.ScheduleRealmQueries.*;
import static com.evnodor.kuetbusschedule.ScheduleTimeUtils.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evnodor.kuetbusschedule.database.BusRecord;
import com.evnodor.kuetbusschedule.database.ScheduleEntry;
import com.evnodor.kuetbusschedule.database.TripRecord;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    private static final String END = "Will go and back directly";
    /**
     * The times cluster around 9:30 to 10:30, with 9:29 and 10:31 one minute outside; E repeats
     * them with s-prefixed ids for Saturday.
     */
    private static final String[] B = {"4 10:30"}, D = {"1 9:30"}, A = {"2 10:00", "3 10:15", "5 10:31"}, C = {"0 9:29"},
            E = {"s4 10:30", "s1 9:30", "s2 10:00", "s3 10:15", "s5 10:31", "s0 9:29"};

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    private static String[] trip(String spec) {
        String[] s = spec.split(" ");
        String[] hm = s[1].split(":");
        // The hour is bumped by one for the start code. For example, "4 10:30" gives time "10:30
        // AM" and start code "Royal More, 11:30 AM".
        return new String[]{s[0], s[1] + " AM", "Royal More, " + (Integer.parseInt(hm[0]) + 1) + ":" + hm[1] + " AM", END};
    }

    private static String list(String[] specs) {
        return Arrays.stream(specs).map(ScheduleRulesTest::trip).map(t -> String.format(
                "{\"id\":\"%s\",\"time\":\"%s\",\"startCode\":\"%s\",\"endCode\":\"%s\"}", (Object[]) t))
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static Realm saved() {
        // Lists are written in B, D, A, C, E order, not by time, so the earliest-first order the
        // queries return comes from their own sorting.
        TestSupport.save("{\"version\":\"2\",\"routeData\":{\"routeBs\":" + list(B) + ",\"routeDs\":" + list(D) + ",\"routeAs\":"
                + list(A) + ",\"routeCs\":" + list(C) + ",\"routeEs\":" + list(E) + "}}");
        return TestSupport.realm();
    }

    private static <T> String ids(List<? extends T> list, Function<T, String> f) {
        // null becomes "null", so a Friday result compares equal to day's expectation.
        return list == null ? "null" : list.stream().map(f).collect(Collectors.joining(","));
    }

    private static <T> String distinct(List<? extends T> list, Function<T, String> f) {
        return list.stream().map(f).distinct().collect(Collectors.joining(","));
    }

    private static String day(String ids) {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Friday expects null, and Saturday prefixes each digit with s; for example "3,2" becomes
        // "s3,s2".
        return d == Calendar.FRIDAY ? "null" : d == Calendar.SATURDAY ? ids.replaceAll("(\\d)", "s$1") : ids;
    }

    private static void table(UnaryOperator<String> f, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // The input doubles as the assertion message, so a failing row names itself.
            assertEquals(pairs[i], pairs[i + 1], f.apply(pairs[i]));
        }
    }

    private static String dur(String minutes) {
        return String.join(" ", formatDuration(toHoursAndMinutes(minutes)));
    }

    /** Time codes both ways: toTimeCode and formatTime12h. */
    @Test
    public void timeCodes() {
        // The test data pair AM times with a leading 85 and PM times with 95, and 12 o'clock is
        // stored as hour 00. An empty string, or a time without a colon, gives -1.
        assertArrayEquals(new int[]{850905, 950030, -1, -1},
                new int[]{toTimeCode("9:05 AM"), toTimeCode("12:30 PM"), toTimeCode(""), toTimeCode("905 AM")});
        // A number that is not in that shape, such as 12345, formats as "Error Format".
        table(s -> formatTime12h(Integer.parseInt(s)), "850905", "9:05 AM", "950030", "12:30 PM", "951045", "10:45 PM",
                "12345", "Error Format");
    }

    /** minutesBetween within an hour, within a half and across halves. */
    @Test
    public void minutesBetweenCodes() {
        // Examples: 9:30 to 10:15 AM is 45; 11:30 AM to 12:15 PM is 45; 9:30 AM to 9:45 PM is 735.
        // An end before the start goes negative: 12:10 PM to 11:50 AM is -20.
        assertArrayEquals(new int[]{40, 45, 45, 735, -20}, new int[]{minutesBetween(850905, 850945),
            minutesBetween(850930, 851015), minutesBetween(851130, 950015), minutesBetween(850930, 950945),
            minutesBetween(950010, 851150)});
    }

    /** subtractTimeCode and addMinutesToTime wrap past 12 into the other half. */
    @Test
    public void hourStepsWrap() {
        // A step of 100 moves the code by one hour. Subtracting from 12:30 AM gives 11:30 PM, and
        // adding to 11:30 PM gives 12:30 AM, so both functions cross the AM/PM boundary.
        assertArrayEquals(new int[]{850830, 951130, 851130, 851030, 950030, 850030},
                new int[]{subtractTimeCode(850930, 100), subtractTimeCode(850030, 100), subtractTimeCode(950030, 100),
                    addMinutesToTime(850930, 100), addMinutesToTime(851130, 100), addMinutesToTime(951130, 100)});
    }

    /** Route remarks: normalizeRoute and normalizeReturnRoute. */
    @Test
    public void routeRemarks() {
        // Known remarks are rewritten, while an unknown one such as "via Boyra" passes through
        // unchanged.
        table(ScheduleTimeUtils::normalizeRoute, "Normal", "Normal Route", "Direct to Sonadanga", "Direct to Sonadanga",
                END, "Will go directly to the destination", "Will go and back to Gollamari", "Will go to Gollamari",
                "via Boyra", "via Boyra");
        // "MinaBazar 2:30 PM" becomes a spaced name with the time in brackets.
        table(ScheduleTimeUtils::normalizeReturnRoute, "Normal", "Normal Route", "Will back via Boyra", "Will back via Boyra",
                "Will go and back to Gollamari", "Will go to Gollamari", "MinaBazar 2:30 PM", "Mina Bazar (2:30 PM)");
    }

    /** getDestination from the remark or the start code, and parseStartTime's time part. */
    @Test
    public void destinationAndLocation() {
        // A "Direct to Sonadanga" remark names the destination itself; a "Normal" remark falls
        // back to the place before the comma in the start code.
        table(s -> getDestination("Royal More, 9:30 AM", s), "Direct to Sonadanga Stand", "Sonadanga", "Normal", "Royal More");
        // With no place in the start code, a "Normal" remark gives "Ferighat".
        assertEquals("Ferighat", getDestination("9:30 AM", "Normal"));
        // parseStartTime keeps the part after the place, or returns "" when there is no time.
        table(ScheduleTimeUtils::parseStartTime, "9:30 AM", "9:30 AM", "Royal More, 9:30 AM", "9:30 AM", "Campus", "");
    }

    /** Minutes to go as the trip adapter shows them: toHoursAndMinutes then formatDuration. */
    @Test
    public void durations() {
        // 135 minutes splits into 2 hours and 15 minutes.
        assertArrayEquals(new int[]{2, 15}, toHoursAndMinutes("135"));
        // 60 stays in minutes, 0 takes the singular "minute", and 120 shows as "2H 0 minute".
        table(ScheduleRulesTest::dur, "135", "2H 15 minutes", "60", "60 minutes", "0", "0 minute", "25", "25 minutes",
                "120", "2H 0 minute");
    }

    /** Window queries: both bounds inclusive, earliest first, only the day's trips, null on Friday. */
    @Test
    public void windowQueries() {
        Realm realm = saved();
        // The campus window 9:30 to 10:30 includes trips 1 and 4 at its bounds and excludes 0 and
        // 5, one minute outside. The Khulna query uses the start-code times, one hour later.
        assertEquals(day("1,2,3,4"), ids(findCampusRoutes(realm, 850930, 851030), ScheduleEntry::getId));
        assertEquals(day("1,2,3,4"), ids(findKhulnaRoutes(realm, 851030, 851130), BusRecord::getId));
    }

    /** One-hour queries: strictly inside (time - 1h, time), latest first, only the day's trips, null on Friday. */
    @Test
    public void hourQueries() {
        Realm realm = saved();
        // The hour before 10:30 AM holds 10:00 and 10:15. Trips at 9:30 and 10:30 sit on the
        // excluded bounds, and the results come latest first.
        assertEquals(day("3,2"), ids(findCampusOnTrip(realm, 851030), ScheduleEntry::getId));
        assertEquals(day("3,2"), ids(findKhulnaOnTrip(realm, 851130), BusRecord::getId));
    }

    /** saveSchedule: each route list (crossed entry types) and one ScheduleEntry and BusRecord per trip. */
    @Test
    public void saveScheduleLists() {
        Realm realm = saved();
        Function<TripRecord, String> v = t -> String.join(" ", t.getId(), t.getTime(), t.getStartCode(), t.getEndCode());
        Function<String[], String> exp = s -> Arrays.stream(s).map(x -> String.join(" ", trip(x))).collect(Collectors.joining(","));
        // The JSON keys and the query names do not line up: routeAs is read by queryRouteAEntries,
        // routeBs by C, routeCs by D, routeDs by E, and routeEs by F.
        assertEquals(exp.apply(A), ids(queryRouteAEntries(realm), v));
        assertEquals(exp.apply(B), ids(queryRouteCEntries(realm), v));
        assertEquals(exp.apply(C), ids(queryRouteDEntries(realm), v));
        assertEquals(exp.apply(D), ids(queryRouteEEntries(realm), v));
        assertEquals(exp.apply(E), ids(queryRouteFEntries(realm), v));
        // Appends a copy with each item prefixed by s. The regex matches the start and each comma,
        // so "4=1,1=2" becomes "4=1,1=2,s4=1,s1=2".
        UnaryOperator<String> both = c -> c + "," + c.replaceAll("(^|,)", "$1s");
        List<ScheduleEntry> entries = realm.where(ScheduleEntry.class).findAll();
        List<BusRecord> buses = realm.where(BusRecord.class).findAll();
        // Entries come back in save order and carry the trip time, while bus records carry the
        // start-code time, one hour later.
        assertEquals(both.apply("4=851030,1=850930,2=851000,3=851015,5=851031,0=850929"),
                ids(entries, e -> e.getId() + "=" + e.getStartingTime()));
        // distinct collapses every entry to a single line, showing that all share the location,
        // the normalised remark and the start-code place.
        assertEquals("Campus|Will go directly to the destination|Royal More",
                distinct(entries, e -> e.getLocation() + "|" + e.getEndingTime() + "|" + e.getDuration()));
        assertEquals(both.apply("4=851130,1=851030,2=851100,3=851115,5=851131,0=851029"),
                ids(buses, e -> e.getId() + "=" + e.getStartingTime()));
        // Bus records hold a shorter remark in departure parts than the entries' ending time.
        assertEquals("Campus|Will go directly|Royal More",
                distinct(buses, e -> e.getLocation() + "|" + e.getDepartureParts() + "|" + e.getDuration()));
    }
}
