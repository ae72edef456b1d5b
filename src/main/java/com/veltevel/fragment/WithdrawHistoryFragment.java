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
import com.veltevel.adapter.WithdrawHistoryAdapter;
import com.veltevel.controller.WithDrawHistoryController;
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
 * Shows the user's withdrawal history from the server; rows use TasksBeans, the same model as the
 * task list.
 */
public class WithdrawHistoryFragment extends Fragment {

    private Activity activity;

    private String TAG = WithdrawHistoryFragment.class.getSimpleName();

    private RecyclerView rvHistory;

    private WithDrawHistoryController controller;

    private CustomProgressDialog progressDialog;

    private DBHelper dbHelper;

    private RegisterBeans beans;

    /**
     * The call that fills this screen, kept so that leaving it cancels the call.
     */
    private StringRequest sr;

    public WithdrawHistoryFragment() {
        // Required empty public constructor
    }

    public static WithdrawHistoryFragment getInstance() {
        return new WithdrawHistoryFragment();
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
        View view = inflater.inflate(R.layout.fragment_withdraw_history, container, false);

        //Initialize Views
        rvHistory = view.findViewById(R.id.rv_history);

        //Object of class WithDrawHistoryController
        controller = new WithDrawHistoryController(activity);

        //Object of CustomProgressDialog class
        progressDialog = new CustomProgressDialog(activity, "");

        //Check network is available or not
        if (AppConstants.isNetworkAvailable(activity)) {
            //call the get data api
            getDataAPICalling();
        }

        return view;
    }

    //Method for get data API calling
    private void getDataAPICalling() {
        String url = AppConstants.BASE_URL + "app/withdraw-payment-history.php";
        AppConstants.printLog(TAG,url);

        //Show progress
        showProgressDialog();

        //Request of API
        sr = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG,response);

                //Dismiss progress
                dismissProgressDialog();

                //Pass response of API in WithDrawHistoryController
                controller.successCBWithMethod("withdraw-payment-history",response,true,activity);

                // No entries means no adapter is set, so the screen stays blank.
                if (controller.getList()!=null && controller.getList().size()>0){
                    //call method for set data in RecyclerView
                    setData(controller.getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismiss progress
                dismissProgressDialog();

                AppConstants.printLog(TAG,error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                // HashMap allows null values, so a missing user id or token reaches Volley's
                // encoding step rather than failing here.
                params.put("userid",beans.user_id);
                params.put("token", beans.token);

                AppConstants.printLog(TAG,""+params.keySet());

                return params;
            }
        };
        //adding the request to request que of Volley singleton class
        AppSingleton.getInstance(activity).addToRequestQueue(sr,"withdraw-payment-history");
    }

    //Method for set data in RecyclerView
    private void setData(ArrayList<TasksBeans> tasksBeansArrayList) {
        WithdrawHistoryAdapter withdrawHistoryAdapter = new WithdrawHistoryAdapter(activity,tasksBeansArrayList);
        rvHistory.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        rvHistory.setNestedScrollingEnabled(false);
        rvHistory.setAdapter(withdrawHistoryAdapter);
    }

    //Method for progress show
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //Method for progress dismiss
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
