/*
 * The main schedule screen of the bus app. On each resume it sends a first run to the slideshow
 * and an empty Realm database to the download screen. Otherwise it picks the campus or Khulna list
 * from the current time code and shows the trips between currentTime and endTime. Each view goes
 * through a show method that checks the schedule day, a query method that reads Realm and installs
 * a new TripAdapter, and a theme or empty-state method that recolours the screen. The fab swaps
 * city, the menu toggles the on-trip view, and campusSelected, currentCity and onTripShown carry
 * that choice between them.
 */
package com.evnodor.kuetbusschedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnodor.kuetbusschedule.SlideViewPager.ActivitySlideshow;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Realm, bindViews and the window must be ready in onCreate before onResume runs, because every
 * show and query method reads them.
 */
public class ActivityMain extends AppCompatActivity {
    private Window window;
    private BottomAppBar bottomAppBar;
    private FloatingActionButton fab;
    private LinearLayout fridayLayout;
    private ImageView emptyImage;

    /**
     * The two bottom animations are started on the header texts and the empty-state views,
     * recycleAnimation on the list for route views, and fastBottomOutAnimation on the list for
     * on-trip views.
     */
    private Animation recycleAnimation,bottomInAnimation,bottomOutAnimation,fastBottomOutAnimation;
    /**
     * The menu item chosen in onCreateOptionsMenu; onPause and handleFab reset its icon to the run
     * icon, and toggleOnTrip switches it to the golden route icon.
     */
    private MenuItem routeMenuItem;
    Realm realm;
    /**
     * Rebuilt by createRouteFinder whenever currentCity changes, so the sheet opened from the home
     * button matches the list on screen.
     */
    private NavigationBottomSheet routeFinder;

    private RecyclerView tripRecyclerView;
    /**
     * Replaced with a new instance by every query method rather than updated in place.
     */
    private com.evnodor.kuetbusschedule.trip.TripAdapter adapter;
    private RecyclerView.LayoutManager tripLayoutManager;

    private TextView currentLocationText, nearbyRoutesText, emptyTitleText, emptyDescriptionText;
    private Toolbar toolbar;
    private CoordinatorLayout mainLayout;
    private String logTag = "Temporhjdcfhsdacf";
    /**
     * The keys are passed to NavigationBottomSheet through currentCity; currentCity starts at the
     * campus key to match campusSelected being true.
     */
    private String campusKey = "campus";
    private String khulnaKey = "khulna";
    private String currentCity = campusKey;

    private boolean backPressed = false; //to check if user clicked twice to close the app

    /**
     * Holds the converted trips; each query method clears it before collecting so that collection
     * starts empty.
     */
    private com.evnodor.kuetbusschedule.trip.TripCache repository = com.evnodor.kuetbusschedule.trip.TripCache.getInstance();
    /**
     * Length of the look-ahead window in minutes, added to currentTime by
     * ScheduleTimeUtils.addMinutesToTime to get endTime.
     */
    private int timeSpan = 400;
    /**
     * Set at construction with the same formula as refreshTimeWindow but without its clamp; every
     * path that queries calls refreshTimeWindow first, so these start values are replaced before
     * use.
     */
    private int currentTime = ScheduleTimeUtils.toTimeCode(ScheduleTimeUtils.getCurrentTime());
    private int endTime = ScheduleTimeUtils.addMinutesToTime(currentTime, timeSpan);

    private String className = ActivityMain.class.getSimpleName();

    /**
     * True while the campus list is shown; handleFab flips it and toggleOnTrip reads it to decide
     * which city's on-trip view to show.
     */
    private boolean campusSelected = true;
    /**
     * True while the on-trip view replaces the route list; toggleOnTrip uses it to choose the
     * direction of the toggle.
     */
    private boolean onTripShown = false;
    /**
     * Set only when the route finder is opened from the home button; onPause then calls
     * routeFinder.dismiss().
     */
    private boolean routeFinderShown = false;

