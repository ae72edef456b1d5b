/*
 * Turns the home answer into HomeBeans appended to list, read back through getList. Each
 * responseData entry can carry task counts, balance and withdraw fields, and task details, all
 * copied as strings when present. Entries are parsed only when success is 1 and message is
 * non-empty. A list that is still empty afterwards toasts the data-not-available string, and any
 * other success value with a message toasts that message. A JSONException stops parsing and only
 * prints a stack trace.
 */
package com.veltevel.controller;

import android.app.Activity;

import com.veltevel.R;
import com.veltevel.listener.ResultControllerListener;
import com.veltevel.model.HomeBeans;
import com.veltevel.utils.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the dashboard response into list, one HomeBeans per item, for the caller to read through getList.
 */
public class HomeController implements ResultControllerListener {

    Activity activity;
    /**
     * The list is never cleared, so each call appends to earlier results. getList returns this
     * same object.
     */
    ArrayList<HomeBeans> list = new ArrayList<>();
    public ResultControllerListener listener;
    private final String TAG = "Home controller";
    /**
     * These keep the last parsed values between calls.
     */
    private String message, success;


    /**
     * Only this constructor sets activity, the field the toasts go through.
     */
    public HomeController(Activity activity) {
        this.activity = activity;
    }


    public HomeController(ResultControllerListener listener) {
        this.listener = listener;
    }


    public ArrayList<HomeBeans> getList() {
        return list;
    }

    /**
     * Does nothing; callers read the parsed beans through getList.
     */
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

            // A response that is not a JSON object throws here, before anything is added.
            JSONObject json = new JSONObject(response);
            AppConstants.printLog(TAG, json.toString());

            // Both keys are required: getString throws when either is missing, and the catch below
            // then leaves list unchanged.
            success = json.getString("success");
            message = json.getString("message");

            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {

                        // A missing responseData key throws once message is non-empty, so no bean
                        // from this answer is added.
                        JSONArray jsonArray = json.getJSONArray("responseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HomeBeans beans = new HomeBeans();
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Twelve keys are read, each optional. For example, an entry with
                            // total_task 5 and no status gets total_task "5" and a default status.
                            if (object.has("total_task")) {
                                beans.total_task = object.getString("total_task");
                            }
                            if (object.has("total_com_task")) {
                                beans.total_com_task = object.getString("total_com_task");
                            }
                            if (object.has("account_balance")) {
                                beans.account_balance = object.getString("account_balance");
                            }
                            if (object.has("balance_history")) {
                                beans.balance_history = object.getString("balance_history");
                            }
                            if (object.has("withdraw_count")) {
                                beans.withdraw_count = object.getString("withdraw_count");
                            }
                            if (object.has("withdraw_history")) {
                                beans.withdraw_history = object.getString("withdraw_history");
                            }
                            if (object.has("task_id")) {
                                beans.task_id = object.getString("task_id");
                            }
                            if (object.has("title")) {
                                beans.title = object.getString("title");
                            }
                            if (object.has("description")) {
                                beans.description = object.getString("description");
                            }
                            if (object.has("button_link")) {
                                beans.button_link = object.getString("button_link");
                            }
                            if (object.has("points")) {
                                beans.points = object.getString("points");
                            }
                            if (object.has("status")) {
                                beans.status = object.getString("status");
                            }

                            // One bean is added per entry, in array order. An entry with none of
                            // the keys still adds a bean with default fields.
                            list.add(beans);
                        }
                    }

                    // The check covers the whole list, so beans from an earlier call suppress this
                    // toast. The text comes through the activity argument, while the toast uses
                    // the field.
                    if (list.size() == 0) {
                        failureCBWithMethod("get-home-data", activity.getResources().getString(R.string.toast_data_not_available));
                    }

                } else if (message != null && message.length() > 0) {
                    // The server's message is toasted as it arrives.
                    failureCBWithMethod("get-home-data", message);
                }

            }

        } catch (JSONException e) {
            // Beans added before the failing entry remain in list.
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        AppConstants.printToast(activity, msg);

    }
}
