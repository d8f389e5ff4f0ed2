/*
 * Runs a paged intro whose last page downloads the bus schedule, parses it with Gson into
 * ScheduleData, replaces the Realm contents with it and closes. Page changes go through
 * pageListener, which redraws the dot indicator and sets the back and next buttons;
 * handleBackButton and handleNextButton are wired from the layout. Tapping next on the last page
 * while online hides navigation, detaches pageListener and starts DownloadTask, whose background
 * step fills the scheduleData field that onPostExecute then reads on the UI thread. On failure the
 * last page comes back; on success ActivityMain opens only on the first run, tracked in
 * SharedPreferences.
 */
package com.evnodor.kuetbusschedule.SlideViewPager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.evnodor.kuetbusschedule.ActivityMain;
import com.evnodor.kuetbusschedule.R;
import com.evnodor.kuetbusschedule.ScheduleRealmQueries;
import com.evnodor.kuetbusschedule.Utils.DualProgressView;
import com.evnodor.kuetbusschedule.Utils.UrlFetcher;
import com.evnodor.kuetbusschedule.model.ScheduleData;
import com.google.gson.Gson;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ActivitySlideshow extends AppCompatActivity {

    private String screenName = "Slideshow";

    Realm realm;
    /**
     * Written by DownloadTask.doInBackground and read in onPostExecute; it stays null when the
     * fetch returns null, which onPostExecute treats as failure.
     */
    ScheduleData scheduleData;

    // Views Declaration

    private ViewPager slideViewPager;
    private LinearLayout dotsLayout;

    private CardView backButton, nextButton;
    private ImageView backImage, nextImage;
    private View coordinatorLayout;

    private SlideAdapter slideAdapter;
    /**
     * Rebuilt on every page change with one bullet per adapter page; pageListener compares against
     * its length to spot the last page.
     */
    private TextView[] dots;

    private DualProgressView progressView;

    /**
     * Index of the selected page, set only by pageListener; it starts at 0, matching the adapter's
     * first page, and both button handlers step from it.
     */
    private int currentPage;

    // Saved Data
    SharedPreferences prefs = null;


    // Main Methods
    private void updateDots(int position) {
        // All dot views are recreated on each call rather than recoloured: every bullet is drawn
        // in darkAsh, then the one at position in goldenDark, so with five slides and position 2
        // the third bullet is highlighted. The length check skips highlighting when the adapter is
        // empty.
        dots = new TextView[slideAdapter.getCount()];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.darkAsh));

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[position].setTextColor(getResources().getColor(R.color.goldenDark));
        }
    }

    private void bindViews() {
        slideViewPager = findViewById(R.id.slideViewPager);
        dotsLayout = findViewById(R.id.dotsLayout);

        backButton = findViewById(R.id.cvBackBtn);
        nextButton = findViewById(R.id.cvNextBtn);

        backImage = findViewById(R.id.ivBack);
        nextImage = findViewById(R.id.ivNext);

        progressView = findViewById(R.id.customDualProgressViewSlideshow);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }

    /**
     * Same default Realm setup as the about screen; the instance is later handed to
     * ScheduleRealmQueries when saving.
     */
    private void initRealm() {
        Realm.init(this);
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().name("myrealm.realm").build();
        Realm.setDefaultConfiguration(realmConfig);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Must run before setContentView, since Android rejects requestWindowFeature once content has
     * been added.
     */
    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * True whenever any active network exists; it does not check that the server is reachable, so
     * a failed fetch is still handled in DownloadTask.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null;
    }

    // ViewPager page scroll listener
    protected ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            currentPage = position;

            if (position == 0) {
                nextButton.setEnabled(true);
                backButton.setEnabled(false);
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);

                nextImage.setImageResource(R.drawable.ic_arrow_right_darkash);

            } else if (position == dots.length - 1) {
                nextButton.setEnabled(true);
                backButton.setEnabled(true);
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                nextImage.setImageResource(R.drawable.ic_file_download);

            } else {
                nextButton.setEnabled(true);
                backButton.setEnabled(true);
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                nextImage.setImageResource(R.drawable.ic_arrow_right);

            }
            backImage.setImageResource(R.drawable.ic_arrow_left);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void handleBackButton(View view) {
        // Back is hidden on page 0, and ViewPager clamps an index below 0 to the first page
        // anyway.
        slideViewPager.setCurrentItem(currentPage - 1);

        // This onClick Listener is assigned in the main XML file to the CardView as back Button
    }

    public void handleNextButton(View view) {
        // Only on the last page does next start a download instead of moving forward.
        if (currentPage == slideAdapter.getCount() - 1) {

            if (isOnline()) {
                // Both buttons are disabled so repeated taps cannot start a second task while the
                // progress view is shown.
                nextButton.setEnabled(false);
                backButton.setEnabled(false);

                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);

                nextImage.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);

                progressView.setVisibility(View.VISIBLE);

                // Removing the listener and dots keeps a page change from redrawing the navigation
                // during the download.
                slideViewPager.clearOnPageChangeListeners();
                dotsLayout.removeAllViews();

                //Run AsyncTask to Download the Schedule Data from Server.
                DownloadTask downloadTask = new DownloadTask();
                // doInBackground runs off the UI thread; onPostExecute then runs on it.
                downloadTask.execute();

            } else {
                Snackbar.make(coordinatorLayout, "Error! Please connect to the Internet.", Snackbar.LENGTH_LONG)
                        .show();
            }

        } else {
            slideViewPager.setCurrentItem(currentPage + 1);
        }

        // This onClick Listener is assigned in xml file to the CardView as next Button
    }

    @Override
    public void onBackPressed() {
        // Back leaves the intro without downloading and without opening ActivityMain.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(R.layout.activity_slideshow);

        initRealm();
        bindViews();

        slideAdapter = new SlideAdapter(this);
        slideViewPager.setAdapter(slideAdapter);

        updateDots(0);
        slideViewPager.addOnPageChangeListener(pageListener);

        // Holds the firstSlideshowRun flag that onPostExecute reads after a successful download.
        prefs = getSharedPreferences("com.evnodor.kuetbusschedule", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the activity and is still passed on to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    // Android Default Methods Done

    // AsyncTask that downloads the schedule data from the server
    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Gson gson = new Gson();
            String url = "https://script.google.com/macros/s/SCRIPT_ID/exec";
            UrlFetcher urlFetcher = new UrlFetcher();

            // The fetch blocks the background thread; a null result means no data was received.
            String recvedJsonString = urlFetcher.fetch(url);

            if (recvedJsonString != null) {
                scheduleData = gson.fromJson(recvedJsonString, ScheduleData.class);
            } else {
                // Snackbar must be shown from the UI thread, so the error is posted there.
                ActivitySlideshow.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Snackbar.make(coordinatorLayout, "Error! Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void finalResult) {
            super.onPostExecute(finalResult);

            if (scheduleData == null) {
                // doInBackground showed the error. The saved schedule stays as it was, and the last
                // page comes back, so that next starts the download again.
                progressView.setVisibility(View.GONE);
                nextImage.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.VISIBLE);
                slideViewPager.addOnPageChangeListener(pageListener);
                // Calling onPageSelected directly redraws the dots and last-page buttons, since
                // re-adding the listener alone fires nothing when the page has not changed.
                pageListener.onPageSelected(currentPage);
                return;
            }

            synchronized (this) {
                progressView.setVisibility(View.GONE);

                nextImage.setImageResource(R.drawable.ic_done);
                nextImage.setVisibility(View.VISIBLE);

                // The activity's Realm instance is cleared first and then given the new schedule,
                // so the saved data comes from this download alone.
                ScheduleRealmQueries.clearDatabase(realm);

                ScheduleRealmQueries.saveSchedule(realm, scheduleData);
                Snackbar.make(coordinatorLayout, "Download Completed", Snackbar.LENGTH_LONG).show();
            }

            // The flag defaults to true on first launch and is set false before ActivityMain
            // starts, so later runs just finish and return to whatever opened this screen.
            if (prefs.getBoolean("firstSlideshowRun", true)) {
                prefs.edit().putBoolean("firstSlideshowRun", false).apply();

                Intent intent = new Intent(ActivitySlideshow.this, ActivityMain.class);
                startActivity(intent);
            }

            finish();
        }

    }
    // Methods Region Done
}
