/*
 * Turns a point-earning history answer into TasksBeans appended to list. It also records the
 * answer's current_point; both are read back through getList and getcurrent_point. responseData is
 * parsed only when success is 1 and message is non-empty, and a list that is still empty
 * afterwards toasts the data-not-available string. Any other success value that comes with a
 * message toasts that message. A JSONException stops parsing and only prints a stack trace.
 */
package com.veltevel.controller;

import android.app.Activity;

import com.veltevel.R;
import com.veltevel.listener.ResultControllerListener;
import com.veltevel.model.TasksBeans;
import com.veltevel.utils.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the point-earning history into list and keeps the user's current_point.
 */
public class EarningHistoryController implements ResultControllerListener {

    Activity activity;
    /**
     * The list is never cleared, so repeated parses accumulate. getList returns this same object.
     */
    ArrayList<TasksBeans> list = new ArrayList<>();
    public ResultControllerListener listener;
    private final String TAG = "EarningHistory controller";
    private String current_point, message, success;


    /**
     * Only this constructor sets activity, the field every toast here goes through.
     */
    public EarningHistoryController(Activity activity) {
        this.activity = activity;
    }


    public EarningHistoryController(ResultControllerListener listener) {
        this.listener = listener;
    }


    public ArrayList<TasksBeans> getList() {
        return list;
    }

    /**
     * Returns null until an answer has been parsed, and null again after an answer without the
     * key.
     */
    public String getcurrent_point() {
        return current_point;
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
            // Read before success is checked, so a failure answer updates it too. A missing key
            // sets it to null, replacing any earlier value.
            current_point = json.optString("current_point", null);

            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {

                        JSONArray jsonArray = json.getJSONArray("responseData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TasksBeans beans = new TasksBeans();
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Only these five keys are read, each optional; absent ones leave the
                            // bean field at its default.
                            if (object.has("title")) {
                                beans.title = object.getString("title");
                            }
                            if (object.has("completedDate")) {
                                beans.completedDate = object.getString("completedDate");
                            }
                            if (object.has("points")) {
                                beans.points = object.getString("points");
                            }
                            if (object.has("task_image")) {
                                beans.task_image = object.getString("task_image");
                            }
                            if (object.has("isSpecial")) {
                                beans.isSpecial = object.getString("isSpecial");
                            }

                            list.add(beans);
                        }
                    }

                    // The whole list is counted, so beans kept from an earlier call suppress this
                    // toast.
                    if (list.size() == 0) {
                        failureCBWithMethod("point-earning-history", activity.getResources().getString(R.string.toast_data_not_available));
                    }

                } else if (message != null && message.length() > 0) {
                    failureCBWithMethod("point-earning-history", message);
                }

            }

        } catch (JSONException e) {
            // Beans added before a failing entry stay in list, and current_point keeps whatever
            // was read before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        AppConstants.printToast(activity, msg);

    }
}
