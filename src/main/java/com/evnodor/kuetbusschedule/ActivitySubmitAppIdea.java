/*
 * Collects a name, a seven-character roll and an app idea, checks them, and posts them to a web
 * form along with a stored device token and an app label. onCreate binds the views, loads the
 * animations, reads the token, builds the label and refills name and roll from SharedPreferences.
 * The submit handler checks the input and starts SubmitIdeaTask, which saves name and roll, locks
 * the form, posts in the background and then shows a done panel whose click resets the form. The
 * handler and the task share userName, userRoll and appIdeaText, so these must be set before
 * execute is called.
 */
package com.evnodor.kuetbusschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evnodor.kuetbusschedule.Utils.DualProgressView;
import com.evnodor.kuetbusschedule.Utils.FormSubmitter;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.net.URLEncoder;

public class ActivitySubmitAppIdea extends AppCompatActivity {
    //references of UI elements
    TextInputEditText nameInput, rollInput, ideaInput;
    DualProgressView progressView;
    LinearLayout submitButton;
    LinearLayout submittedLayout;
    CardView submitCard, doneCard, backCard;

    //app variables
    String userName, userRoll, appIdeaText;
    /**
     * Stays null until onCreate assigns it, so restoreSavedInput and SubmitIdeaTask may only run
     * after onCreate.
     */
    private SharedPreferences preferences = null;
    /**
     * Both firebaseToken and appNameAndVersion are set once in onCreate and sent with every post;
     * the token falls back to "No Token Found" when none is saved.
     */
    String firebaseToken, appNameAndVersion, savedName,  savedRoll;

    //animation
    Animation bottomInAnimation, bottomOutAnimation;

    //log
    private String logTag = "ActivitySubmitAppIdea";

    //handles ui initialization
    private void bindViews() {
        nameInput = findViewById(R.id.etName);
        rollInput = findViewById(R.id.etRoll);
        ideaInput = findViewById(R.id.etAppIdea);
        progressView = findViewById(R.id.customDualProgressViewSlideshow);
        submitButton = findViewById(R.id.btnSubmitAppIdea);
        submitCard = findViewById(R.id.cvSubmitAppIdea);
        backCard = findViewById(R.id.cvAppIdeaBackBtn);
        doneCard = findViewById(R.id.cvDoneAfterSubmit);
        submittedLayout = findViewById(R.id.llIdeaSubmitted);
    }

