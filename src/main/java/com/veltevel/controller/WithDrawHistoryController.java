/*
 * Turns a withdraw-payment-history reply into a list of TasksBeans, one per withdrawal, with
 * currency, points, status, status message, payment method, gift-card code and date. When success
 * is "1" and the message is non-empty, successCBWithMethod appends one bean per responseData entry
 * to list, which getList returns. An empty list afterwards toasts the data-not-available string. A
 * non-empty success value other than "1" toasts the server message, and onSuccess is empty, so
 * successful replies stay silent.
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

public class WithDrawHistoryController implements ResultControllerListener {

    Activity activity;
    /**
     * Holds withdrawal entries in the TasksBeans model. Each successful reply appends to it and
     * nothing here clears it, so earlier entries remain.
     */
    ArrayList<TasksBeans> list = new ArrayList<>();
    public ResultControllerListener listener;
    private final String TAG = "WithDrawHistory controller";
    private String current_point, message, success;


    public WithDrawHistoryController(Activity activity) {
        this.activity = activity;
    }


    public WithDrawHistoryController(ResultControllerListener listener) {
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

            // No visible effect: onSuccess has an empty body in this class.
            onSuccess(methodName, message);

            if (success != null && success.length() > 0) {

                if (success.equalsIgnoreCase("1")) {

                    if (message != null && message.length() > 0) {

                        // Throws JSONException when responseData is missing or not an array; the
                        // catch only prints the trace, so no toast is shown.
                        JSONArray jsonArray = json.getJSONArray("responseData");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                TasksBeans withDrawBeans = new TasksBeans();
                                JSONObject object = jsonArray.getJSONObject(i);

                                // Each key is copied only if present, e.g.
                                // {"currency":"EUR","points":"500"} fills just those two fields.
                                if (object.has("currency")) {
                                    withDrawBeans.currency = object.getString("currency");
                                }
                                if (object.has("points")) {
                                    withDrawBeans.points = object.getString("points");
                                }

                                if (object.has("status")) {
                                    withDrawBeans.status = object.getString("status");
                                }

                                if (object.has("status_msg")) {
                                    withDrawBeans.status_msg = object.getString("status_msg");
                                }

                                if (object.has("payment_method")) {
                                    withDrawBeans.payment_method = object.getString("payment_method");
                                }

                                if (object.has("giftcard_code")) {
                                    withDrawBeans.giftcard_code = object.getString("giftcard_code");
                                }

                                if (object.has("date")) {
                                    withDrawBeans.date = object.getString("date");
                                }

                                if (object.has("points")) {
                                    withDrawBeans.points = object.getString("points");
                                }
                                // One bean per array entry, added in the server's order.
                                list.add(withDrawBeans);
                            }

                        }

                    }

                    // The check counts entries from earlier replies too, so the not-available
                    // toast appears only if the list is empty after this reply.
                    if (list != null && list.size() > 0) {
                        setList(list);
                    } else {
                        failureCBWithMethod("withdraw-payment-history", activity.getResources().getString(R.string.toast_data_not_available));
                    }

                } else if (message != null && message.length() > 0) {
                    // A failed reply shows the server's message under the same label.
                    failureCBWithMethod("withdraw-payment-history", message);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String msg) {
        // The method name is ignored; every failure is toasted with the activity field, which is
        // null when the listener constructor was used.
        AppConstants.printToast(activity, msg);

    }
}
