package com.evnodor.kuetbusschedule.FirebaseCloud;

import android.content.Context;

import com.a.a.a.m;
import com.a.a.n;
import com.a.a.o;

/**
 * Singleton so every image request shares one queue. The queue is built once from the first
 * caller's application context; contexts passed later are ignored.
 */
public class RequestQueueManager {

    private static RequestQueueManager instance;
    private o requestQueue;
    private static Context appContext;

    private RequestQueueManager(Context appContext) {
        RequestQueueManager.appContext = appContext;
        requestQueue = getRequestQueue();
    }

    private o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = m.a(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(n<T> request) {
        getRequestQueue().a(request);
    }
}
