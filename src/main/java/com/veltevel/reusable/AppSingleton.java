/*
 * Builds one Volley RequestQueue lazily on the first getInstance call. Every request added through
 * the singleton goes into that queue, tagged first.
 */
package com.veltevel.reusable;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue; each request goes in with a tag naming its call.
 */
public class AppSingleton {

    private static AppSingleton mAppSingletonInstance;
    private final RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        // The application context keeps the queue from holding the calling activity. The context
        // passed on later calls is ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(context);
        }
        return mAppSingletonInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag is what RequestQueue.cancelAll(tag) matches.
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
