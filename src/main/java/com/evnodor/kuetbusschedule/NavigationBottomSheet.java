/*
 * A bottom-sheet navigation menu, tinted by category, whose items open about-app, about-developer
 * or slideshow screens. The constructor puts the category into the arguments, and
 * onActivityCreated reads it back, takes the activity as its context, opens Realm, tints the
 * NavigationView and attaches the item listener. On Lollipop and later the two about items show
 * dialogs built here, and earlier releases start separate activities instead. The about-app dialog
 * takes its date from the first DatabaseUpdateInfo row in Realm, and the Realm instance opened in
 * onActivityCreated is closed in onDestroy.
 */
package com.evnodor.kuetbusschedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evnodor.kuetbusschedule.Mdpi.ActivityAboutApp;
import com.evnodor.kuetbusschedule.Mdpi.ActivityAboutDev;
import com.evnodor.kuetbusschedule.SlideViewPager.ActivitySlideshow;
import com.evnodor.kuetbusschedule.database.DatabaseUpdateInfo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class NavigationBottomSheet extends BottomSheetDialogFragment {
    /**
     * Compared with the three keys below; any other value keeps the layout's own background
     * colour.
     */
    private String category;
    private String campusKey = "campus";
    private String khulnaKey = "khulna";
    private String detailKey = "detail";
    /**
     * Both dialog fields are replaced by a new Dialog each time they are shown.
     */
    private Dialog aboutAppDialog;
    private Dialog developerDialog;
    /**
     * Opened by initRealm from onActivityCreated and closed in onDestroy.
     */
    private Realm realm;
    private Context context;

    /**
     * The framework recreates the sheet through this constructor, after a rotation or a restore;
     * onActivityCreated then takes the category from the arguments and the context from the activity.
     */
    public NavigationBottomSheet() {
    }

    /**
     * The arguments bundle carries the category through a recreation; the context stored here is
     * replaced by the activity in onActivityCreated.
     */
    public NavigationBottomSheet(String category, Context context) {
        this.category = category;
        this.context=context;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }
    /**
     * Builds a new dialog on each call, and each of its three cards opens a link through an
     * ACTION_VIEW intent.
     */
    private void showDeveloperDialog() {
        developerDialog = new Dialog(context);
        developerDialog.setContentView(R.layout.about_developer);
        CardView fbButton = developerDialog.findViewById(R.id.cvFbButton);
        CardView githubButton = developerDialog.findViewById(R.id.cvGithubButton);
        CardView mojargonitButton = developerDialog.findViewById(R.id.cvMojargonitButton);
        githubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.github.com/example-dev"));
                startActivity(myIntent);
            }
        });
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getPackageInfo throws when the package is absent, and the broad catch also
                    // covers a failed startActivity, so either case falls back to the web address.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000")); //Trys to make intent with FB's URI
                    startActivity(myIntent);
                } catch (Exception e) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.dev")); //catches and opens a url to the desired page
                    startActivity(myIntent);
                }
            }
        });
        mojargonitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev-blog.example"));
                startActivity(myIntent);
            }
        });
        // The transparent window background leaves only the layout's own drawn content visible.
        developerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        developerDialog.show();
    }


    private void showAboutAppDialog() {
        // Only the first row is used, and only the text before " at ": "D at T" gives "D", text
        // without " at " is kept whole, and an empty table gives "".
        RealmResults<DatabaseUpdateInfo> rows = realm.where(DatabaseUpdateInfo.class).findAll();
        String[] data = !rows.isEmpty() ? rows.get(0).getUpdateTime().split(" at ") : new String[]{""};

        aboutAppDialog = new Dialog(context);
        aboutAppDialog.setContentView(R.layout.about_app);

        aboutAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView fbButton = aboutAppDialog.findViewById(R.id.btkCvFbButton);
        TextView updateDate = aboutAppDialog.findViewById(R.id.tvDatabaseDate);

        updateDate.setText(data[0]);

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000")); //Trys to make intent with FB's URI
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page")); //catches and opens a url to the desired page
                    startActivity(intent);
                }
            }
        });
        aboutAppDialog.show();
    }

    // required by showAboutAppDialog
    private void initRealm() {
        // Must run before showAboutAppDialog reads realm. onActivityCreated calls it before the menu listener
        // is attached.
        Realm.init(context);
        // setDefaultConfiguration is process-wide, so later getDefaultInstance calls elsewhere
        // also open this named file.
        RealmConfiguration config = new RealmConfiguration.Builder().name("myrealm.realm").build();
        Realm.setDefaultConfiguration(config);
        // The instance belongs to the calling thread and stays open until onDestroy closes it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottomsheet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both ways of creating the sheet depend on the bundle set by the two-argument constructor
        // to supply the category here.
        category = getArguments().getString("category");
        context = getActivity();
        initRealm();
        NavigationView navigationView = getView().findViewById(R.id.navigation_view);
        // The checks are independent ifs, the detail category reuses the campus colour, and an
        // unmatched category leaves the colour unchanged.
        if (category.equals(campusKey)) {
            navigationView.setBackgroundColor(getResources().getColor(R.color.campusColorPrimaryLight));
        }
        if (category.equals(khulnaKey)) {
            navigationView.setBackgroundColor(getResources().getColor(R.color.khulnaColorPrimaryLight));
        }
        if (category.equals(detailKey)) {
            navigationView.setBackgroundColor(getResources().getColor(R.color.campusColorPrimaryLight));
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navMenuAboutApp:
                        // Dialogs on Lollipop and later; older releases get a separate activity
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            showAboutAppDialog();
                        } else {
                            Intent aboutAppActivityIntent = new Intent(getContext(), ActivityAboutApp.class);
                            startActivity(aboutAppActivityIntent);
                        }
                        break;
                    case R.id.navMenuAboutDev:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            showDeveloperDialog();
                        } else {
                            Intent aboutDevActivityIntent = new Intent(getContext(), ActivityAboutDev.class);
                            startActivity(aboutDevActivityIntent);
                        }
                        break;
                    case R.id.navMenuAppIntro:
                        Intent slidesIntent = new Intent(getContext(), ActivitySlideshow.class);
                        startActivity(slidesIntent);
                        break;
                }
                // Returning true marks the item as handled, even for ids that match no case.
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance opened in onActivityCreated.
        realm.close();
    }
}
