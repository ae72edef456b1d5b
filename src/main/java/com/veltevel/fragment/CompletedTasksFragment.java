/*
 * Loads the user's completed tasks each time the view is created. If the network is up, it posts
 * the stored user id and token, passes the reply to the completed-task controller, and fills the
 * list from the controller's parsed result. The list is shown only when the controller returns at
 * least one item. The request and progress dialog are kept in fields so that onDestroyView can
 * cancel the call and dismiss the dialog.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.veltevel.adapter.CompletedAdapter;
import com.veltevel.controller.CompletedTaskController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.model.TasksBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompletedTasksFragment extends Fragment {

    private Activity activity;
    private CompletedAdapter adapter;
    private CompletedTaskController controller;
    private CustomProgressDialog progressDialog;

    /**
     * The call that fills this screen, kept so that leaving it cancels the call.
     */
    private StringRequest request;

    private RegisterBeans beans;
    private DBHelper dbHelper;
    RecyclerView rvCompleted;

    private String TAG = "CompletedTasksFragment";

    public CompletedTasksFragment() {
    }

    public static CompletedTasksFragment getInstance() {
        return new CompletedTasksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored record is read again for each new view; getParams later takes the user id and
        // token from it.
        activity = getActivity();
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        AppConstants.setLang(activity, beans.language);

        View view = inflater.inflate(R.layout.fragment_completed_tasks, container, false);
        rvCompleted = view.findViewById(R.id.rv_completed);

        controller = new CompletedTaskController(activity);
        // The layout manager is set here, before any adapter exists. Nested scrolling is turned
        // off so the list does not join a parent's nested scrolling.
        rvCompleted.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvCompleted.setNestedScrollingEnabled(false);
        progressDialog = new CustomProgressDialog(activity, "");

        // Without network, no request is made, the request field stays null, and the list stays
        // empty for this view.
        if (AppConstants.isNetworkAvailable(activity)) {
            getCompletedTaskAPICalling();
        }
        return view;
    }

    private void getCompletedTaskAPICalling() {
        // This map only feeds the log lines. The body actually sent comes from getParams below,
        // which builds a fresh map when Volley needs it.
        Map<String, String> params = new HashMap<>();
        params.put("userid", beans.user_id);
        params.put("token", beans.token);
        Log.e("test19273", "        +="+beans.user_id);
        AppConstants.printLog(TAG, "" + params.keySet());
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/get-completed-task.php");
        showProgressDialog();
        Log.e("test847294", "      url  +="+AppConstants.BASE_URL + "app/get-completed-task.php");
        Log.e("test847294", "      url  +="+params.keySet());
        // The request is stored in the field before it is queued, so onDestroyView can cancel it
        // while it is loading.
        request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/get-completed-task.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        Log.e("test847294", "      res  +="+response);
                        // The controller parses the reply first, and getList is read only after
                        // that call returns.
                        controller.successCBWithMethod("get-completed-task", response, true, activity);
                        // A null or empty list skips setData, so the RecyclerView keeps no adapter
                        // and shows no rows.
                        if (controller.getList() != null && controller.getList().size() > 0) {
                            setData(controller.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                // On failure only the toast appears, and the list stays as it was.
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("test19273", "        +===+");
                Map<String, String> params = new HashMap<>();
                Log.e("test19273", "        +="+beans.user_id);
                params.put("userid", beans.user_id);
                Log.e("test19273", "        +="+beans.user_id);
                params.put("token", beans.token);
                Log.e("test19273", "        +="+beans.user_id);
                Log.e("test19273", "      +==  +="+params.keySet());
                Log.e("test847294", "      res  +="+params.keySet());
                AppConstants.printLog(TAG, "" + params.keySet());
                Log.e("test19273", "        +===+");
                return params;
            }
        };
        // never answered from the cache, so the list is always fetched fresh
        request.setShouldCache(false);
        // The request is queued under the "get-completed-task" tag.
        AppSingleton.getInstance(activity).addToRequestQueue(request, "get-completed-task");
    }

    private void setData(ArrayList<TasksBeans> list) {
        Log.e("test19371", "       " + list.size());
        // Each call builds a new adapter from the given list and replaces any earlier one rather
        // than merging items.
        adapter = new CompletedAdapter(activity, list);
        rvCompleted.setAdapter(adapter);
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
        // The request is null when there was no network at creation, because nothing was ever
        // queued.
        if (request != null) {
            request.cancel();
        }
        // Volley delivers no callback for a cancelled request, so the response listener will not
        // close the dialog; that is why it is closed here.
        dismissProgressDialog();
    }
}
