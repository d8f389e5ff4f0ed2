/*
 * Converts between clock text such as "2:30 PM" and six-digit integer time codes, and does
 * arithmetic and labelling on those codes. A code is a half marker (85 for AM, 95 for PM), a
 * two-digit hour from 00 to 11 with 12 stored as 00, and two minute digits. So 2:30 PM is 950230
 * and 12:05 AM is 850005, and integer order matches clock order within a day. Several helpers
 * split a code into three two-digit strings and return -1, null or an error string when it is not
 * six digits. Other methods pick today's day type and turn route text into display labels.
 */
package com.evnodor.kuetbusschedule;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleTimeUtils {

    /**
     * Returns the minutes from the first code to the end code within one day. The result is
     * negative when the end is earlier, and -1 when either code is not six digits, so -1 can also
     * be a real one-minute-back result. Example: 851030 (10:30 AM) to 950115 (1:15 PM) takes the
     * AM-to-PM branch: 60 - 30 + 15 + (12 - 11) * 60 + 1 * 60 = 165.
     */
    public static int minutesBetween(int firstTimeCode, int endTimeCode) {
        int minutes = 0;
        char[] firstTimeChars = String.valueOf(firstTimeCode).toCharArray();
        char[] endTimeChars = String.valueOf(endTimeCode).toCharArray();
        String[] firstTimeParts = new String[3];
        String[] endTimeParts = new String[3];
        int index = 0;
        StringBuilder timeStringBuilder = new StringBuilder();
        if (firstTimeChars.length != 6 || endTimeChars.length != 6) return -1;

        for (char time : firstTimeChars) {
            if (timeStringBuilder.length() != 2) timeStringBuilder.append(time);
            if (timeStringBuilder.length() == 2) {
                String time2 = timeStringBuilder.toString();
                firstTimeParts[index] = time2;
                index++;
                timeStringBuilder.delete(0, timeStringBuilder.length());
                if (index == 3) {
                    index = 0;
                }
            }

        }
        timeStringBuilder.delete(0, timeStringBuilder.length());
        index = 0;
        for (char time : endTimeChars) {
            if (timeStringBuilder.length() != 2) timeStringBuilder.append(time);
            if (timeStringBuilder.length() == 2) {
                String time2 = timeStringBuilder.toString();
                endTimeParts[index] = time2;
                index++;
                timeStringBuilder.delete(0, timeStringBuilder.length());
                if (index == 3) {
                    index = 0;
                }
            }

        }

        String firstHalf = firstTimeParts[0];
        String firstHour = firstTimeParts[1];
        String firstMinute = firstTimeParts[2];
        String endHalf = endTimeParts[0];
        String endHour = endTimeParts[1];
        String endMinute = endTimeParts[2];
        // Within one half, noon is hour 00, so 950015 to 950130 counts 1 hour plus 15 minutes, 75,
        // which matches 12:15 PM to 1:30 PM.
        if (firstHalf.equals(endHalf)) {
            if (firstHour.equals(endHour)) {
                minutes = ((Integer.parseInt(endMinute)) - (Integer.parseInt(firstMinute)));
            } else {
                int hours = (Integer.parseInt(endHour) - Integer.parseInt(firstHour));
                minutes = ((hours * 60)) + ((Integer.parseInt(endMinute)) - (Integer.parseInt(firstMinute)));
            }
        } else if (firstHalf.equals("95")) {
            // Codes are times of one day, so an AM end is earlier than a PM start: count back.
            minutes = -minutesBetween(endTimeCode, firstTimeCode);
        } else {
            // AM start, PM end: the minutes left in the start hour, plus the whole hours up to
            // noon, plus the PM hours since noon, where hour 00 is noon.
            if (firstHour.equals(endHour)) {
                minutes = ((Integer.parseInt(endMinute)) - (Integer.parseInt(firstMinute))) + 720;
            } else {
                int hours1 = 12;
                int hours2 = Integer.parseInt(firstHour) + 1;
                int hours3 = Integer.parseInt(endHour);
                int remainingHours = hours1 - hours2;
                minutes = 60 - (Integer.parseInt(firstMinute)) + (Integer.parseInt(endMinute)) +
                ((remainingHours * 60) + (hours3 * 60));

            }
        }



        return minutes;
    }
    /**
     * Maps Calendar's DAY_OF_WEEK to a day type. Sunday is 1, so Friday is 6 and Saturday is 7.
     * The current day is read in the device's default time zone.
     */
    public static ScheduleDay currentScheduleDay() {
        ScheduleDay scheduleCase;
        switch (getDayOfWeek()) {
            case 6:
                scheduleCase = ScheduleDay.FRIDAY;
                break;
            case 7:
                Log.d( "getcase", "getScheduleCase: i'm saturday" );
                scheduleCase = ScheduleDay.SATURDAY;
                break;
            default:
                scheduleCase = ScheduleDay.OTHER;
                break;
        }
        return scheduleCase;
    }

    /**
     * Turns 24-hour "HH:mm" text into "hh:mm AM/PM" text that toTimeCode accepts. Colons are
     * skipped and the other characters are read in pairs, so hour and minute must each have two
     * digits. "14:05" gives "02:05 PM", "00:30" gives "00:30 AM" and "12:10" gives "12:10 PM".
     */
    private static String formatClockTime(String time) {
        int hour, min;
        char[] operatingTimeChars = String.valueOf(time).toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        String[] processTime = new String[2];
        int time_index = 0;
        StringBuilder convertedTime = new StringBuilder();
        for (char time_ : operatingTimeChars) {
            if (time_ != ':') {
                String time1;
                if (stringBuilder.length() != 2) stringBuilder.append(time_);
                if (stringBuilder.length() == 2) {
                    time1 = stringBuilder.toString();
                    processTime[time_index] = time1;
                    stringBuilder.delete(0, stringBuilder.length());
                    time_index++;
                    if (time_index == 2) {
                        time_index = 0;
                    }
                }
            }
        }

        hour = Integer.parseInt(processTime[0]);
        min = Integer.parseInt(processTime[1]);
        int temp_time_hour = 0;

        temp_time_hour = (hour > 12) ? (hour % 12) : hour;
        if (String.valueOf( temp_time_hour ).length() == 1) {
            convertedTime.append("0");
        }
        convertedTime.append((hour > 12) ? (hour % 12) : hour);
        convertedTime.append(":");
        Object temp_time_min = (min < 10) ? ("0" + min) : min;
        if (String.valueOf( temp_time_min ).length() == 1) {
            convertedTime.append("0");
        }
        convertedTime.append((min < 10) ? ("0" + min) : min).append(" ").append((hour >= 12) ? "PM" : "AM");

        return String.valueOf(convertedTime);
    }

    /**
     * Display form of a code: 950230 gives "2:30 PM" and 850005 gives "12:05 AM", because hour 00
     * is shown as 12 and a leading zero is dropped. A half marker other than 85 or 95 is printed
     * as its raw digits. A code that is not six digits gives "Error Format".
     */
    public static String formatTime12h(int time) {
        int index = 0;
        char[] t = String.valueOf(time).toCharArray();
        StringBuilder ts = new StringBuilder();
        String hours = "";
        String t1;
        String[] time_str = new String[3];
        if (t.length != 6) return "Error Format";
        for (char c : t) {
            if (ts.length() != 2) ts.append(c);
            if (ts.length() == 2) {
                t1 = ts.toString();
                time_str[index] = t1;
                ts.delete(0, ts.length());
                ts.append("");
                index++;
                if (index == 3) {
                    index = 0;
                }

            }
        }
        char[] meridiem = time_str[0].toCharArray();
        char[] hour = time_str[1].toCharArray();
        char[] min = time_str[2].toCharArray();
        if (hour.length == 2) {
            hours = (hour[0] == '0' && hour[1] == '0') ? "12"
                    : (hour[0] == '0' ? String.valueOf(hour[1]) : String.valueOf(hour));
        }

        if (String.valueOf( meridiem ).equals("85")) {
            meridiem =  "AM".toCharArray();
        } else if (String.valueOf( meridiem ).equals("95")) {
            meridiem =  "PM".toCharArray();
        }
        hours += ":";
        return hours + String.valueOf(min) + " " + String.valueOf(meridiem);

    }

    /**
     * Splits a minute count given as decimal text into {hours, minutes}: "135" gives {2, 15}.
     * Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] toHoursAndMinutes(String time_minute) {
        int time = Integer.parseInt(time_minute);
        return new int[]{time / 60, time % 60};//x hours, y minutes
    }

    /**
     * Returns the clock text in a start code. If toTimeCode can read the whole string, that string
     * is returned. Otherwise the second comma-separated piece is returned with its first character
     * dropped. "Campus, 2:30 PM" fails the first test, because its first word has no colon, and
     * gives "2:30 PM". With neither a readable time nor ", " the result is an empty string.
     */
    public static String parseStartTime(String route) {
        String startTime;
        if (toTimeCode(route) != -1) {
            startTime = route;
        } else if (route.contains(", ")) {
            String[] busDetails = route.split(",");
            char[] location_name_chars = busDetails[1].toCharArray();
            char[] destinationName = new char[location_name_chars.length - 1];
            int oldIndex = 1;
            for (int newIndex = 0; newIndex < location_name_chars.length - 1; newIndex++) {
                destinationName[newIndex] = location_name_chars[oldIndex];
                oldIndex++;
            }
            busDetails[1] = String.valueOf(destinationName);
            startTime = busDetails[1];
        } else {
            startTime = "";
        }
        return startTime;
    }

    /**
     * Picks a place name. If the route contains " to ", it returns the word after the last "to",
     * so "Direct to Town" gives "Town". Otherwise, if the location contains ", ", it returns the
     * text before the location's first comma. In every other case it returns "Ferighat".
     */
    public static String getDestination(String location, String bus_route) {
        String destination = "Ferighat";
        if (bus_route.contains(" to ")) {
            String[] route = bus_route.split(" ");
            int route_index = 0;
            int dest_index = 0;
            for (String s : route) {
                if (s.equals("to")) {
                    dest_index = route_index + 1;
                }
                route_index++;
            }
            destination = route[dest_index];
        } else if (location.contains(", ")) {
            String[] busDetails = location.split(",");
            char[] location_name_chars = busDetails[1].toCharArray();
            char[] destinationName = new char[location_name_chars.length - 1];
            int oldIndex = 1;
            for (int newIndex = 0; newIndex < location_name_chars.length - 1; newIndex++) {
                destinationName[newIndex] = location_name_chars[oldIndex];
                oldIndex++;
            }
            busDetails[1] = String.valueOf(destinationName);
            destination = busDetails[0];
        }
        return destination;
    }

    /**
     * Turns {hours, minutes} into a value and unit pair for display. {1, 0} gives "60", "minutes";
     * {0, 0} gives "0", "minute"; {0, 45} gives "45", "minutes"; {2, 0} gives "2H", "0 minute";
     * {2, 15} gives "2H", "15 minutes". Negative values fall to the last branch.
     */
    public static String[] formatDuration(int[] time1) {
        String[] busTimes = new String[2];
        if (time1[0] == 1 && time1[1] == 0) {
            busTimes[0] = "60";
            busTimes[1] = "minutes";
        } else if (time1[0] == 0 && time1[1] == 0) {
            busTimes[0] = "0";
            busTimes[1] = "minute";
        } else if (time1[0] == 0 && time1[1] > 0) {
            busTimes[0] = String.valueOf(time1[1]);
            busTimes[1] = "minutes";
        } else if (time1[0] > 0 && time1[1] == 0) {
            busTimes[0] = time1[0] + "H";
            busTimes[1] = "0 minute";
        } else {//having hours and minutes
            busTimes[0] = time1[0] + "H";
            busTimes[1] = time1[1] + " minutes";
        }
        return busTimes;
    }

    /**
     * Brings the hour pair of a code back into the 00 to 11 range and keeps the half marker and
     * the minutes. Hour 12 becomes 00, so 951230 gives 950030. An hour above 12 becomes its
     * remainder by 12, so 851330 gives 850130. Any length other than six digits gives -1.
     */
    private static int normalizeHour(int time) {
        String time_str;
        char[] t = String.valueOf(time).toCharArray();
        StringBuilder ts = new StringBuilder();
        String t1;
        String[] time_arr = new String[3];
        if (t.length != 6) return -1;
        int index = 0;
        for (char c : t) {
            if (ts.length() != 2) ts.append(c);
            if (ts.length() == 2) {
                t1 = ts.toString();
                time_arr[index] = t1;
                ts.delete(0, ts.length());
                ts.append("");
                index++;
                if (index == 3) {
                    index = 0;
                }
            }
        }
        char[] meridiem = time_arr[0].toCharArray();
        char[] hour = time_arr[1].toCharArray();
        int formattedHour = Integer.parseInt(String.valueOf(hour));
        char[] min = time_arr[2].toCharArray();
        if (String.valueOf(hour).equals("12")) {
            hour = "00".toCharArray();
        }
        time_str = "" + String.valueOf(meridiem);
        if (formattedHour > 12) {
            String hourString = String.valueOf( formattedHour % 12 );
            if (hourString.length() != 2) {
                time_str += "0" + hourString;
            } else {
                time_str += hourString;
            }

        } else {
            time_str += String.valueOf(hour);
        }
        time_str += String.valueOf(min);
        return Integer.parseInt(time_str);
    }

    /**
     * Parses clock text into a code. "2:30 PM" pads its parts to 02 and 30 and gives 950230, and
     * "12:05 AM" stores hour 12 as 00 and gives 850005. Empty text, or a first word with no colon,
     * gives -1. A second word must follow once a colon is found. Any word other than AM or PM
     * leaves just the hour and minute digits, so "2:30 XM" gives 230.
     */
    public static int toTimeCode(String time) {
        StringBuilder time_str = new StringBuilder();
        if(time.equals( "" )) return -1;
        String[] formatted_time = time.split(" ");
        String[] timeArray = formatted_time[0].split(":");
        if (timeArray.length < 2) return -1;
        if (timeArray[0].length() == 1) {
            timeArray[0] = "0" + timeArray[0];
        }
        if (timeArray[1].length() == 1) {
            timeArray[1] = "0" + timeArray[1];
        }
        if (timeArray[0].equals("12")) {
            timeArray[0] = "00";
        }
        if (formatted_time[1].equals("AM")) {
            timeArray = new String[]{"85", timeArray[0], timeArray[1]};
        }
        if (formatted_time[1].equals("PM")) {
            timeArray = new String[]{"95", timeArray[0], timeArray[1]};
        }
        for (String t : timeArray) {
            time_str.append(t);
        }
        return Integer.parseInt(time_str.toString());

    }

    /**
     * Subtracts minutes in code units, 100 per hour, and repairs a borrow out of hour 00. 950030 -
     * 100 is 949930; prefix 94 becomes 85 with hour 11, giving 851130. 850030 - 100 gives prefix
     * 84, which becomes 951130, the evening end of the same code range. The difference must still
     * have six digits, since splitTimeCode returns null otherwise.
     */
    public static int subtractTimeCode(int operating_time, int minutes) {
        int returnTime = operating_time - minutes;
        String returnTimes = String.valueOf(returnTime);
        StringBuffer tempTime = new StringBuffer();
        String[] timeArr = splitTimeCode( returnTime );
        System.out.println(timeArr[0]);
        System.out.println(timeArr[1]);
        System.out.println(timeArr[2]);
        if (timeArr[0].equals("84")) {
            timeArr[0] = "95";
            timeArr[1] = "11";
        } else if (timeArr[0].equals("94")) {
            timeArr[0] = "85";
            timeArr[1] = "11";
        }
        for (String t : timeArr) {
            tempTime.append(t);
        }
        returnTime = Integer.parseInt(String.valueOf(tempTime));
        return returnTime;
    }

    /**
     * Splits a six-digit code into half, hour and minute strings, so 950230 gives "95", "02",
     * "30"; any other length gives null.
     */
    private static String[] splitTimeCode(int operating_time) {
        char[] t = String.valueOf(operating_time).toCharArray();
        StringBuilder ts = new StringBuilder();
        String t1;
        String[] time_arr = new String[3];
        if (t.length != 6) return null;
        int index = 0;
        for (char c : t) {
            if (ts.length() != 2) ts.append(c);
            if (ts.length() == 2) {
                t1 = ts.toString();
                time_arr[index] = t1;
                ts.delete(0, ts.length());
                ts.append("");
                index++;
                if (index == 3) {
                    index = 0;
                }
            }
        }
        return time_arr;
    }

    //adds Minutes
    public static int addMinutesToTime(int operating_time, int minutes) {
        int time;
        String hour = String.valueOf(operating_time);
        // minutes is in code units, 100 per hour. A sum past 11:59 of its half flips the prefix by
        // 100000, then normalizeHour folds hour 12 to 00. So 851130 + 100 = 851230 becomes
        // 951230, then 950030; 951130 + 100 ends as 850030.
        if (hour.startsWith("85")) {
            // The sum stays in the morning when it is at most 851159. Codes already above 851159
            // are added to plainly and left to normalizeHour.
            if (operating_time <= 851159 - minutes || operating_time > 851159) {
                time = operating_time + minutes;
            } else {
                time = operating_time + minutes + 100000;
            }
        } else if (hour.startsWith("95")) {
            if (operating_time <= 951159 - minutes || operating_time > 951159) {
                time = operating_time + minutes;
            } else {
                time = operating_time + minutes - 100000;
            }
        } else {
            time = operating_time + minutes;
        }
        return normalizeHour(time);
    }

    /**
     * Reads the device clock as 24-hour text in the default locale and time zone and converts it
     * for toTimeCode: 14:05 gives "02:05 PM", which becomes 950205.
     */
    public static String getCurrentTime() {
        return formatClockTime( new SimpleDateFormat( "HH:mm", Locale.getDefault() ).format( Calendar.getInstance().getTime() ) );
    }

    /**
     * Keeps the route text as its label when, ignoring case, it contains "direct to", "will
     * round", "will depart" or "will go and back", or starts with "via". Any other text gives
     * "Normal Route". Text equal to "will go and back directly", in any case, is replaced by a
     * fixed sentence.
     */
    public static String normalizeRoute(String bus_route) {
        //adds explanation of the route taken
        String route = "Normal Route";

        String lowerRoute = bus_route.toLowerCase();

        if (lowerRoute.contains("direct to")||lowerRoute.contains("will round")||
        lowerRoute.contains("will depart")||lowerRoute.contains("will go and back")||lowerRoute.startsWith("via")) {

            if (lowerRoute.equals("will go and back directly")) {
                bus_route = "Will go directly to the destination";
            } else if (lowerRoute.contains("will go and back")) {
                // replaceAll is a case-sensitive regular expression. Only the capitalised "Will go
                // and back" is shortened to "Will go"; other casings pass through unchanged.
                bus_route = bus_route.replaceAll("Will go and back", "Will go");
            }
            route = bus_route;
        }
        return route;
    }

    /**
     * Calendar.getInstance already holds the current time in the default time zone. The result
     * runs from 1 for Sunday to 7 for Saturday.
     */
    private static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Label for the return leg. Text that, ignoring case, contains "will back", "will go and back"
     * or "minabazar 2:30 pm" is kept, and every other text gives "Normal Route". The capitalised
     * "Will go and back" is shortened to "Will go". The MinaBazar case is replaced by the fixed
     * "Mina Bazar (2:30 PM)". When both phrases appear, the "will go and back" rewrite wins.
     */
    public static String normalizeReturnRoute(String return_route) {
        String route = "Normal Route";
        //changing return route
        String lowerRoute = return_route.toLowerCase();

        if (lowerRoute.contains("will back") ||
                lowerRoute.contains("will go and back") ||
        lowerRoute.contains("MinaBazar 2:30 PM".toLowerCase())) {

            if (lowerRoute.contains("will go and back")) {
                return_route = return_route.replaceAll("Will go and back", "Will go");
            } else if (lowerRoute.contains("MinaBazar 2:30 PM".toLowerCase())) {
                return_route="Mina Bazar (2:30 PM)";
            }
            route = return_route;
        }

        return route;
    }

}
