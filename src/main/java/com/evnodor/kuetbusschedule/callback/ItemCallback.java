package com.evnodor.kuetbusschedule.callback;

import com.evnodor.kuetbusschedule.model.Trip;

public interface ItemCallback {
    /**
     * Receives a trip together with its position in the list.
     */
    void bind(Trip trip, int position);
}
