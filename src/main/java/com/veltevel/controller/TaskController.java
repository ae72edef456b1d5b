/*
 * Turns a get-task reply into TasksBeans objects. When success is "1" and the message is
 * non-empty, each object in the responseData array is read into a bean and appended to list, which
 * callers read through getList. If the list is still empty afterwards, the data-not-available
 * string is toasted. A non-empty success value other than "1" toasts the server message, and
 * onSuccess is empty, so successful replies stay silent.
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

public class TaskController implements ResultControllerListener {

    Activity activity;
    /**
     * Created with the controller and only appended to by successCBWithMethod, so entries from
     * earlier replies stay unless setList replaces the list.
     */
    ArrayList<TasksBeans> list = new ArrayList<>();
    public ResultControllerListener listener;
    private final String TAG = "Task controller";
    private String message, success;


    public TaskController(Activity activity) {
        this.activity = activity;
    }


    public TaskController(ResultControllerListener listener) {
        this.listener = listener;
    }


    public ArrayList<TasksBeans> getList() {
        return list;
    }

    public void setList(ArrayList<TasksBeans> list) {
        this.list = list;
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

            // No visible effect, as onSuccess is empty here.
            onSuccess(methodName, message);

            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    // With an empty message, no entries are added and the size check below decides
                    // whether a toast appears.
                    if (message != null && message.length() > 0) {

                        // getJSONArray never returns null; it throws JSONException when
                        // responseData is missing or not an array, ending the method without a
                        // toast.
                        JSONArray jsonArray = json.getJSONArray("responseData");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                TasksBeans tasksBeans = new TasksBeans();
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Absent keys leave the bean's default. Values are read as
                                // strings, so a numeric points of 25 becomes "25".
                                if (object.has("taskId")) {
                                    tasksBeans.taskId = object.getString("taskId");
                                }
                                if (object.has("title")) {
                                    tasksBeans.title = object.getString("title");
                                }
                                if (object.has("description")) {
                                    tasksBeans.description = object.getString("description");
                                }
                                if (object.has("points")) {
                                    tasksBeans.points = object.getString("points");
                                }
                                if (object.has("isSpecial")) {
                                    tasksBeans.isSpecial = object.getString("isSpecial");
                                }
                                if (object.has("link")) {
                                    tasksBeans.link = object.getString("link");
                                }
                                if (object.has("task_image")) {
                                    tasksBeans.task_image = object.getString("task_image");
                                }
                                if (object.has("createdDate")) {
                                    tasksBeans.createdDate = object.getString("createdDate");
                                }

                                // With 3 array entries and an empty list beforehand, list ends
                                // with 3 beans.
                                list.add(tasksBeans);
                            }

                        }
                    }

                    // setList passes the same list back, so the field is unchanged; the else
                    // branch fires only when the list is empty, counting earlier replies' entries
                    // too.
                    if (list != null && list.size() > 0) {
                        setList(list);
                    } else {
                        failureCBWithMethod("get-task", activity.getResources().getString(R.string.toast_data_not_available));
                    }

                } else if (message != null && message.length() > 0) {
                    // Server-side failures show the server's own message rather than the resource
                    // string.
                    failureCBWithMethod("get-task", message);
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
