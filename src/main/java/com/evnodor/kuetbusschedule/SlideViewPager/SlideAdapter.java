/*
 * Supplies the intro pages to the ViewPager, each inflated from slide_layout and filled from
 * parallel arrays indexed by position. The first page gets its own background, text style and
 * fade-in, while the others get a fixed-size padded image. Each page's root view is itself the key
 * object, added to and removed from the container directly.
 */
package com.evnodor.kuetbusschedule.SlideViewPager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evnodor.kuetbusschedule.R;

public class SlideAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    // Array of images
    private int[] slideImages = {
            R.drawable.kuet_bus,
            R.drawable.ic_no_routes,
            R.drawable.ic_no_bus_on_trip,
            R.drawable.ic_offline_pin,
            R.drawable.slide_download
    };

    /**
     * slideImages, slideTitles and slideTexts are read at the same index, and getCount uses the
     * length of slideTexts, so all three must stay the same length or instantiateItem indexes out
     * of range.
     */
    private String[] slideTitles = {
            "",
            "Nearby Routes",
            "On Trip Buses",
            "1 Click Update",
            "Download Bus Data"
    };

    private String[] slideTexts = {
            "KUET Trips",
            "I will give you information about the nearest possible routes",
            "I also can tell which buses are on trip & how much time it spends on trip",
            "Just press 1 single button to Download or Update Bus Schedule Data!",
            "This may take some moments to download.\nEnsure your internet connection"
    };

    /**
     * Only indexes 1, 3 and 4 are read below.
     */
    private int[] slideColors = {
            Color.rgb(33, 33, 33),
            Color.rgb(238, 239, 232),
            Color.rgb(166, 0, 7),
            Color.rgb(0, 0, 0),
            Color.rgb(22, 22, 22)

    };

    public SlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return slideTexts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check suffices; the
        // cast requires the root of slide_layout to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below.
        final View view = inflater.inflate(R.layout.slide_layout, container, false);

        // Fades from transparent to opaque over 700 ms after a 300 ms wait, ending 1000 ms after
        // start and slowing near the end.
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setStartOffset(300);    //Add delay after 300ms
        fadeIn.setDuration(700);

        // Passing false lets the child keep its own decelerate interpolator; the one set is
        // started on both the image and the description.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);

        ImageView slideTitleImage = view.findViewById(R.id.ivTitleImage);
        TextView slideTitle = view.findViewById(R.id.tvTitleText);
        TextView slideDescs = view.findViewById(R.id.tvDescriptionText);
        RelativeLayout slideBgLayout = view.findViewById(R.id.slideBackgroundLayout);

        int padding_right = 0, padding_left = 0, padding_top = 0, padding_bottom = 0;
        slideTitleImage.setImageResource(slideImages[position]);
        slideTitle.setText(slideTitles[position]);
        slideDescs.setText(slideTexts[position]);
        // Index 4 is the background for every page; page 0 overrides it below.
        slideBgLayout.setBackgroundColor(slideColors[4]);

        // Setting up image layout
        if (position != 0) {
            // Non-first pages get a 220 dp square image with 25 dp padding on each side; at
            // density 2.0 that is a 440 px box with 50 px padding.
            padding_left = padding_bottom = padding_right = padding_top = dpToPx(25);
            slideTitleImage.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(220), dpToPx(220)));
            slideTitleImage.setPadding(padding_left, padding_top, padding_right, padding_bottom);
        }

        if (position == 0) {
            // Setting up Background Layout & Desc TextView
            slideBgLayout.setBackgroundColor(slideColors[1]);
            slideDescs.setTextSize(18);
            slideDescs.setTextColor(slideColors[3]);
            padding_right = padding_bottom = padding_left = padding_top = dpToPx(15);
            slideTitleImage.setPadding(padding_left, padding_top, padding_right, padding_bottom);

            // Setting Animation on the slide 1 views.
            slideTitleImage.startAnimation(animation);
            slideDescs.startAnimation(animation);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this page.
        container.removeView((RelativeLayout) object);
    }

    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25 dp at density 1.5 gives
        // 37.5 + 0.5 = 38 px.
        return (int) (dp * density + 0.5f);
    }
}
