/*
 * Builds the home dashboard. When the view is created and a network is available, it posts the
 * stored user id and token to get-home-data, lets HomeController parse the reply, and copies the
 * first parsed HomeBeans into six counter views and a hidden message card. Every card except the
 * account balance card swaps in another fragment through BaseActivity.replaceFragments. The card's
 * points button posts a task-completed-request for the task held in beansHome, then opens that
 * item's button_link in a browser. The home request is kept in a field so onDestroyView can cancel
 * it, and both calls share one progress dialog.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.activity.BaseActivity;
import com.veltevel.adapter.HomeAdapter;
import com.veltevel.controller.HomeController;
import com.veltevel.controller.MessageController;
import com.veltevel.model.HomeBeans;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView rvHome;
    private HomeAdapter homeAdapter;
    private CustomTextView txtTasksCounter;
    private CustomTextView txtTaskTitle;
    private CustomTextView txtTitleTasksCounter;
    private CustomTextView txtCompleteTasksCounter;
    private CustomTextView txtCompleteTaskTitle;
    private CustomTextView txtTitleCompleteTasksCounter;
    private CustomTextView txtAccountBal;
    private CustomTextView txtAccountBalTitle;
    private CustomTextView txtTitleAccountBalCounter;
    private CustomTextView txtBalHistoryCounter;
    private CustomTextView txtBalHistoryTitle;
    private CustomTextView txtTitleBalHistoryCounter;
    private CustomTextView txtWithdraw;
    private CustomTextView txtWithdrawTitle;
    private CustomTextView txtTitleWithdrawCounter;
    private CustomTextView txtWithdrawHistoryCounter;
    private CustomTextView txtWithdrawHistoryTitle;
    private CustomTextView txtTitleWithdrawHistoryCounter;
    private Activity activity;
    private RegisterBeans beans;
    private HomeController controller;
    private DBHelper dbHelper;
    /**
     * First item of the latest home reply, and null until a reply with items arrives. The points
     * button later reads its task id, status and link.
     */
    HomeBeans beansHome;
    private CustomProgressDialog progressDialog;

    /**
     * The call that fills this screen, kept so that leaving it cancels the call.
     */
    private StringRequest request;

    /**
     * Message card, hidden in findViews and shown only once home data has been set.
     */
    private CardView dialog;
    private CustomTextView txtDialogTitle;
    private CustomTextView txtMessage;
    private CustomTextView btnPoint;
    /**
     * Navigation cards, each told apart by reference in onClick.
     */
    private CardView llTasks, llCompletedTask, llBalHistory, llAccountBal, llWithdrawHistory, llWithdrawPayment;

    /**
     * Binds every view and wires the six cards and the points button to this fragment's onClick.
     * It must run before setData, which writes into these views.
     */
    private void findViews(View view) {

        txtTasksCounter = view.findViewById(R.id.txt_tasks_counter);
        txtTaskTitle = view.findViewById(R.id.txt_task_title);
        txtTitleTasksCounter = view.findViewById(R.id.txt_title_tasks_counter);
        txtCompleteTasksCounter = view.findViewById(R.id.txt_complete_tasks_counter);
        txtCompleteTaskTitle = view.findViewById(R.id.txt_complete_task_title);
        txtTitleCompleteTasksCounter = view.findViewById(R.id.txt_title_complete_tasks_counter);
        txtAccountBal = view.findViewById(R.id.txt_account_bal);
        txtAccountBalTitle = view.findViewById(R.id.txt_account_bal_title);
        txtTitleAccountBalCounter = view.findViewById(R.id.txt_title_account_bal_counter);
        txtBalHistoryCounter = view.findViewById(R.id.txt_bal_history_counter);
        txtBalHistoryTitle = view.findViewById(R.id.txt_bal_history_title);
        txtTitleBalHistoryCounter = view.findViewById(R.id.txt_title_bal_history_counter);
        txtWithdraw = view.findViewById(R.id.txt_withdraw);
        txtWithdrawTitle = view.findViewById(R.id.txt_withdraw_title);
        txtTitleWithdrawCounter = view.findViewById(R.id.txt_title_withdraw_counter);
        txtWithdrawHistoryCounter = view.findViewById(R.id.txt_withdraw_history_counter);
        txtWithdrawHistoryTitle = view.findViewById(R.id.txt_withdraw_history_title);
        txtTitleWithdrawHistoryCounter = view.findViewById(R.id.txt_title_withdraw_history_counter);
        dialog = view.findViewById(R.id.dialog);
        // Starts hidden, and stays hidden if the request fails, returns no items, or is skipped
        // for lack of network.
        dialog.setVisibility(LinearLayout.GONE);
        txtDialogTitle = view.findViewById(R.id.txt_dialog_title);
        txtMessage = view.findViewById(R.id.txt_message);
        btnPoint = view.findViewById(R.id.btn_point);
        llTasks = view.findViewById(R.id.ll_tasks);
        llCompletedTask = view.findViewById(R.id.ll_completed_task);
        llBalHistory = view.findViewById(R.id.ll_bal_history);
        llAccountBal = view.findViewById(R.id.ll_bal_account);
        llWithdrawHistory = view.findViewById(R.id.ll_withdraw_history);
        llWithdrawPayment = view.findViewById(R.id.ll_withdraw_payment);
        btnPoint.setOnClickListener(this);
        llTasks.setOnClickListener(this);
        llCompletedTask.setOnClickListener(this);
        llBalHistory.setOnClickListener(this);
        llAccountBal.setOnClickListener(this);
        llWithdrawHistory.setOnClickListener(this);
        llWithdrawPayment.setOnClickListener(this);
    }

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // beans must be loaded here, because getParams reads user_id and token from it when Volley
        // builds the request body.
        dbHelper = DBHelper.getInstance(activity = getActivity());
        beans = dbHelper.getRegisterData();
        AppConstants.setLang(activity, beans.language);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        controller = new HomeController(activity);
        progressDialog = new CustomProgressDialog(activity, "");
        findViews(view);
        // Without a network no request or dialog is started, and the counters keep their layout
        // text.
        if (AppConstants.isNetworkAvailable(activity)) {
            apiCalling();
        }
        return view;
    }

    private void apiCalling() {
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/get-home-data.php");
        showProgressDialog();
        // Stored in the field, unlike the task-completed call, so onDestroyView can cancel it.
        request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/get-home-data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("test12324", "         " + response);
                AppConstants.printLog(TAG, response);
                dismissProgressDialog();
                // The controller parses the reply first. setData runs only when that parse yields
                // at least one item, so an empty or failed parse leaves the screen as it was.
                controller.successCBWithMethod("get-home-data", response, true, activity);
                if (controller.getList() != null && controller.getList().size() > 0) {
                    setData(controller.getList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only userid and token are sent for the home data.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", beans.user_id);
                map.put("token", beans.token);
                Log.e("test12324", "         " + map.keySet());
                return map;
            }
        };
        // Queued under the tag get-home-data in the app-wide queue obtained from AppSingleton.
        AppSingleton.getInstance(activity).addToRequestQueue(request, "get-home-data");

    }

    /**
     * Only list.get(0) is shown. Each counter falls back to "0" when its value is null or empty:
     * total_task "" shows 0, while "12" shows 12. Title, description and points are set only when
     * non-empty; otherwise the layout text stays.
     */
    private void setData(ArrayList<HomeBeans> list) {
        if (list != null && list.size() > 0) {
            beansHome = list.get(0);
            if (beansHome != null) {
                if (beansHome.total_task != null && beansHome.total_task.length() > 0) {
                    txtTasksCounter.setText(beansHome.total_task);
                } else {
                    txtTasksCounter.setText("0");
                }
                if (beansHome.total_com_task != null && beansHome.total_com_task.length() > 0) {
                    txtCompleteTasksCounter.setText(beansHome.total_com_task);
                } else {
                    txtCompleteTasksCounter.setText("0");
                }
                // account_balance is written to the balance card's title counter view, not to
                // txtAccountBal.
                if (beansHome.account_balance != null && beansHome.account_balance.length() > 0) {
                    txtTitleAccountBalCounter.setText(beansHome.account_balance);
                } else {
                    txtTitleAccountBalCounter.setText("0");
                }
                // Like every card's value, balance_history goes into its own card's
                // txtTitle...Counter view, and withdraw_history into the withdraw-history card's.
                if (beansHome.balance_history != null && beansHome.balance_history.length() > 0) {
                    txtTitleBalHistoryCounter.setText(beansHome.balance_history);
                } else {
                    txtTitleBalHistoryCounter.setText("0");
                }
                // withdraw_count fills the withdraw-payment card's counter, which has its own zero
                // fallback.
                if (beansHome.withdraw_count != null && beansHome.withdraw_count.length() > 0) {
                    txtTitleWithdrawCounter.setText(beansHome.withdraw_count);
                } else {
                    txtTitleWithdrawCounter.setText("0");
                }
                if (beansHome.withdraw_history != null && beansHome.withdraw_history.length() > 0) {
                    txtTitleWithdrawHistoryCounter.setText(beansHome.withdraw_history);
                } else {
                    txtTitleWithdrawHistoryCounter.setText("0");
                }
                // The card is revealed before its texts are set, whether or not title, description
                // or points are present.
                dialog.setVisibility(LinearLayout.VISIBLE);
                if (beansHome.title != null && beansHome.title.length() > 0) {
                    txtDialogTitle.setText(beansHome.title);
                }
                if (beansHome.description != null && beansHome.description.length() > 0) {
                    // description is parsed as HTML, so its tags become styled text instead of
                    // appearing literally.
                    txtMessage.setText(Html.fromHtml(beansHome.description));
                }
                if (beansHome.points != null && beansHome.points.length() > 0) {
                    btnPoint.setText(beansHome.points);
                }
            }
        }
    }

    /**
     * Skipped when the dialog is null or already showing, so the two requests never stack a second
     * show.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is null or already hidden, so every listener can call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch casts the host to BaseActivity, so this fragment must be hosted by one. The
        // string passed with each fragment is its screen title resource.
        if (v == llTasks) {
            ((BaseActivity) getActivity()).replaceFragments(TasksFragment.getInstance(), getResources().getString(R.string.str_tasks));
        } else if (v == llCompletedTask) {
            ((BaseActivity) getActivity()).replaceFragments(CompletedTasksFragment.getInstance(), getResources().getString(R.string.str_title_completed_tasks));
        } else if (v == llBalHistory) {
            ((BaseActivity) getActivity()).replaceFragments(EarningHistoryFragment.getInstance(), getResources().getString(R.string.str_balance_history));
        } else if (v == llAccountBal) {
            // The account balance card has no action.
        } else if (v == llWithdrawHistory) {
            ((BaseActivity) getActivity()).replaceFragments(WithdrawHistoryFragment.getInstance(), getResources().getString(R.string.str_title_withdraw_history));
        } else if (v == llWithdrawPayment) {
            ((BaseActivity) getActivity()).replaceFragments(WithdrawPaymentFragment.getInstance(), getResources().getString(R.string.str_title_withdraw_payment));
        } else if (v == btnPoint) {
            // The points button sends only when a network is available; otherwise the tap does
            // nothing.
            if (AppConstants.isNetworkAvailable(activity)) {
                getCompletedTaskAPICalling();
            }
        }
    }

    /**
     * Re-reads the stored record before sending, so the latest user id and token are used. The
     * local MessageController shadows the HomeController field and parses only this reply.
     * beansHome must already hold an item from a home reply, since its task id, status and link
     * are read here.
     */
    private void getCompletedTaskAPICalling() {
        final MessageController controller = new MessageController(activity);
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/task-completed-request.php");
        showProgressDialog();
        // Kept local, so onDestroyView does not cancel this request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/task-completed-request.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG, response);
                dismissProgressDialog();
                // The browser is opened after the controller handles the reply, whatever that
                // reply holds.
                controller.successCBWithMethod("task-completed-request", response, true, activity);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + beansHome.button_link));
                activity.startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("HomeFragment", "      taskss");
                Log.e("HomeFragment", "      " + beans.user_id);
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", beans.user_id);
                map.put("token", beans.token);
                // taskid and is_special both come from the shown HomeBeans; is_special carries its
                // status field.
                map.put("taskid", beansHome.task_id);
                map.put("is_special", beansHome.status);
                AppConstants.printLog(TAG, "" + map.keySet());
                return map;
            }
        };
        // Queued under the tag task-completed-request in the same app-wide queue.
        AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "task-completed-request");
    }

    /**
     * Leaving the screen, or turning it, drops the call still loading and the dialog; a new view
     * asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Volley does not deliver a response for a cancelled request, so setData will not write
        // into views that are gone. That is also why the dialog must be dismissed here rather than
        // in a listener.
        if (request != null) {
            request.cancel();
        }
        dismissProgressDialog();
    }
}
