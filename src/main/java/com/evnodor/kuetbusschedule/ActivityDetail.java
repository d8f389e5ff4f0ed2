/*
 * Shows every trip saved for routes A, C, D, E and F as plain text rows in one list, with a
 * toolbar whose home button opens the navigation sheet instead of going up. onCreate opens the
 * Realm file that the download screen writes, reads each route through ScheduleRealmQueries,
 * formats the trips into rows and hands them to an ArrayAdapter. The Realm instance lives as long
 * as the activity and is closed in onDestroy.
 */
package com.evnodor.kuetbusschedule;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnodor.kuetbusschedule.database.TripRecord;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every saved trip of the five schedule lists; the home button opens the navigation sheet.
 */
public class ActivityDetail extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; rows are read from it only during onCreate.
     */
    private Realm realm;
    /**
     * Filled once by addRows; the adapter displays this list as it is.
     */
    private ArrayList<String> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Realm.init must run before any configuration or instance call; the file name is the same
        // as in ActivityDownload, so this screen reads what that screen saved.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("myrealm.realm").build());
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar; shows the home arrow that onOptionsItemSelected
        // turns into the sheet.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Rows appear in call order: all route A trips first, then C, D, E and F.
        addRows(ScheduleRealmQueries.queryRouteAEntries(realm));
        addRows(ScheduleRealmQueries.queryRouteCEntries(realm));
        addRows(ScheduleRealmQueries.queryRouteDEntries(realm));
        addRows(ScheduleRealmQueries.queryRouteEEntries(realm));
        addRows(ScheduleRealmQueries.queryRouteFEntries(realm));
        ListView scheduleList = findViewById(R.id.lvSchedule);
        scheduleList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void addRows(List<? extends TripRecord> trips) {
        for (TripRecord trip : trips) {
            // Example: id "A1", time "7:30" and codes "K" and "D" give "A1  7:30" above "K | D",
            // with two spaces between id and time.
            rows.add(trip.getId() + "  " + trip.getTime() + "\n" + trip.getStartCode() + " | " + trip.getEndCode());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the home tap, so the default up navigation never runs.
        if (item.getItemId() == android.R.id.home) {
            NavigationBottomSheet routeFinder = new NavigationBottomSheet("detail", this);
            routeFinder.show(getSupportFragmentManager(), routeFinder.getTag());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each getDefaultInstance call must be matched by close, or the Realm stays open after the
        // screen is gone.
        realm.close();
    }
}
