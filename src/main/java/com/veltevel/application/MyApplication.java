package com.veltevel.application;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no context of its own.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    /**
     * Null until onCreate runs. Android calls onCreate before any activity starts, though content
     * providers start earlier.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
