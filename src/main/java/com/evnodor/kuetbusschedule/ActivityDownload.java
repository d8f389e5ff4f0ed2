/*
 * Downloads the schedule JSON in the background and, on success, replaces the saved Realm schedule
 * with it. A tap first checks for a network, then disables the button and shows the progress view
 * while DownloadTask fetches and parses on a worker thread. onPostExecute, back on the main
 * thread, hides the progress, re-enables the button and then either reports failure or clears and
 * saves. The task writes through the Realm instance opened in onCreate, so onCreate must run
 * first. On success the screen finishes, first opening ActivityMain when the extra asks for it.
 */
package com.evnodor.kuetbusschedule;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evnodor.kuetbusschedule.Utils.DualProgressView;
import com.evnodor.kuetbusschedule.Utils.UrlFetcher;
import com.evnodor.kuetbusschedule.model.ScheduleData;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * One-button download or update of the schedule. With the extra "firstrunNeedUpdate" it opens
 * ActivityMain once the schedule is saved.
 */
public class ActivityDownload extends AppCompatActivity {

    /**
     * Opened on the main thread in onCreate; only onPostExecute, also on the main thread, writes
     * through it, since a Realm instance is tied to its thread.
     */
    Realm realm;
    private boolean firstrunNeedUpdate;
    private CardView downloadButton;
    private DualProgressView progressView;
    private View coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("myrealm.realm").build());
        realm = Realm.getDefaultInstance();

        downloadButton = findViewById(R.id.cvDownloadBtn);
        progressView = findViewById(R.id.customDualProgressViewDownload);
        coordinatorLayout = findViewById(R.id.downloadLayout);
        // Defaults to false, so an intent without the extra finishes without opening ActivityMain.
        firstrunNeedUpdate = getIntent().getBooleanExtra("firstrunNeedUpdate", false);
    }

    /**
     * Click handler for the download card; the view argument is not used.
     */
    public void handleDownloadButton(View view) {
        // Same check as the slideshow: any active network counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            Snackbar.make(coordinatorLayout, "Error! Please connect to the Internet.", Snackbar.LENGTH_LONG).show();
            return;
        }
        // Stays disabled until onPostExecute so a second tap cannot start a second task;
        // DownloadTest checks it is off right after the click.
        downloadButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        new DownloadTask().execute();
    }

    private class DownloadTask extends AsyncTask<Void, Void, ScheduleData> {

        @Override
        protected ScheduleData doInBackground(Void... params) {
            // fetch gives null for any answer but 200 and for any exception, so null here means no
            // usable body.
            String json = new UrlFetcher().fetch("https://script.google.com/macros/s/SCRIPT_ID/exec");
            return json == null ? null : new Gson().fromJson(json, ScheduleData.class);
        }

        @Override
        protected void onPostExecute(ScheduleData scheduleData) {
            progressView.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            if (scheduleData == null) {
                // The saved schedule stays as it was, and the button can be tapped again.
                Snackbar.make(coordinatorLayout, "Try again. Couldn't get Data from server.", Snackbar.LENGTH_LONG).show();
                return;
            }
            // Clearing first makes the new trips replace the old ones rather than add to them;
            // DownloadTest checks that no "Old-1" entry survives.
            ScheduleRealmQueries.clearDatabase(realm);
            ScheduleRealmQueries.saveSchedule(realm, scheduleData);
            // A toast, since this screen closes right away.
            Toast.makeText(getApplicationContext(), "Download Completed", Toast.LENGTH_LONG).show();
            if (firstrunNeedUpdate) {
                startActivity(new Intent(ActivityDownload.this, ActivityMain.class));
            }
            // Reached only after a successful save, with or without the extra; on failure the
            // method has already returned and the screen stays.
            finish();
        }
    }
}
