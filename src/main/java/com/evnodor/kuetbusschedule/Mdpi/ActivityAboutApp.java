/*
 * Shows an about screen with the date of the last schedule download, read from the local Realm
 * database, and a card that opens a page in an installed native app or else through a web link.
 * The Realm instance is opened in onCreate, held in a field, and closed in onDestroy.
 */
package com.evnodor.kuetbusschedule.Mdpi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evnodor.kuetbusschedule.R;
import com.evnodor.kuetbusschedule.database.DatabaseUpdateInfo;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class ActivityAboutApp extends AppCompatActivity {

    private Realm realm;

    /**
     * Sets the named Realm file as the default configuration and opens it; this must run before
     * the query in onCreate, because realm stays null until then.
     */
    private void init_realm() {
        Realm.init(this);
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().name("myrealm.realm").build();
        Realm.setDefaultConfiguration(realmConfig);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        init_realm();

        // Only the first DatabaseUpdateInfo row is read below; an empty result gives a one-element
        // array holding "", so the date view is left blank.
        RealmResults<DatabaseUpdateInfo> mRealmUpdateInformations = realm.where(DatabaseUpdateInfo.class).findAll();

        // The stored value looks like "<date> at <time>"; only the date part is shown
        String[] dateAndTimeArray = !mRealmUpdateInformations.isEmpty() ?
                mRealmUpdateInformations.get(0).getUpdateTime().split(" at ") : new String[]{""};

        CardView fbButtonCardView = findViewById(R.id.btkCvFbButton);
        TextView dateTextView = findViewById(R.id.tvDatabaseDate);


        // Element 0 is the part before " at "; a stored value without " at " is shown whole.
        dateTextView.setText(dateAndTimeArray[0]);


        fbButtonCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getPackageInfo throws when the package is not installed, which sends control
                    // to the catch branch and the web URL; a failing startActivity for the app URI
                    // lands there too.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                    startActivity(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage"));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
