/*
 * Loads the user's point-earning history each time the view is created. If the network is up, it
 * posts the stored user id and token, lets the earning-history controller parse the reply, then
 * fills the list and the current-point text from what the controller returns. Each part is updated
 * only when its value is non-empty; otherwise that view keeps its layout defaults. The request and
 * dialog are kept in fields so that onDestroyView can cancel and dismiss them.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.adapter.EarningHistoryAdapter;
import com.veltevel.controller.EarningHistoryController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.model.TasksBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EarningHistoryFragment extends Fragment {

    private Activity activity;
    private RecyclerView rvHistory;
    private CustomTextView txtPoint;
    private RegisterBeans beans;
    private DBHelper dbHelper;
    private EarningHistoryController controller;
    private CustomProgressDialog progressDialog;

    /**
     * The call that fills this screen, kept so that leaving it cancels the call.
     */
    private StringRequest request;

    private String TAG = "EarningHistoryFragment";

    public EarningHistoryFragment() {
    }

    public static EarningHistoryFragment getInstance() {
        return new EarningHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // The stored language is applied before inflation, and the record also supplies the id and
        // token used in getParams.
        AppConstants.setLang(activity, beans.language);

        View view = inflater.inflate(R.layout.fragment_earning_history, container, false);

        rvHistory = view.findViewById(R.id.rv_history);
        txtPoint = view.findViewById(R.id.txt_point);
        controller = new EarningHistoryController(activity);
        // One dialog is made per view and shared by show and dismiss.
        progressDialog = new CustomProgressDialog(activity, "");

        // Without network nothing is requested, and the request field stays null.
        if (AppConstants.isNetworkAvailable(activity)) {
            getDataAPICalling();
        }

        return view;
    }

    private void getDataAPICalling() {
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/point-earning-history.php");
        showProgressDialog();

        // The request is assigned to the field before it is queued, so onDestroyView can cancel
        // it.
        request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/point-earning-history.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        // The controller parses the reply first, and both getList and
                        // getcurrent_point are read only after that call.
                        controller.successCBWithMethod("point-earning-history", response, true, activity);
                        // A null or empty list skips setData, leaving the RecyclerView with no
                        // layout manager or adapter.
                        if (controller.getList() != null && controller.getList().size() > 0) {
                            setData(controller.getList());
                        }
                        // The point text is replaced only when the controller gives a non-empty
                        // string, so an empty value keeps the layout's text.
                        if (controller.getcurrent_point() != null && controller.getcurrent_point().length() > 0) {
                            txtPoint.setText(controller.getcurrent_point());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                // On failure neither the list nor the point text changes; only the toast appears.
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is rebuilt each time Volley asks for the body. Only its keys are logged.
                Map<String, String> params = new HashMap<>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                AppConstants.printLog(TAG, "" + params.keySet());
                return params;
            }
        };
        // The request is queued under the "point-earning-history" tag.
        AppSingleton.getInstance(activity).addToRequestQueue(request, "point-earning-history");
    }

    private void setData(ArrayList<TasksBeans> list) {
        EarningHistoryAdapter adapter = new EarningHistoryAdapter(activity, list);
        // The layout manager and scrolling setting are applied on each data arrival, together with
        // a new adapter built from the list.
        rvHistory.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvHistory.setNestedScrollingEnabled(false);
        rvHistory.setAdapter(adapter);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Leaving the screen, or turning it, drops the call still loading and the dialog; a new view
     * asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null here means no request was ever made for this view.
        if (request != null) {
            request.cancel();
        }
        // A cancelled Volley request delivers no callback, so this is the only place the dialog
        // gets closed when leaving mid-load.
        dismissProgressDialog();
    }
}