    /**
     * Holds only the firstrun flag; it is assigned in onCreate and read in onResume.
     */
    SharedPreferences preferences = null;



    //Activity life cycle callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Enable FCM
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        Log.d(logTag, "onCreate: ");

        // The file name is fixed, so the firstrun flag stays in the same preferences file across
        // launches.
        preferences = getSharedPreferences("com.example.kuetbusschedule", Context.MODE_PRIVATE);

        initRealm(); //Initialization of the realm instance. Makes it ready for other tasks
        bindViews(); //Binding views to their id
        window = this.getWindow();

        setSupportActionBar(bottomAppBar);

        // A fixed size and a linear layout are set once here; later calls only swap the adapter.
        this.tripRecyclerView = findViewById(R.id.trip_recycle_view);
        tripRecyclerView.setHasFixedSize(true);
        tripLayoutManager = new LinearLayoutManager(this);
        tripRecyclerView.setLayoutManager(tripLayoutManager);

        fetchFcmToken();
        loadAnimations();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(logTag, "onRestart: ");

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Calls onResume directly, so the first-run and database checks and the city selection
        // also run from onStart.
        onResume();
        Log.d(logTag, "onStart: ");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(this.logTag, "onResume: ");

        //check whether this is the first run of the app
        if (preferences.getBoolean("firstrun", true)) {
            preferences.edit().putBoolean("firstrun", false).apply();
            startActivity(new Intent(this, ActivitySlideshow.class));
            finish();
        } else if (realm.isEmpty()) {
            Intent intent = new Intent(this, ActivityDownload.class);
            intent.putExtra("firstrunNeedUpdate", true);
            startActivity(intent);
            finish();
        } else {
            // The window is refreshed before it is compared below, so the city is chosen from the
            // time of this resume and not from when the activity was built.
            refreshTimeWindow();
            onTripShown = false;

            //change city name and other views based on current time
            if (currentTime >= 850700 && currentTime <= 850815) {
                showKhulnaRoutes();
                campusSelected = false;
                currentCity = khulnaKey;
            } else if (currentTime > 850815 && currentTime < 950125) {
                showCampusRoutes();
                campusSelected = true;
                currentCity = campusKey;
            } else if (currentTime > 950230 && currentTime <= 950545) {
                showCampusRoutes();
                campusSelected = true;
                currentCity = campusKey;
            } else if (currentTime > 950545 && currentTime < 950955) {
                showKhulnaRoutes();
                campusSelected = false;
                currentCity = khulnaKey;
            } else {
                showCampusRoutes();
                campusSelected = true;
                currentCity = campusKey;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Resets the icon because the list is rebuilt from the route view on the next resume, with
        // onTripShown set false.
        routeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_run_24dp));
        if (routeFinderShown) {
            // routeFinder exists here, because routeFinderShown becomes true only right after the
            // sheet is built and shown.
            routeFinder.dismiss();
        }
        Log.d(logTag, "onPause: ");

    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(logTag, "onStop: ");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in initRealm; no query method may run after this point.
        realm.close();
        Log.d(logTag, "onDestroy: ");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bottomappbar_menu, menu);

        // The route item's index in the inflated menu differs by API level: index 2 from Lollipop
        // on and index 0 below it. The chosen item is kept for the icon resets in onPause and
        // handleFab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRouteMenuItem(menu.getItem(2));
            Log.d(className, "onCreateOptionsMenu: icon is: 2");
        } else {
            setRouteMenuItem(menu.getItem(0));
            Log.d(className, "onCreateOptionsMenu: icon is: 0");
        }

        return true;
    }

    //Menu related operations
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            // The on-trip item returns at once because toggleOnTrip handles the view and its own
            // icon; only the cases that break fall through to startActivity.
            case R.id.app_bar_onTrip:
                toggleOnTrip(item);
                return true;
            case R.id.app_bar_detailView:
                intent = new Intent(getApplicationContext(), ActivityDetail.class);
                break;
            case R.id.app_bar_update:
                intent = new Intent(getApplicationContext(), ActivityDownload.class);
                // false marks a manual update, as opposed to the true that onResume sends when the
                // database is empty.
                intent.putExtra("firstrunNeedUpdate", false);
                break;
            case android.R.id.home:
                createRouteFinder();
                // A new sheet is built for the current city before opening; routeFinderShown makes
                // onPause call routeFinder.dismiss().
                routeFinder.show(getSupportFragmentManager(), routeFinder.getTag());
                routeFinderShown = true;
                return true;
            // Unknown ids are reported as handled, which also keeps the intent null away from
            // startActivity.
            default:
                return true;
        }
        startActivity(intent);
        return true;
    }



    //Fab related operations
    public void handleFab(View view) {
        // The window is refreshed on every fab tap, so a list switched to after a long pause still
        // starts from the current time.
        refreshTimeWindow();

        routeMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_run_24dp));

        // The fab always lands on the route list, so the on-trip icon, routeFinderShown and
        // onTripShown are reset.
        routeFinderShown = false;


        Log.d(className, "handleFab: samsumg: " + ScheduleTimeUtils.getCurrentTime() + "   " + currentTime + "   " + endTime);
        // A plain swap: campus goes to Khulna and Khulna to campus, always to the route list. The
        // route finder is rebuilt after currentCity changes so it gets the new key.
        if (campusSelected) {
            campusSelected = false;
            currentCity = khulnaKey;

            createRouteFinder();
            showKhulnaRoutes();
        } else {
            campusSelected = true;
            currentCity = campusKey;

            createRouteFinder();
            showCampusRoutes();
        }
        onTripShown = false;
    }



    //Ui related operations starts here
    private void showCampusRoutes(){
        // Friday shows the empty state with no query. On Saturday and other days the query runs
        // first; an empty result shows the no-routes state, and otherwise the case breaks and the
        // list is themed and queried again. Any other day value returns with the screen unchanged.
        switch (ScheduleTimeUtils.currentScheduleDay()){
            case FRIDAY:applyCampusTheme();showFridayEmpty();return;
            case SATURDAY:{if(queryCampusRoutes().isEmpty()){applyCampusTheme();showNoRoutesEmpty();return;}}break;
            case OTHER:{if(queryCampusRoutes().isEmpty()){applyCampusTheme();showNoRoutesEmpty();return;}}break;
            default:return;
        }
        // The second query builds another adapter after the theme, so the list that stays is the
        // one in place when recycleAnimation has been started.
        applyCampusTheme();
        queryCampusRoutes();
    }
    private void showKhulnaRoutes(){
        // Follows the same day rules as showCampusRoutes, with the Khulna theme and
        // queryKhulnaRoutes.
        switch (ScheduleTimeUtils.currentScheduleDay()){
            case FRIDAY:applyKhulnaTheme();showFridayEmpty();return;
            case SATURDAY:{if(queryKhulnaRoutes().isEmpty()){applyKhulnaTheme();showNoRoutesEmpty();return;}}break;
            case OTHER:{if(queryKhulnaRoutes().isEmpty()){applyKhulnaTheme();showNoRoutesEmpty();return;}}break;
            default:return;
        }
        applyKhulnaTheme();
        queryKhulnaRoutes();
    }
    private void showCampusOnTrip(){
        // Follows the same day rules as the route views, but an empty result shows the no-trips
        // state, which points the user back to the route list.
        switch (ScheduleTimeUtils.currentScheduleDay()){
            case FRIDAY:applyCampusOnTripTheme();showFridayEmpty();return;
            case SATURDAY:{if(queryCampusOnTrip().isEmpty()){applyCampusOnTripTheme();showNoTripsEmpty();return;}}break;
            case OTHER:{if(queryCampusOnTrip().isEmpty()){applyCampusOnTripTheme();showNoTripsEmpty();return;}}break;
            default:return;
        }
        applyCampusOnTripTheme();
        queryCampusOnTrip();
    }
    private void showKhulnaOnTrip(){
        // The Khulna on-trip counterpart of showCampusOnTrip, with the same day rules and empty
        // states.
        switch (ScheduleTimeUtils.currentScheduleDay()){
            case FRIDAY:applyKhulnaOnTripTheme();showFridayEmpty();return;
            case SATURDAY:{if(queryKhulnaOnTrip().isEmpty()){applyKhulnaOnTripTheme();showNoTripsEmpty();return;}}break;
            case OTHER:{if(queryKhulnaOnTrip().isEmpty()){applyKhulnaOnTripTheme();showNoTripsEmpty();return;}}break;
            default:return;
        }
        applyKhulnaOnTripTheme();
        queryKhulnaOnTrip();
    }
    //opearations
    private void refreshTimeWindow(){
        currentTime = ScheduleTimeUtils.toTimeCode(ScheduleTimeUtils.getCurrentTime());
        endTime = ScheduleTimeUtils.addMinutesToTime(currentTime, timeSpan);

        // When adding timeSpan gives a code lower than the start, endTime is pinned to the fixed
        // upper code 951200, so the query range keeps its start below its end.
        if (endTime < currentTime) {
            endTime = 951200;
        }
    }
    private void createRouteFinder(){
        // Builds a new sheet each time instead of updating the old one, so every caller must set
        // currentCity first.
        routeFinder = new NavigationBottomSheet(currentCity, this);
    }
    /**
     * Must run before any theme or empty-state method, since those write to these views without
     * null checks.
     */
    private void bindViews(){
        this.toolbar = findViewById(R.id.my_toolbar);
        this.nearbyRoutesText = findViewById(R.id.tvNearByRoutes);
        this.currentLocationText = findViewById(R.id.tvCurrentLocation);
        this.mainLayout = findViewById(R.id.mainLayout);
        this.fab = findViewById(R.id.fabMain);
        this.bottomAppBar = findViewById(R.id.bottom_app_bar);
        this.fridayLayout = findViewById(R.id.fridayLayout);
        this.emptyTitleText = findViewById(R.id.emptyTitleTV);
        this.emptyDescriptionText = findViewById(R.id.emptyDescriptionTV);
        this.emptyImage = findViewById(R.id.emptyImageView);
    }
    private void loadAnimations(){
        this.recycleAnimation = AnimationUtils.loadAnimation(this, R.anim.recycleview_animation);
        this.bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        this.bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        this.fastBottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fast_bottom_out);
    }
    //Realm and firebase ops
    private void initRealm(){
        // Initializes Realm and sets the named file as the default configuration, so
        // Realm.getDefaultInstance here and in any later caller opens the same database.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("myrealm.realm")
                .build());

        this.realm = Realm.getDefaultInstance();
    }
    private void fetchFcmToken(){
        // Fetches the token asynchronously; the listener only logs the outcome, and a failure is
        // logged as a warning without stopping the activity.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(className, "getInstanceId failed", task.getException());
                    return;
                }
                // the token itself is kept out of the log
                Log.d(className, "token: received");
            }
        });
    }
    //Query on realm starts from here
    private ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> queryCampusRoutes() {

        // Cleared first so that collectTrips starts from an empty cache for this view.
        repository.clear();

        // Campus routes whose times fall in the window from currentTime to endTime; the result is
        // turned into RouteItem objects relative to currentTime.
        RealmResults<com.evnodor.kuetbusschedule.database.ScheduleEntry> entries = ScheduleRealmQueries.findCampusRoutes(realm, currentTime, endTime);
        ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> items = repository.collectTrips(entries, currentTime);

        // The fourth argument is true for campus and false for Khulna; the fifth is false for
        // route lists and true for on-trip lists.
        adapter = new com.evnodor.kuetbusschedule.trip.TripAdapter(this, tripRecyclerView, items, true, false);
        tripRecyclerView.setAdapter(adapter);

        // Returned so that showCampusRoutes can test for empty and choose the empty state.
        return items;
    }
    private ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> queryKhulnaRoutes() {
        repository.clear();

        // Khulna data comes as BusRecord rows and is converted with collectOtherTrips instead of
        // collectTrips.
        RealmResults<com.evnodor.kuetbusschedule.database.BusRecord> entries = ScheduleRealmQueries.findKhulnaRoutes(realm, currentTime, endTime);
        ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> items = repository.collectOtherTrips(entries, currentTime);

        adapter = new com.evnodor.kuetbusschedule.trip.TripAdapter(this, tripRecyclerView, items, false, false);
        tripRecyclerView.setAdapter(adapter);

        return items;
    }
    private ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> queryCampusOnTrip(){

        repository.clear();

        // On-trip queries take only currentTime, with no endTime, so they are not limited by the
        // look-ahead window.
        RealmResults entries = ScheduleRealmQueries.findCampusOnTrip(realm, currentTime);

        Log.d(className, "queryOnTripsCampusUI: " + entries);
        ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> items = repository.collectTrips(entries, currentTime);

        // Campus flag true and on-trip flag true.
        adapter = new com.evnodor.kuetbusschedule.trip.TripAdapter(this, tripRecyclerView, items, true, true);
        tripRecyclerView.setAdapter(adapter);

        return items;
    }
    private ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> queryKhulnaOnTrip(){
        repository.clear();

        // Khulna on-trip rows are BusRecord, converted like the Khulna routes.
        RealmResults<com.evnodor.kuetbusschedule.database.BusRecord> entries = ScheduleRealmQueries.findKhulnaOnTrip(realm, currentTime);
        ArrayList<com.evnodor.kuetbusschedule.trip.RouteItem> items = repository.collectOtherTrips(entries, currentTime);

        // Khulna flag false and on-trip flag true, matching the other three query methods.
        adapter = new com.evnodor.kuetbusschedule.trip.TripAdapter(this, tripRecyclerView, items, false, true);
        tripRecyclerView.setAdapter(adapter);

        return items;
    }

    //Ui changes starts here according to queries entries
    private void applyCampusTheme() {
        // Every colour is read from resources each time, so the theme follows the resource values.
        int campusPrimary = getResources().getColor(R.color.campusColorPrimary);
        int campusDark = getResources().getColor(R.color.campusColorPrimaryDark);
        int campusLight = getResources().getColor(R.color.campusColorPrimaryLight);

        int white = getResources().getColor(R.color.white);
        int golden = getResources().getColor(R.color.golden);

        // The list is made visible and the empty container hidden, which undoes any earlier empty
        // state before new rows appear.
        tripRecyclerView.setVisibility(View.VISIBLE);
        fridayLayout.setVisibility(View.GONE);
        nearbyRoutesText.startAnimation(bottomOutAnimation);
        nearbyRoutesText.setText(R.string.nearby_routes);
        nearbyRoutesText.setTextColor(white);
        currentLocationText.startAnimation(bottomInAnimation);
        currentLocationText.setText(R.string.kuet_fulbarigate);
        currentLocationText.setTextColor(white);
        mainLayout.setBackgroundColor(campusPrimary);

        // The bottom bar takes the light campus shade and the fab takes golden, so the fab
        // contrasts with the bar.
        ColorStateList navColor = ColorStateList.valueOf(campusLight);
        bottomAppBar.setBackgroundTint(navColor);

        ColorStateList fabColor = ColorStateList.valueOf(golden);
        fab.setBackgroundTintList(fabColor);
        fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_swap_black_24dp));

        // The status bar colour can only be set from Lollipop on, so older versions get the dark
        // shade on the toolbar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(campusDark);
            toolbar.setBackgroundColor(campusPrimary);
        } else {
            toolbar.setBackgroundColor(campusDark);
        }

        tripRecyclerView.startAnimation(recycleAnimation);
    }
    private void applyKhulnaTheme() {
        // campusLight is read here because the fab in the Khulna theme uses the campus light
        // shade.
        int campusLight = getResources().getColor(R.color.campusColorPrimaryLight);
        int khulnaPrimary = getResources().getColor(R.color.khulnaColorPrimary);
        int khulnaDark = getResources().getColor(R.color.khulnaColorPrimaryDark);
        int khulnaLight = getResources().getColor(R.color.khulnaColorPrimaryLight);
        int white = getResources().getColor(R.color.white);

        tripRecyclerView.setVisibility(View.VISIBLE);
        fridayLayout.setVisibility(View.GONE);
        nearbyRoutesText.startAnimation(bottomOutAnimation);
        nearbyRoutesText.setText(R.string.nearby_routes);
        nearbyRoutesText.setTextColor(white);
        currentLocationText.startAnimation(bottomInAnimation);
        currentLocationText.setText(R.string.khulna_city);
        currentLocationText.setTextColor(white);
        mainLayout.setBackgroundColor(khulnaPrimary);


        ColorStateList navColor = ColorStateList.valueOf(khulnaLight);
        bottomAppBar.setBackgroundTint(navColor);

        // The fab uses the other city's light colour and a white swap icon, unlike the black icon
        // on golden in the campus theme.
        ColorStateList fabColor = ColorStateList.valueOf(campusLight);
        fab.setBackgroundTintList(fabColor);
        fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_swap_white_24dp));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(khulnaDark);
            toolbar.setBackgroundColor(khulnaPrimary);
        } else {
            toolbar.setBackgroundColor(khulnaDark);
        }

        tripRecyclerView.startAnimation(recycleAnimation);
    }
    /**
     * Leaves the fab and bottom bar as the last city theme set them and changes only the header,
     * toolbar, background and status bar.
     */
    private void applyCampusOnTripTheme(){
        int campusPrimary = getResources().getColor(R.color.campusColorPrimary);
        int campusDark = getResources().getColor(R.color.campusColorPrimaryDark);

        int golden = getResources().getColor(R.color.golden);
        int goldenDark = getResources().getColor(R.color.goldenDark);


        tripRecyclerView.setVisibility(View.VISIBLE);
        fridayLayout.setVisibility(View.GONE);
        nearbyRoutesText.startAnimation(bottomOutAnimation);
        // Header text uses the city's dark shade rather than white, so it contrasts with the
        // golden toolbar used in the on-trip views.
        nearbyRoutesText.setText(R.string.bus_on_trip);
        nearbyRoutesText.setTextColor(campusDark);
        currentLocationText.startAnimation(bottomInAnimation);
        currentLocationText.setText(R.string.kuet_fulbarigate);
        currentLocationText.setTextColor(campusDark);
        toolbar.setBackgroundColor(golden);
        mainLayout.setBackgroundColor(campusPrimary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(goldenDark);
        }

        // The on-trip views animate the list with fastBottomOutAnimation, while the route views
        // use recycleAnimation.
        tripRecyclerView.startAnimation(fastBottomOutAnimation);

    }
    /**
     * The Khulna version of applyCampusOnTripTheme, with the same golden toolbar and status bar
     * and the Khulna colours for text and background.
     */
    private void applyKhulnaOnTripTheme(){
        int khulnaPrimary = getResources().getColor(R.color.khulnaColorPrimary);
        int khulnaDark = getResources().getColor(R.color.khulnaColorPrimaryDark);
        int golden = getResources().getColor(R.color.golden);
        int goldenDark = getResources().getColor(R.color.goldenDark);

        tripRecyclerView.setVisibility(View.VISIBLE);
        fridayLayout.setVisibility(View.GONE);
        nearbyRoutesText.startAnimation(bottomOutAnimation);
        nearbyRoutesText.setText(R.string.bus_on_trip);
        nearbyRoutesText.setTextColor(khulnaDark);
        currentLocationText.startAnimation(bottomInAnimation);
        currentLocationText.setText(R.string.khulna_city);
        currentLocationText.setTextColor(khulnaDark);
        toolbar.setBackgroundColor(golden);
        mainLayout.setBackgroundColor(khulnaPrimary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(goldenDark);
        }

        tripRecyclerView.startAnimation(fastBottomOutAnimation);
    }
    /**
     * The layout named fridayLayout serves as the shared empty-state container for all three empty
     * messages; each empty method shows it and hides the list.
     */
    private void showNoTripsEmpty() {
        emptyImage.startAnimation(bottomOutAnimation);
        emptyTitleText.startAnimation(bottomInAnimation);
        emptyDescriptionText.startAnimation(bottomInAnimation);

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_bus_on_trip));
        emptyTitleText.setText("No Buses Are On Trip");
        emptyDescriptionText.setText("You May Check Nearby Routes");
        fridayLayout.setVisibility(View.VISIBLE);
        tripRecyclerView.setVisibility(View.GONE);
    }
    /**
     * Chosen on Friday before any query, so no adapter is replaced and the list only becomes
     * hidden.
     */
    private void showFridayEmpty() {
        emptyImage.startAnimation(bottomOutAnimation);
        emptyTitleText.startAnimation(bottomInAnimation);
        emptyDescriptionText.startAnimation(bottomInAnimation);

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications));
        emptyTitleText.setText("It's Friday Buddy!");
        emptyDescriptionText.setText("No Routes Are Available");
        fridayLayout.setVisibility(View.VISIBLE);
        tripRecyclerView.setVisibility(View.GONE);
    }
    /**
     * Shown when a route query for Saturday or other days returns no items.
     */
    private void showNoRoutesEmpty() {
        emptyImage.startAnimation(bottomOutAnimation);
        emptyTitleText.startAnimation(bottomInAnimation);
        emptyDescriptionText.startAnimation(bottomInAnimation);

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_routes));
        emptyTitleText.setText("No Routes Are Available");
        emptyDescriptionText.setText("You May Browse Bus Schedules");
        fridayLayout.setVisibility(View.VISIBLE);
        tripRecyclerView.setVisibility(View.GONE);
    }
    /**
     * Public so the menu handler can pass the tapped item, whose icon then shows what the next tap
     * will switch to.
     */
    public void toggleOnTrip(MenuItem item){
        refreshTimeWindow();
        // Either view drops the route finder flag.
        routeFinderShown = false;
        // currentCity is set again from campusSelected in both branches before the route finder is
        // rebuilt, so the sheet always matches the selected city.
        if(!onTripShown){
            if(campusSelected){
                currentCity = campusKey;
                createRouteFinder();
                showCampusOnTrip();
            }else{
                currentCity = khulnaKey;
                createRouteFinder();
                showKhulnaOnTrip();
            }
            item.setIcon(getResources().getDrawable(R.drawable.ic_route_golden));
            onTripShown = true;
        }else{
            if(campusSelected){
                currentCity = campusKey;
                createRouteFinder();
                showCampusRoutes();
            }else{
                currentCity = khulnaKey;
                createRouteFinder();
                showKhulnaRoutes();
            }
            item.setIcon(getResources().getDrawable(R.drawable.ic_run_24dp));
            onTripShown = false;
        }
    }

    /**
     * Called from onCreateOptionsMenu, which runs after onCreate, so routeMenuItem is assigned
     * only once the menu is built.
     */
    public void setRouteMenuItem(MenuItem menuItem) {
        this.routeMenuItem = menuItem;
    }
    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window exits; otherwise the flag is set, a toast is
        // shown, and a Handler clears the flag after the delay.
        if (backPressed) {
            super.onBackPressed();
            this.finish();
        } else {
            backPressed = true;
            Toast.makeText(this, "Press again to exit app", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }



}
