/*
 * Turns incoming cloud data messages into system notifications. onMessageReceived passes each
 * non-empty data map to sendNotification, which picks a target intent from flag keys and link
 * fields, builds a notification on channel "channel-01" and posts it. When an img_url is given,
 * posting waits on a Volley image request through RequestQueueManager so the picture can be
 * attached. Messages with isOther forward their fields as extras to ActivityNoticeOrAd.
 */
package com.evnodor.kuetbusschedule.FirebaseCloud;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.evnodor.kuetbusschedule.ActivityDownload;
import com.evnodor.kuetbusschedule.ActivityMain;
import com.evnodor.kuetbusschedule.ActivitySubmitAppIdea;
import com.evnodor.kuetbusschedule.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String tag = "MyFirebaseMessagingService";

    @Override
    public void onNewToken(String refreshedToken) {
        // The token itself is not written to the log.
        Log.d(tag, "Refreshed token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // when receive the notification

        // Check if message contains a data payload.
        Log.d(tag, "from: " + remoteMessage.getFrom());

        // Messages whose data map is empty produce no notification here.
        if (remoteMessage.getData().size() > 0) {

            Log.d(tag, "message data: " + remoteMessage.getData());

            sendNotification(remoteMessage.getData());

        }
    }

    /**
     * Each value is read by key from the data map, and a missing key yields null.
     */
    private void sendNotification(Map<String,String> messageHashMap) {

        String title = messageHashMap.get("title");
        String desc = messageHashMap.get("subTitle");
        String setOngoing = messageHashMap.get("setOngoing");
        String isUpdate = messageHashMap.get("isUpdate");
        String isSubmit = messageHashMap.get("isSubmit");
        String imgUrl = messageHashMap.get("img_url");
        String link = messageHashMap.get("link");
        String linkType = messageHashMap.get("linkType");
        String linkTypeContent = messageHashMap.get("linkTypeContent");
        String isOther = messageHashMap.get("isOther");
        String noticeTitle = messageHashMap.get("noticeTitle");
        String noticeDescription  = messageHashMap.get("noticeDescription");
        String activityTitle = messageHashMap.get("activityTitle");
        String activitySubTitle = messageHashMap.get("activitySubTitle");
        String activityColor = messageHashMap.get("activityColor");

        Intent intent = null;

        // The flags are tested by presence, not by value, in this order: isUpdate, isSubmit,
        // isOther, then the link fields. For example, a map holding both isUpdate and link opens
        // the download screen, and the link is ignored.
        if(isUpdate!=null){
            intent = new Intent(this, ActivityDownload.class);
            intent.putExtra("firstrunNeedUpdate", false);

        } else if(isSubmit!=null) {

            intent = new Intent(this,ActivitySubmitAppIdea.class);

        } else if(isOther!=null){

            // These extra keys must match the ones ActivityNoticeOrAd reads in onCreate.
            intent = new Intent(this,ActivityNoticeOrAd.class);
            intent.putExtra("activityTitle",activityTitle);
            intent.putExtra("activitySubTitle",activitySubTitle);
            intent.putExtra("img_url",imgUrl);
            intent.putExtra("link",link);
            intent.putExtra("noticeTitle",noticeTitle);
            intent.putExtra("noticeDescription",noticeDescription);
            intent.putExtra("activityColor",activityColor);

        } else if(link == null && linkType == null) {

            intent = new Intent(this, ActivityMain.class);

        } else if((link != null) && linkType == null) {

            // open link only
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Log.d(tag,"sendNotification: i'm link...");

        } else {

            Log.d(tag, "sendNotification: "+linkType);
            // This branch is reached only when linkType is non-null, so switching on the string
            // cannot hit a null.
            switch (linkType){

                case "fb":
                    try {
                        // getPackageInfo throws when the named package is not installed, so the
                        // catch turns an app page link into the web page for the same
                        // linkTypeContent.
                        this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + linkTypeContent));

                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + linkTypeContent));

                    }
                    break;
                case "playStore":
                    try {
                        // linkTypeContent is taken as the package id and appended to a market
                        // details URI.
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + linkTypeContent));
                    } catch (ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + linkTypeContent));
                    }
                    break;
                default:
                    // Without a link an unknown type opens the main screen, as a message without any link does.
                    intent = link != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)) : new Intent(this, ActivityMain.class);
                    Log.d(tag,"sendNotificationhiiiihello!");
                    break;

            }
        }

        // Together, NEW_TASK and CLEAR_TASK start the target in a fresh task, replacing any task
        // it already has.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Current time in seconds serves as the notification id.
        final int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);

        // The value 0 is kept only below N, where no channel is created, so every channel is
        // created with IMPORTANCE_HIGH.
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so only
            // the first call sets it.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Set a PendingIntent to be triggered when the notification is clicked
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The stack also includes any parent activities declared for the target, so pressing back
        // from it returns to them.
        stackBuilder.addNextIntentWithParentStack(intent);
        // The notification id is the request code, so each notification keeps its own extras.
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId,PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel-01")
                .setSmallIcon(R.drawable.ic_bus_48dp)
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.campusColorPrimary));

        // Without this key the builder default applies. "true" makes the notification ongoing, so
        // it cannot be swiped away, and every other value sets it as not ongoing.
        if(setOngoing != null){
            switch (setOngoing){
                case "true":
                    builder.setOngoing(true);
                    break;
                case "false":
                    builder.setOngoing(false);
                    break;
                default:
                    builder.setOngoing(false);
                    break;
            }
        }

        // With an image, notify runs from the response callback, or from the error callback without
        // the picture when the image fails to load.
        if(imgUrl != null){
            // builder and notificationManager are final so both callbacks can use them; the
            // notification is posted only once the request completes, whether it succeeds or
            // fails.
            ImageRequest imgRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // Callback method that an image has been downloaded

                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response));
                    notificationManager.notify(notificationId, builder.build());

                }
            }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error){
                    notificationManager.notify(notificationId, builder.build());
                }
            });

            // Access the RequestQueue through the singleton class.
            RequestQueueManager.getInstance(this).addToRequestQueue(imgRequest);
        } else {
            notificationManager.notify(notificationId, builder.build());
        }

    }

}
