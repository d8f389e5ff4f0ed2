/*
 * Day types the schedule queries branch on: Friday, Saturday, or any other day.
 */
package com.evnodor.kuetbusschedule;

enum ScheduleDay {
    FRIDAY,
    SATURDAY,
    OTHER
}
