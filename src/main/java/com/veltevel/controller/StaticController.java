/*
 * Reads the reply to a static-content request and keeps the text found at content.content in the
 * content field, which callers read through getContent. onSuccess is empty here, so a successful
 * reply shows no toast. A non-empty success value other than "1" toasts the message through
 * failureCBWithMethod.
 */
package com.veltevel.controller;

import android.app.Activity;

import com.veltevel.listener.ResultControllerListener;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticController implements ResultControllerListener {

    Activity activity;
    public ResultControllerListener listener;
    private final String TAG = "Static controller";
    /**
     * content keeps its previous value when a reply has no content object.
     */
    private String message, success, content;
    private DBHelper dbHelper;
    private CustomProgressDialog progressDialog;


    public StaticController(Activity activity) {
        this.activity = activity;
    }


    public StaticController(ResultControllerListener listener) {
        this.listener = listener;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onSuccess(String screenName, String msg) {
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


            // onSuccess has an empty body in this class, so this call and the one in the success
            // branch have no visible effect.
            onSuccess(methodName, message);

            // The text sits one level down, e.g. {"content":{"content":"..."}} sets content. A
            // missing inner key throws and skips the success check below.
            JSONObject contents = json.optJSONObject("content");
            if (contents != null) {
                setContent(contents.getString("content"));
            }


            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {
                        onSuccess(methodName, message);
                    }

                } else if (message != null && message.length() > 0) {
                    // The "register" label is ignored by failureCBWithMethod.
                    failureCBWithMethod("register", message);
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
