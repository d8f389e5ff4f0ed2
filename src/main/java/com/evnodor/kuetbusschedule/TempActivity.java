/*
 * On creation, starts a new thread that posts a fixed sample name, roll and idea to the form
 * endpoint and logs the reply.
 */
package com.evnodor.kuetbusschedule;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evnodor.kuetbusschedule.Utils.FormSubmitter;

import java.net.URLEncoder;

public class TempActivity extends AppCompatActivity {


    // posts a fixed sample entry to the form
    public void submitSampleIdea(){
        String name="Alex";
        String roll="1700001";
        String ideaText="Wonderful App Idea";

        FormSubmitter submitter = new FormSubmitter();
        String url = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/formResponse";
        String dataTobeSend = "entry.700943424=" + URLEncoder.encode(name) +
                "&entry.643686226=" + URLEncoder.encode(roll) +
                "&entry.243471830=" + URLEncoder.encode(ideaText);
        // A blocking network call, run here on the thread started in onCreate rather than on the
        // main thread.
        String result = submitter.post(url,dataTobeSend);
        Log.i("myTag",result );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmp);

        // The thread is not tied to the activity's lifecycle, and each onCreate, including one
        // after a rotation, posts the sample again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                submitSampleIdea();
            }
        }).start();
    }
}
