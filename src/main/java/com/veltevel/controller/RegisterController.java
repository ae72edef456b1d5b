/*
 * Processes the server reply to a registration request. The reply's message is toasted first. When
 * success is "1" and responseData is an object, the user fields are parsed into a RegisterBeans,
 * the stored user is replaced with it and the language preference is written. The app then opens
 * BaseActivity and finishes the current screen. A JSON error toasts a generic request-failed
 * string instead, and failureCBWithMethod toasts errors except those labeled "register".
 */
package com.veltevel.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.veltevel.R;
import com.veltevel.activity.BaseActivity;
import com.veltevel.listener.ResultControllerListener;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterController implements ResultControllerListener {

    /**
     * Used by the toast methods; only the Activity constructor sets it, so it is null for a
     * controller built from a listener.
     */
    Activity activity;

    private final String TAG = "Login controller";
    public ResultControllerListener listener;
    private String message, success;
    private DBHelper dbHelper;
    private CustomProgressDialog progressDialog;


    public RegisterController(Activity activity) {
        this.activity = activity;
    }


    public RegisterController(ResultControllerListener listener) {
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
            // A missing "success" or "message" key throws JSONException and jumps to the catch
            // block, which toasts the request-failed text.
            success = json.getString("success");
            message = json.getString("message");

            // Shown before success is checked, so the message appears for successful and failed
            // replies alike.
            if (message != null && message.length() > 0) {
                onSuccess(methodName, message);
            }


            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    JSONObject responseData = json.optJSONObject("responseData");
                    // With responseData absent or not an object, nothing is stored and no
                    // navigation happens, even when success is "1".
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
                        // The image key here is profile_image, whereas the profile update reads
                        // profile_picture.
                        if (responseData.has("profile_image")) {
                            bean.profile_image = responseData.getString("profile_image");
                        }
                        if (responseData.has("email")) {
                            bean.email = responseData.getString("email");
                        }
                        if (responseData.has("token")) {
                            bean.token = responseData.getString("token");
                        }
                        // Lower-cased with an "en" default, e.g. "DE" is stored as "de", and a
                        // missing key gives "en".
                        if (responseData.has("language")) {
                            bean.language = responseData.getString("language").toLowerCase();
                        } else {
                            bean.language = "en";
                        }

                        if (responseData.has("country")) {
                            bean.country = responseData.getString("country");
                        }

                        dbHelper = DBHelper.getInstance(activity);
                        // The old record is deleted before the new one is added, so the user from
                        // this reply replaces whatever was stored.
                        dbHelper.deleteUser();
                        Log.e("test94829", "          " + bean.user_id + "        " + bean.email);
                        dbHelper.addRegisterData(bean);
                        // Reloads the bean from the database so the second log line shows what was
                        // actually stored.
                        bean = dbHelper.getRegisterData();
                        Log.e("test94829", "          " + bean.user_id + "        " + bean.email);

                        SharedPreferences sp = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();

                        // The same lower-cased value, or "en", goes to the "lang" preference, so
                        // the database and preferences agree.
                        if (responseData.has("language")) {
                            edit.putString("lang", responseData.getString("language").toLowerCase());

                        } else {
                            edit.putString("lang", "en");
                        }

                        edit.apply();

                        // Navigation runs only after storage and preferences are written; finish
                        // closes the current screen so Back does not return to it.
                        Intent intent = new Intent(activity, BaseActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("testklsndclk", "         " + e.getMessage());
            // The string is read through the method's activity parameter, but onFail toasts
            // through the field.
            onFail(activity.getResources().getString(R.string.toast_request_failed));
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        Log.e("test29372", "           ==" + methodName + "           ==" + msg + "===");
        // Failures labeled "register" are only logged, not toasted; methodName must be non-null,
        // or calling equalsIgnoreCase on it throws.
        if (!methodName.equalsIgnoreCase("register")) {
            AppConstants.printToast(activity, msg);

        }

    }
}
