/*
 * Returns true only when there is an active network and it is connected. It reaches the system
 * through the Application instance, which must already have run its onCreate.
 */
package com.veltevel.reusable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltevel.application.MyApplication;

/**
 * Tells whether a network is connected, through the application's context.
 */
public class NetworkReachability {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
