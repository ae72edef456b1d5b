/*
 * successCBWithMethod parses success, message and current_point, then routes by them. If success
 * is 1 and message is non-empty, it calls onSuccess. Any other success value with a message goes
 * to failureCBWithMethod. Both toast through the activity field, and an empty message shows
 * nothing.
 */
package com.veltevel.controller;

import android.app.Activity;

import com.veltevel.listener.ResultControllerListener;
import com.veltevel.utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the answers whose only content is a message: it toasts the server message and keeps the
 * current_point the answer carries for getCurrent_point.
 */
public class MessageController implements ResultControllerListener {

    Activity activity;
    public ResultControllerListener listener;
    private final String TAG = "Message controller";
    private String current_point, message, success;


    /**
     * Only this constructor sets activity, which every toast here uses.
     */
    public MessageController(Activity activity) {
        this.activity = activity;
    }


    public MessageController(ResultControllerListener listener) {
        this.listener = listener;
    }


    public String getCurrent_point() {
        return current_point;
    }

    @Override
    public void onSuccess(String screenName, String msg) {
        AppConstants.printToast(activity, msg);
    }

    @Override
    public void onFail(String msg) {
        AppConstants.printToast(activity, msg);
    }

    @Override
    public void successCBWithMethod(String methodName, String response, boolean isQueue, final Activity activity) {
        try {

            JSONObject json = new JSONObject(response);
            AppConstants.printLog(TAG, json.toString());

            success = json.getString("success");
            message = json.getString("message");
            // Set before the success check, so failure answers update it too; a missing key sets
            // it to null.
            current_point = json.optString("current_point", null);

            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {
                        // methodName is passed through, but onSuccess ignores it.
                        onSuccess(methodName, message);
                    }

                } else if (message != null && message.length() > 0) {
                    failureCBWithMethod(methodName, message);
                }

            }

        } catch (JSONException e) {
            // A missing success key throws before any field is set, so all three keep their
            // earlier values.
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        AppConstants.printToast(activity, msg);
    }
}
