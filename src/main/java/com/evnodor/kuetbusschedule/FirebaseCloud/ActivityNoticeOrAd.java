/*
 * Shows a notice or advert screen from string extras in the launching intent, filling the title
 * and notice texts and choosing a layout by which of link and image URL are present. onCreate
 * inflates the layout, binds every view field through bindViews, and then reads the extras.
 * setupLink wires one of two link cards to a dial, store, idea-submission or browser action, and
 * loadImage fetches the cover bitmap through the shared Volley queue. An activityColor extra of
 * "red" switches the background, toolbar and status bar to the campus colours.
 */
package com.evnodor.kuetbusschedule.FirebaseCloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.evnodor.kuetbusschedule.ActivitySubmitAppIdea;
import com.evnodor.kuetbusschedule.R;

public class ActivityNoticeOrAd extends AppCompatActivity {

    private Window window;
    private TextView titleView;
    private TextView subTitleView;
    private TextView noticeDescriptionView;
    private TextView noticeTitleView;
    private TextView callOrLinkView;
    private TextView callOrLinkOptionalView;
    private ImageView coverImage;
    private ImageView callOrLinkImage;
    private ImageView callOrLinkOptionalImage;
    private Toolbar toolbar;
    private CardView openLinkCard;
    private CardView openLinkOptionalCard;
    private CoordinatorLayout noticeOrAdLayout;
    private LinearLayout linkLayout;
    private LinearLayout linkInsideImageLayout;
    /**
     * setupLink recolours this layout and mainBackgroundLayout black for store links.
     */
    private LinearLayout backgroundLayout;
    private LinearLayout mainBackgroundLayout;
    private RelativeLayout imageAndLinkLayout;

