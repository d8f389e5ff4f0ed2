/*
 * Fills each trip row of a RecyclerView with a route item's name, endpoints, start time, remarks
 * and time to departure, tinted with one of two colour sets chosen at construction.
 * onCreateViewHolder inflates the row layout and the holder caches its views. onBindViewHolder
 * hands each position to bindTrip, which also wires a card click that shows or hides the remarks
 * area with an animation. Whether the remarks are open is kept per position in toggleCounts, a
 * click counter whose parity decides visibility, so the state survives rebinding. The list passed
 * in is read by position and is not copied, so toggleCounts must hold an entry for every index it
 * has.
 */
package com.evnodor.kuetbusschedule.trip;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnodor.kuetbusschedule.R;
import com.evnodor.kuetbusschedule.ScheduleTimeUtils;

import java.util.ArrayList;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    private Context context;
    private ArrayList<RouteItem> trips;
    private RecyclerView recyclerView;
    /**
     * When true, rows use the campus colour set; when false, they use the other colour set.
     */
    private boolean campusMode;
    private boolean isExpanded;
    /**
     * When true, a row shows the minutes part of the difference as a positive number with a fixed
     * "mins ago" label in gold, instead of the two formatted parts in white.
     */
    private boolean useElapsedMinutes;
    /**
     * One click count per list position, where an odd count means the remarks area is open. It is
     * filled with zeros only in the constructor, so positions past the initial size have no entry.
     */
    private ArrayList<Integer> toggleCounts = new ArrayList<>();
    /**
     * Holds the position last marked expanded by a click, or -1. It only feeds isExpanded and does
     * not itself decide visibility.
     */
    private int expandedPosition = -1;
    private int previousPosition = -1;

    public TripAdapter(Context context, RecyclerView recyclerView, ArrayList<RouteItem> trips,
                       boolean campusMode, boolean useElapsedMinutes) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.trips = trips;
        this.campusMode = campusMode;
        this.useElapsedMinutes = useElapsedMinutes;
        for (int i = 0; i < trips.size(); i++) {
            toggleCounts.add(0);
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTripViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TripAdapter.TripViewHolder holder, int position) {
        bindTrip(holder, position);
    }

    /**
     * Binds one row by turning the trip's time difference into two display strings, applying the
     * colour set and time style, filling the text fields, restoring remarks visibility from
     * toggleCounts and installing the click toggle.
     */
    public void bindTrip(final TripViewHolder holder, final int position) {
        // The formatted result is read at index 0 for the first time view and at index 1 for the
        // second.
        String[] difference = ScheduleTimeUtils
                .formatDuration(ScheduleTimeUtils.toHoursAndMinutes(trips.get(position).getTimeDifference()));
        if (campusMode) {
            holder.cvTripName.setCardBackgroundColor(context.getResources().getColor(R.color.campusColorPrimaryDark));
            holder.cvToLocation.setCardBackgroundColor(context.getResources().getColor(R.color.campusColorPrimaryLight));
            holder.cvRemarks.setCardBackgroundColor(context.getResources().getColor(R.color.campusColorPrimaryDark));
            if (useElapsedMinutes) {
                // Takes the first space-separated token of the second part, which must parse as an
                // integer or parseInt throws NumberFormatException. abs then drops the sign, so a
                // token of -15 shows as 15.
                int differenceInt = Math.abs(Integer.parseInt(difference[1].split(" ")[0]));
                holder.remainingTimeFirst.setTextColor(context.getResources().getColor(R.color.golden));
                holder.remainingTimeSecond.setTextColor(context.getResources().getColor(R.color.golden));
                holder.remainingTimeFirst.setText(String.valueOf(differenceInt));
                holder.remainingTimeSecond.setText("mins ago");
                holder.remainingTimeSecond.setTextSize(14);
            } else {
                holder.remainingTimeFirst.setTextColor(context.getResources().getColor(R.color.white));
                holder.remainingTimeSecond.setTextColor(context.getResources().getColor(R.color.white));
                holder.remainingTimeFirst.setText(difference[0]);
                holder.remainingTimeSecond.setText(difference[1]);
                holder.remainingTimeSecond.setTextSize(12);
            }

        } else {
            holder.cvTripName.setCardBackgroundColor(context.getResources().getColor(R.color.khulnaColorPrimaryDark));
            holder.cvToLocation.setCardBackgroundColor(context.getResources().getColor(R.color.khulnaColorPrimaryLight));
            holder.cvRemarks.setCardBackgroundColor(context.getResources().getColor(R.color.khulnaColorPrimaryDark));
            if (useElapsedMinutes) {
                int differenceInt = Math.abs(Integer.parseInt(difference[1].split(" ")[0]));
                holder.remainingTimeFirst.setTextColor(context.getResources().getColor(R.color.golden));
                holder.remainingTimeSecond.setTextColor(context.getResources().getColor(R.color.golden));
                holder.remainingTimeFirst.setText(String.valueOf(differenceInt));
                holder.remainingTimeSecond.setText("mins ago");
                holder.remainingTimeSecond.setTextSize(14);
            } else {
                holder.remainingTimeFirst.setTextColor(context.getResources().getColor(R.color.white));
                holder.remainingTimeSecond.setTextColor(context.getResources().getColor(R.color.white));
                holder.remainingTimeFirst.setText(difference[0]);
                holder.remainingTimeSecond.setText(difference[1]);
                holder.remainingTimeSecond.setTextSize(12);
            }
        }

        holder.tripName.setText(trips.get(position).getTripName());
        holder.toLocation.setText(trips.get(position).getToLocation());
        holder.fromLocation.setText(trips.get(position).getFromLocation());
        holder.tripTime.setText(trips.get(position).getTripTime());
        holder.remarks.setText(trips.get(position).getRemarks());
        // isExpanded is a single adapter-wide field that is overwritten on every bind. The click
        // listener reads it at click time, not the value computed here for this row.
        isExpanded = position == expandedPosition;
        // Restores this row's state from the parity of its count: a count of 2 gives GONE and a
        // count of 3 gives VISIBLE.
        holder.remarksExpandArea.setVisibility(
                toggleCounts.get(position) % 2 != 0 ? View.VISIBLE : View.GONE);

        Log.d("hello dana", "isExpanded: " + isExpanded);

        // Both animations are loaded fresh for each bound row and are captured by the listener
        // below.
        final Animation animationTop = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        final Animation animationBottom = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position here is the index captured when the row was bound, not looked up at
                // click time.
                expandedPosition = isExpanded ? -1 : position;
                Log.d("hello robin", "mExpandedPosition: " + expandedPosition);
                // An even count means closed, so the area is made visible before it animates in.
                // An odd count means open, so the out animation starts, the area is hidden at once
                // and the background animates in. For example, a count of 0 opens and becomes 1,
                // and the next click closes and makes it 2.
                if (toggleCounts.get(position) % 2 == 0) {
                    holder.remarksExpandArea.setVisibility(View.VISIBLE);
                    holder.remarksExpandArea.startAnimation(animationTop);
                } else {
                    holder.remarksExpandArea.startAnimation(animationBottom);
                    holder.remarksExpandArea.setVisibility(View.GONE);
                    holder.llBackground.startAnimation(animationTop);
                }
                // The increment comes after the branch, so the branch always sees the state from
                // before this click.
                toggleCounts.set(position, toggleCounts.get(position) + 1);
            }
        });
        // Marks the holder as not recyclable, so RecyclerView keeps this row's view instead of
        // reusing it for other positions.
        holder.setIsRecyclable(false);
    }

    public TripViewHolder createTripViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself, while the
        // parent only supplies layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_list_item, parent, false);

        TripViewHolder holder = new TripViewHolder(v);
        return holder;
    }

    public class TripViewHolder extends RecyclerView.ViewHolder {

        private TextView tripName;
        private TextView toLocation;
        private TextView fromLocation;
        private TextView tripTime;
        private TextView remainingTimeFirst;
        private TextView remainingTimeSecond;
        private TextView remarks;
        private LinearLayout llBackground;
        private LinearLayout llToLocation;
        private CardView cvTripName;
        private CardView cvToLocation;
        private CardView cvRemarks;
        private LinearLayout remarksExpandArea;
        private CardView cardView;

        /**
         * Looks up each child view once by id, so binding does not search the layout again.
         */
        private TripViewHolder(View view) {
            super(view);
            tripName = view.findViewById(R.id.tripName);
            toLocation = view.findViewById(R.id.toLocation);
            fromLocation = view.findViewById(R.id.fromLocation);
            tripTime = view.findViewById(R.id.tripTime);
            remainingTimeFirst = view.findViewById(R.id.remainingTimeFirst);
            remainingTimeSecond = view.findViewById(R.id.remainingTimeSecond);
            remarks = view.findViewById(R.id.remarks);
            remarksExpandArea = view.findViewById(R.id.remarks_expand_area);
            cardView = view.findViewById(R.id.card_view);
            llBackground = view.findViewById(R.id.llBackground);
            cvTripName = view.findViewById(R.id.cvTripName);
            cvToLocation = view.findViewById(R.id.cvToLocation);
            llToLocation = view.findViewById(R.id.llToLocation);
            cvRemarks = view.findViewById(R.id.cvRemarks);

        }
    }
}
