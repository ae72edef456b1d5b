/*
 * Callback contract for reporting request outcomes keyed by method name, with success variants
 * that also carry an animation flag and an activity.
 */
package com.veltevel.listener;

import android.app.Activity;

public interface ResultControllerListener {

    public void onSuccess(String methodName, String response);

    public void onFail(String response);

    public void successCBWithMethod(String method, String response, boolean isInAnimate, Activity activity);

    public void failureCBWithMethod(String method, String response);

}
