/*
 * Handles the server's reply to profile requests. successCBWithMethod parses the JSON and shows
 * the message as a toast only for an edit-profile call. When success is "1", it copies the
 * responseData fields into a RegisterBeans, updates the stored user through DBHelper and sets the
 * "lang" preference. Any other non-empty success value toasts the message through
 * failureCBWithMethod. getSuccess exposes the success value of the last parsed reply.
 */
package com.veltevel.controller;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltevel.listener.ResultControllerListener;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileController implements ResultControllerListener {

    private final String TAG = "Profile controller";
    public ResultControllerListener listener;
    /**
     * Only the Activity constructor sets this, so it stays null when the listener constructor is
     * used; every toast in this class passes this field.
     */
    private Activity activity;
    /**
     * Both are overwritten by each call to successCBWithMethod.
     */
    private String message, success;
    private DBHelper dbHelper;

    public ProfileController(Activity activity) {
        this.activity = activity;
    }

    public ProfileController(ResultControllerListener listener) {
        this.listener = listener;
    }


    /**
     * The "success" value of the last answer, null when it could not be read.
     */
    public String getSuccess() {
        return success;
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
        // Cleared first so getSuccess returns null, not an earlier reply's value, when this reply
        // is not valid JSON or lacks "success".
        success = null;
        try {

            JSONObject json = new JSONObject(response);
            AppConstants.printLog(TAG, json.toString());

            // getString throws JSONException when the key is missing, which skips everything
            // below; if only "message" is missing, success is already set but nothing is stored or
            // shown.
            success = json.getString("success");
            message = json.getString("message");


            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    // The message is toasted only for edit-profile; other method names update the
                    // stored data silently.
                    if (methodName != null && methodName.length() > 0 && methodName.equalsIgnoreCase("edit-profile")) {
                        if (message != null && message.length() > 0) {
                            onSuccess(methodName, message);
                        }

                    }
                    // optJSONObject returns null when responseData is absent or not an object, and
                    // then nothing is stored.
                    JSONObject responseData = json.optJSONObject("responseData");
                    if (responseData != null) {
                        RegisterBeans bean = new RegisterBeans();
                        if (responseData.has("userid")) {
                            bean.user_id = responseData.getString("userid");
                        }
                        if (responseData.has("user_name")) {
                            bean.user_name = responseData.getString("user_name");
                        }
                        if (responseData.has("first_name")) {
                            bean.first_name = responseData.getString("first_name");
                        }
                        if (responseData.has("last_name")) {
                            bean.last_name = responseData.getString("last_name");
                        }
                        // The server key profile_picture fills profile_image here, while
                        // registration reads profile_image. Each field is copied only when its key
                        // is present.
                        if (responseData.has("profile_picture")) {
                            bean.profile_image = responseData.getString("profile_picture");
                        }
                        if (responseData.has("email")) {
                            bean.email = responseData.getString("email");
                        }
                        if (responseData.has("token")) {
                            bean.token = responseData.getString("token");
                        }
                        if (responseData.has("language")) {
                            bean.language = responseData.getString("language");
                        }
                        if (responseData.has("country")) {
                            bean.country = responseData.getString("country");
                        }

                        // The method's activity parameter shadows the field, so database and
                        // preferences use the Activity handed to this callback.
                        dbHelper = DBHelper.getInstance(activity);
                        dbHelper.updateRegisterData(bean);

                        SharedPreferences sp = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();

                        // The preference is lower-cased, e.g. "FR" becomes "fr", and defaults to
                        // "en" when the key is absent; the bean keeps the raw text and gets no
                        // default.
                        if (responseData.has("language")) {
                            edit.putString("lang", responseData.getString("language").toLowerCase());
                        } else {
                            edit.putString("lang", "en");
                        }

                        edit.apply();
                    }

                } else if (message != null && message.length() > 0) {
                    // The "login" label is ignored by failureCBWithMethod, which only toasts the
                    // message.
                    failureCBWithMethod("login", message);
                }

            }

        } catch (JSONException e) {
            // A parse error or missing key ends the method with only a stack trace and no toast.
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        AppConstants.printToast(activity, msg);
    }
}