    /**
     * Queues an asynchronous download of imgSrc and puts the bitmap into imageView when it
     * arrives. The zero max width and height ask Volley to decode at full size, and RGB_565 uses
     * two bytes per pixel instead of four. On failure the view keeps whatever it already shows.
     */
    private void loadImage(String imgSrc, final ImageView imageView){

        ImageRequest imgRequest = new ImageRequest(imgSrc, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Callback method that an image has been downloaded
                imageView.setImageBitmap(response);

            }
        }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error){
                // Load errors are ignored.
            }
        });

        // Access the RequestQueue through the singleton class.
        RequestQueueManager.getInstance(this).addToRequestQueue(imgRequest);
    }

    /**
     * Chooses one action for link by testing in this order: a "+88" prefix dials; a string without
     * "://" that is not "ActivitySubmitAppIdea" is a store path; that exact word opens the idea
     * form; anything else is opened as a URI. It sets the given card's icon, label and click
     * listener, so the caller decides which card set is used.
     */
    private void setupLink(final String link, CardView openLinkCardCustom, ImageView callOrLinkImageCustom, TextView callOrLinkViewCustom){

        // click listener setup: call, play store, submit app idea, otherwise open link
        if( link.startsWith("+88") ){

            callOrLinkImageCustom.setImageResource(R.drawable.ic_call_black_24dp);
            callOrLinkViewCustom.setText("MAKE CALL");
            openLinkCardCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills the dialer with the number and does not place the
                    // call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",link,null));
                    startActivity(callIntent);
                }
            });

        } else if( !link.contains("://") && !link.equals("ActivitySubmitAppIdea") ){
            // for play store
            callOrLinkImageCustom.setImageResource(R.drawable.play_store_vector);
            // The store branch also turns both background layouts black and the label white, which
            // is why bindViews must have run before this method.
            callOrLinkViewCustom.setTextColor(getResources().getColor(R.color.white));
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
            mainBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
            // For example, "details?id=com.example" gets "GET APP", while a path matching neither
            // pattern keeps the label set in the layout.
            if(link.contains("developer?id=")){
                callOrLinkViewCustom.setText("OPEN");
            } else if(link.contains("details?id=") ){
                callOrLinkViewCustom.setText("GET APP");
            }

            openLinkCardCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The path is appended to the market scheme, so "details?id=com.example"
                        // becomes a market details URI.
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + link));
                        startActivity(linkIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // If no installed app handles the market scheme, startActivity throws, and
                        // the same path is opened on the https store site instead.
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/" + link));
                        startActivity(linkIntent);
                    }
                }
            });

        } else if(link.equals("ActivitySubmitAppIdea")) {

            callOrLinkImageCustom.setImageResource(R.drawable.ic_idea_black);
            callOrLinkViewCustom.setText("SUBMIT");
            openLinkCardCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // submit app idea open
                    Intent intent = new Intent(getApplicationContext(),ActivitySubmitAppIdea.class);
                    startActivity(intent);
                }
            });

        } else {

            callOrLinkImageCustom.setImageResource(R.drawable.ic_open_link);
            callOrLinkViewCustom.setText("OPEN LINK");
            openLinkCardCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(linkIntent);
                }
            });

        }

    }

    /**
     * Looks up each view field in the inflated layout. findViewById only finds views after
     * setContentView, so calling this earlier would leave every field null.
     */
    private void bindViews() {

        titleView = findViewById(R.id.tvTitle);
        subTitleView = findViewById(R.id.tvSubTitle);
        noticeDescriptionView = findViewById(R.id.tvNoticeDescription);
        noticeTitleView = findViewById(R.id.tvNoticeTitle);
        callOrLinkView = findViewById(R.id.tvCallOrLink);
        callOrLinkOptionalView = findViewById(R.id.tvCallOrLinkOptional);
        coverImage  = findViewById(R.id.ivCover);
        callOrLinkImage = findViewById(R.id.ivCallOrLink);
        callOrLinkOptionalImage = findViewById(R.id.ivCallOrLinkOptional);
        openLinkCard = findViewById(R.id.cvOpenLink);
        openLinkOptionalCard = findViewById(R.id.cvOpenLinkOptional);
        linkLayout = findViewById(R.id.layoutLink);
        imageAndLinkLayout = findViewById(R.id.layoutImageAndLink);
        linkInsideImageLayout = findViewById(R.id.layoutLinkInsideImage);
        noticeOrAdLayout = findViewById(R.id.layoutNoticeOrAdActivity);
        backgroundLayout = findViewById(R.id.llBg);
        mainBackgroundLayout = findViewById(R.id.llBgMain);
        toolbar = findViewById(R.id.my_toolbar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_or_ad);

        bindViews();

        window = getWindow();

        // Reads the extras that MyFirebaseMessagingService puts for notices; any key that was not
        // put reads as null.
        Bundle intentExtras = getIntent().getExtras();

        String activityTitle = intentExtras.getString("activityTitle");
        String activitySubTitle = intentExtras.getString("activitySubTitle");
        final String imgUrl = intentExtras.getString("img_url");
        final String link = intentExtras.getString("link");
        String noticeTitle = intentExtras.getString("noticeTitle");
        String noticeDescription = intentExtras.getString("noticeDescription");
        String activityColor = intentExtras.getString("activityColor");

        titleView.setText(activityTitle);
        subTitleView.setText(activitySubTitle);
        noticeTitleView.setText(noticeTitle);
        noticeDescriptionView.setText(noticeDescription);

        // With both a link and an image, the card inside the image area is used and the image is
        // loaded. With only a link, the separate link layout and the optional card are used and no
        // image is loaded. With no link, the image area is shown without its link strip and the
        // image is loaded from imgUrl.
        if(link != null ){
            if(imgUrl != null){
                // Link is shown inside the image area.
                linkInsideImageLayout.setVisibility(View.VISIBLE);
                imageAndLinkLayout.setVisibility(View.VISIBLE);
                setupLink(link,openLinkCard,callOrLinkImage,callOrLinkView);
                // set image according to url
                loadImage(imgUrl,coverImage);

            } else {
                linkLayout.setVisibility(View.VISIBLE);
                setupLink(link,openLinkOptionalCard,callOrLinkOptionalImage,callOrLinkOptionalView);

            }
        } else {
            linkInsideImageLayout.setVisibility(View.GONE);
            imageAndLinkLayout.setVisibility(View.VISIBLE);
            loadImage(imgUrl,coverImage);
        }

        // If colour is passed as red then the campus colours are applied.
        if(activityColor != null && activityColor.equals("red")){
            noticeOrAdLayout.setBackgroundColor(getResources().getColor(R.color.campusColorPrimary));
            toolbar.setBackgroundColor(getResources().getColor(R.color.campusColorPrimaryDark));

            // setStatusBarColor exists from Lollipop on. Clearing the translucent flag and adding
            // the bar-background flag are needed for that colour to be drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.campusColorPrimaryDark));

            }

        }

    }

}
