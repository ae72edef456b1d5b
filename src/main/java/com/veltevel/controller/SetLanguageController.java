/*
 * Handles the reply to a language-selection request by parsing its JSON and toasting the "message"
 * text. The toast goes through onSuccess when success is "1" and through failureCBWithMethod
 * otherwise; nothing is stored.
 */
package com.veltevel.controller;

import android.app.Activity;

import com.veltevel.listener.ResultControllerListener;
import com.veltevel.utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLanguageController implements ResultControllerListener {

    Activity activity;
    public ResultControllerListener listener;
    private final String TAG = "SetLanguage controller";
    private String message, success;


    public SetLanguageController(Activity activity) {
        this.activity = activity;
    }


    public SetLanguageController(ResultControllerListener listener) {
        this.listener = listener;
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

            // A missing key throws JSONException, which is only printed, so no toast appears.
            success = json.getString("success");
            message = json.getString("message");

            // An empty success value shows nothing.
            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {
                        onSuccess(methodName, message);
                    }

                } else if (message != null && message.length() > 0) {
                    // The label is ignored; failureCBWithMethod only toasts.
                    failureCBWithMethod("select-language", message);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        AppConstants.printToast(activity, msg);
    }
}
