/*
 * A Realm model whose two lists start empty, so the getters on a new object never return null;
 * DownloadTest counts ScheduleEntry objects to check a download.
 */
package com.evnodor.kuetbusschedule.database;

import io.realm.RealmList;
import io.realm.RealmObject;

/** Every trip as a campus departure (entries) and as a bus leaving the city (buses). */
public class ScheduleIndex extends RealmObject {
    private RealmList<ScheduleEntry> entries = new RealmList<>();
    private RealmList<BusRecord> buses = new RealmList<>();

    public RealmList<ScheduleEntry> getEntries() { return entries; }
    public RealmList<BusRecord> getBuses() { return buses; }
}
