/*
 * Callback contract that receives one route item together with its position in the list.
 */
package com.evnodor.kuetbusschedule.callback;

import com.evnodor.kuetbusschedule.trip.RouteItem;

public interface ItemCallback {
    void bind(RouteItem trip, int position);
}
