package com.evnodor.kuetbusschedule.Mdpi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evnodor.kuetbusschedule.R;

/**
 * The developer's links as a screen, for devices below API 21 where the dialog is not used.
 */
public class ActivityAboutDev extends AppCompatActivity {

    private void openOnClick(int cardId, final String url) {
        findViewById(cardId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_developer);

        openOnClick(R.id.cvGithubButton, "https://www.github.com/example-dev");
        openOnClick(R.id.cvMojargonitButton, "https://dev-blog.example");
        // The Facebook app's profile when it is installed, else the web page.
        String fbUrl = "https://www.facebook.com/example.dev";
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            fbUrl = "fb://profile/100000000000000";
        } catch (Exception ex) {
            // not installed: keep the web page
        }
        openOnClick(R.id.cvFbButton, fbUrl);
    }
}
