package com.evnodor.kuetbusschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    @Test
    public void listsUpcomingTrips() {
        TestSupport.save(TestSupport.schedule(TestSupport.trip("Bus-7", 30, "Direct to Sonadanga")));
        ActivityMain main = TestSupport.mainScreen();
        RecyclerView list = main.findViewById(R.id.trip_recycle_view);
        System.out.println("items " + list.getAdapter().getItemCount() + " " + ((TextView) main.findViewById(R.id.tvCurrentLocation)).getText()
          + " " + ((TextView) main.findViewById(R.id.emptyTitleTV)).getText());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View card = list.getChildAt(0);
        System.out.println(((TextView) card.findViewById(R.id.tripName)).getText() + " " + ((TextView) card.findViewById(R.id.toLocation)).getText()
          + " " + ((TextView) card.findViewById(R.id.tripTime)).getText() + " " + ((TextView) card.findViewById(R.id.remainingTimeFirst)).getText() + ((TextView) card.findViewById(R.id.remainingTimeSecond)).getText());
    }
}