    //online or not
    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so any non-null
        // result counts as online.
        return networkInfo != null;
    }

    // handles retrieval of user's name and roll from SharedPreferences and restore into the associated input field
    private void restoreSavedInput() {
        // The empty-string defaults let the equals("") checks below detect a missing value.
        savedName = preferences.getString("userFullName", "");
        savedRoll = preferences.getString("userRoll", "");
        nameInput.setText(savedName);
        rollInput.setText(savedRoll);
        ideaInput.setText("");
        // Focus ends on the first empty field: with a saved name and no saved roll it moves to the
        // roll field, and with both saved it moves to the idea field.
        nameInput.requestFocus();

        if (!savedName.equals("")) {
            rollInput.requestFocus();
            if (!savedRoll.equals("")) {
                ideaInput.requestFocus();
            }
        }
    }

    //  handles POST on google form
    public void postIdeaToForm(String name, String roll, String ideaText) {
        // Each entry.N key in the body names one field of this form.
        String url = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse";
        // The values are joined as an application/x-www-form-urlencoded body, and URLEncoder turns
        // spaces into '+'.
        String data = "entry.700943424=" + URLEncoder.encode(name) +
                "&entry.643686226=" + URLEncoder.encode(roll) +
                "&entry.243471830=" + URLEncoder.encode(ideaText) +
                "&entry.137341560=" + URLEncoder.encode(firebaseToken) +
                "&entry.1115470322=" + URLEncoder.encode(appNameAndVersion);

        FormSubmitter submitter = new FormSubmitter();
        // This is a blocking network call, so it is only reached from doInBackground, off the main
        // thread.
        String result = submitter.post(url,data);
        Log.i("myTag", result);
    }

    //UI cue indicating the app is trying to submit data into server
    private class SubmitIdeaTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
            submitCard.setVisibility(View.GONE);

            nameInput.setEnabled(false);
            rollInput.setEnabled(false);
            ideaInput.setEnabled(false);
            backCard.setVisibility(View.GONE);

            // Name and roll are read again and saved so that the next restoreSavedInput refills
            // them; apply writes asynchronously, and appIdeaText keeps the value set by the
            // handler.
            userName = nameInput.getText().toString();
            userRoll = rollInput.getText().toString();
            preferences.edit().putString("userRoll", userRoll).apply();
            preferences.edit().putString("userFullName", userName).apply();

        }

        @Override
        protected Void doInBackground(Object[] objects) {
            // Reads fields written on the UI thread before execute was called.
            postIdeaToForm(userName, userRoll, appIdeaText);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs after every attempt, because doInBackground returns null and passes no outcome
            // here.
            super.onPostExecute(o);
            Log.d(logTag, "onPostExecute: data submitted");
            progressView.setVisibility(View.GONE);
            doneCard.setVisibility(View.VISIBLE);
            submittedLayout.setVisibility(View.VISIBLE);
            submittedLayout.startAnimation(bottomInAnimation);

            backCard.setVisibility(View.VISIBLE);

            // Clicking done clears the idea text, refills the saved name and roll, re-enables the
            // inputs and brings back the submit card.
            doneCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restoreSavedInput();
                    nameInput.setEnabled(true);
                    rollInput.setEnabled(true);
                    ideaInput.setEnabled(true);
                    submitCard.setVisibility(View.VISIBLE);
                    doneCard.setVisibility(View.GONE);
                    submittedLayout.setVisibility(View.GONE);
                }
            });
        }
    }


    //click handler of the back available in the app idea screen
    public void handleAppIdeaBackBtn(View v) {
        // Same steps as onBackPressed, so the on-screen back card and the system back key behave
        // alike.
        super.onBackPressed();
        finish();
    }


    // click handler of submit button in the app idea screen
    public void handleAppIdeaSubmitBtn(View v) {
        // These fields are read later by SubmitIdeaTask, so they must hold the current input
        // before it starts.
        userName = nameInput.getText().toString();
        userRoll = rollInput.getText().toString();
        appIdeaText = ideaInput.getText().toString();
        Snackbar snackbar; //visual feedback provider component

        //statement block processing user's input and act accordingly
        if (isOnline()) {
            if (userName.isEmpty()) {
                snackbar = Snackbar.make(progressView, "Please type your name", Snackbar.LENGTH_SHORT);
            } else if (userName.length() < 3) {
                snackbar = Snackbar.make(progressView, "Please type your actual name", Snackbar.LENGTH_SHORT);
            } else if (userRoll.isEmpty()) {
                snackbar = Snackbar.make(progressView, "Please type your roll number", Snackbar.LENGTH_SHORT);
            } else if (userRoll.length() != 7) {
                snackbar = Snackbar.make(progressView, "Roll number must contain 7 digits", Snackbar.LENGTH_SHORT);
            } else if (appIdeaText.isEmpty()) {
                snackbar = Snackbar.make(progressView, "Please type your app idea", Snackbar.LENGTH_SHORT);
            } else if (appIdeaText.length() < 50) {
                snackbar = Snackbar.make(progressView, "Sorry, app idea description is too short", Snackbar.LENGTH_LONG);
            } else {
                new SubmitIdeaTask().execute();
                // With no snackbar set, the task's progress view and done panel are the only
                // feedback.
                snackbar = null;
            }
        } else {
            // Being offline is checked before any field, so an offline user sees only this
            // message.
            snackbar = Snackbar.make(progressView, "Error! Please connect to the Internet", Snackbar.LENGTH_LONG);
        }
        if (snackbar != null) {
            snackbar.show();
        } // shows feedback
        Log.d(logTag, "input strings: " + userName + "  " + userRoll + "  " + appIdeaText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_app_idea);
        bindViews();

        bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);

        // This private preferences file holds the token as well as the saved name and roll.
        preferences = getSharedPreferences("com.evnodor.kuetbusschedule", Context.MODE_PRIVATE);
        firebaseToken = preferences.getString("firebaseToken", "No Token Found");
        // An app name N and a version V give the label "N [ V ]".
        appNameAndVersion = getResources().getString(R.string.app_name) + " [ " + getResources().getString(R.string.app_version) + " ]";
        restoreSavedInput();
    }
}
