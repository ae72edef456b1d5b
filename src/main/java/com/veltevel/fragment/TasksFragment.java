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
import com.veltevel.adapter.TaskAdapter;
import com.veltevel.controller.TaskController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.model.TasksBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's tasks fetched from the server in a vertical list.
 */
public class TasksFragment extends Fragment {

    private Activity activity;

    private String TAG = "TasksFragment";

    private RegisterBeans beans;

    private DBHelper dbHelper;

    private CustomProgressDialog progressDialog;

    private TaskController controller;

    private RecyclerView rvTask;

    /**
     * The call that fills this screen, kept so that leaving it cancels the call.
     */
    private StringRequest sr;

    public TasksFragment() {
        // Required empty public constructor
    }

    public static TasksFragment getInstance() {
        return new TasksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // Applied before inflating so the layout's strings resolve in the stored language.
        AppConstants.setLang(activity,beans.language);
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);

        //Object of class TaskController
        controller = new TaskController(activity);

        //Object of CustomProgressDialog
        progressDialog = new CustomProgressDialog(activity, "");

        //Initialize Views
        rvTask = view.findViewById(R.id.rv_task);

        //Check network is available or not
        if (AppConstants.isNetworkAvailable(activity)) {
            AppConstants.printLog("test137204",TAG+"para  calling");
            getTaskAPICalling();
        }

        return view;
    }

    //Method for getTask APi calling
    private void getTaskAPICalling() {
        AppConstants.printLog("test137204",TAG+"para  in      calling");
        Log.e("test137204","       "+beans.user_id);
        final String url = AppConstants.BASE_URL + "app/get-task.php";
        AppConstants.printLog(TAG,url);

        //Progress show
        showProgressDialog();
        //Request of API by Volley
        sr = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("test137204","       "+response);

                AppConstants.printLog(TAG, response);

                //Progress dismiss
                dismissProgressDialog();

                //Pass the response of API in controller
                controller.successCBWithMethod("get-task",response,true,activity);

                // An empty or missing list leaves the RecyclerView without an adapter, so any old
                // rows stay on screen.
                if (controller.getList()!=null && controller.getList().size()>0){
                    //Call the setData for show data in RecyclerView
                    setData(controller.getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Progress dismiss
                dismissProgressDialog();

                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            // Runs on Volley's thread when the request is sent, so it reads the token current at
            // that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //adding the parameters of the Post request
                Map<String, String> params = new HashMap<>();

                Log.e("test137204","       "+beans.user_id);

                params.put("userid", beans.user_id);
                params.put("token", beans.token);

                AppConstants.printLog("test137204",TAG+"para "+params.keySet());
                AppConstants.printLog(TAG,TAG+"para "+params.keySet());

                return params;
            }
        };
        //adding the request to request que of Volley singleton class
        AppSingleton.getInstance(activity).addToRequestQueue(sr, "get-task");
    }

    //Method for show data in RecyclerView
    private void setData(ArrayList<TasksBeans> tasksBeansArrayList) {
        TaskAdapter taskAdapter = new TaskAdapter(activity,tasksBeansArrayList);
        rvTask.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        // Turned off so the list scrolls together with an enclosing scrolling parent.
        rvTask.setNestedScrollingEnabled(false);
        rvTask.setAdapter(taskAdapter);
    }

    //Method for progressDialog show
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //Method for progressDialog dismiss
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
        if (sr != null) {
            sr.cancel();
        }
        dismissProgressDialog();
    }
}
