/*
 * Builds a screen of three cards that each open one of the developer's pages through an
 * ACTION_VIEW intent, letting the system pick the app for the address. The Facebook card prefers
 * the Facebook app and falls back to the web page. All wiring happens in onCreate, and the
 * listeners hold no state.
 */
package com.evnodor.kuetbusschedule.Mdpi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evnodor.kuetbusschedule.R;

/**
 * The developer's links as a screen, for devices below API 21 where the dialog is not used.
 */
public class ActivityAboutDev extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_developer);

        CardView fbButton = findViewById(R.id.cvFbButton);
        CardView githubButton = findViewById(R.id.cvGithubButton);
        CardView mojargonitButton = findViewById(R.id.cvMojargonitButton);

        // A plain web address, so the intent goes to whichever app handles it, normally a browser.
        githubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.github.com/example-dev"));
                startActivity(intent);
            }
        });

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getPackageInfo throws when the Facebook app is not installed. That sends
                    // control to the catch block, which opens the page in a browser instead.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    // The fb: scheme opens the profile in the Facebook app, which the check above
                    // has just found installed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
                    startActivity(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.dev"));
                    startActivity(intent);
                }
            }
        });

        // Same pattern as the GitHub card, with the blog address.
        mojargonitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev-blog.example"));
                startActivity(intent);
            }
        });
    }
}
