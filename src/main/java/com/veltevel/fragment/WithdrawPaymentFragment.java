/*
 * Shows the user's point balance and a list of point entries, and lets the user ask to withdraw
 * points by bank transfer, PayPal or gift card. When the view is created it reads the stored
 * registration record. If a network is available, it then sends two POST calls through the shared
 * request queue: one fills the balance text and the other fills the list. Each payment button
 * opens its own dialog, checks that dialog's fields in order, and then has apiCalling post a
 * withdraw request with the balance text, the payment type and the device's Wi-Fi IP. One progress
 * dialog is shared by all calls, and onDestroyView cancels the two loading calls.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.Widgets.CustomEditText;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.activity.BaseActivity;
import com.veltevel.adapter.WithdrawPointAdapter;
import com.veltevel.controller.MessageController;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPaymentFragment extends Fragment implements View.OnClickListener {
    private String TAG = "WithdrawPaymentFragment";
    private Activity activity;
    private DBHelper dbHelper;
    /**
     * Registration record read from the local database each time the view is created; its user_id
     * and token go into the body of every call, and its language is applied before inflating.
     */
    private RegisterBeans beans;

    RecyclerView rvPoint;

    private CustomButton btnGiftCard, btnBankPay, btnPayPal;

    /**
     * One progress dialog shared by all three calls; because the helpers only toggle it, whichever
     * response arrives first closes it even while another call is still loading.
     */
    private CustomProgressDialog progressDialog;

    /**
     * The calls that fill this screen, kept so that leaving it cancels them.
     */
    private StringRequest pointsRequest, listRequest;

    //Declare Controller
    private WithDrawHistoryController controller;
    /**
     * This field instance is used only by the withdraw call; the points call builds a local
     * controller of its own.
     */
    private MessageController msgcontroller;
    private CustomTextView txtPoints, txtConvert;
    /**
     * Last non-empty list handed to the adapter by setData.
     */
    ArrayList<TasksBeans> list;
    String current_point;

    /**
     * Returns a new fragment with no arguments each time; all state is built in onCreateView.
     */
    public static WithdrawPaymentFragment getInstance() {
        return new WithdrawPaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached activity is used by every callback, dialog and request below, so they all
        // belong to the activity the view was last created in.
        activity = getActivity();
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();

        AppConstants.setLang(activity, beans.language);
        View view = inflater.inflate(R.layout.fragment_withdraw_payment, container, false);

        // Built before the calls below, because each of them shows it at once.
        progressDialog = new CustomProgressDialog(activity, "");

        //Initilaze Controller
        controller = new WithDrawHistoryController(activity);
        msgcontroller = new MessageController(activity);

        rvPoint = view.findViewById(R.id.rv_point);
        txtPoints = view.findViewById(R.id.txt_points);
        txtConvert = view.findViewById(R.id.txt_convert);
        btnGiftCard = view.findViewById(R.id.btn_gift_card);
        btnBankPay = view.findViewById(R.id.btn_bank_pal);
        btnPayPal = view.findViewById(R.id.btn_paypal);

        //Check Internet Connecction
        if (AppConstants.isNetworkAvailable(activity)) {
            getCurrentAPICalling();
            getDataAPICalling();
        }
        btnBankPay.setOnClickListener(this);
        btnPayPal.setOnClickListener(this);
        btnGiftCard.setOnClickListener(this);

        if (current_point != null && current_point.length() > 0) {
            txtPoints.setText(current_point);
        }

        return view;
    }

    // API calling
    private void getCurrentAPICalling() {
        // Initilaze controller message
        final MessageController msgcontroller = new MessageController(activity);

        final String url = AppConstants.BASE_URL + "app/get-user-points.php";
        AppConstants.printLog(TAG, url);
        showProgressDialog();
        pointsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG, response);
                dismissProgressDialog();
                // The response must parse as a JSON object; if it does not, the catch only logs it
                // and the balance text is left as it was, although the progress dialog has already
                // been dismissed.
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                    AppConstants.printLog(TAG, jsonObj.toString());

                    AppConstants.printLog(TAG, response);
                    dismissProgressDialog();

                    // Success Callback message controller's success method
                    msgcontroller.successCBWithMethod("get_current_point", response, true, activity);

                    // A missing or empty point value shows 0, and apiCalling refuses to send "0"
                    // as a withdraw amount.
                    if (msgcontroller.getCurrent_point() != null && msgcontroller.getCurrent_point().length() > 0) {

                        txtPoints.setText(msgcontroller.getCurrent_point());
                    } else {
                        txtPoints.setText("0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the balance text keeps its previous value; only a toast is shown.
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for these form fields when it builds the POST body; only the key
                // names are logged, never the values.
                Map<String, String> params = new HashMap<>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                AppConstants.printLog(TAG, params.keySet() + "");
                return params;
            }
        };
        // The tag matches the method name handed to the controller in the response.
        AppSingleton.getInstance(activity).addToRequestQueue(pointsRequest, "get_current_point");
    }

    private void getDataAPICalling() {
        final String url = AppConstants.BASE_URL + "app/get-list.php";
        AppConstants.printLog(TAG, url);
        showProgressDialog();
        listRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG, response);
                dismissProgressDialog();

                // No JSON parsing happens here; the controller takes the raw text and builds the
                // list itself.
                controller.successCBWithMethod("get-list", response, true, activity);

                // A null or empty list skips setData, so the recycler keeps whatever it showed
                // before, or nothing on first load.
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
                Map<String, String> params = new HashMap<>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                AppConstants.printLog(TAG, params.keySet() + "");
                return params;
            }
        };
        AppSingleton.getInstance(activity).addToRequestQueue(listRequest, "get-list");
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the three button fields; clicks from any other view are
        // ignored.
        if (v == btnBankPay) {
            displayDialogBank();
        } else if (v == btnPayPal) {
            displayDialogPayPal();
        } else if (v == btnGiftCard) {
            displayDialogGiftCard();
        }
    }

    //set data
    private void setData(ArrayList<TasksBeans> data) {
        // Each call builds a new adapter and layout manager, replacing whatever the recycler held
        // before.
        list = data;
        WithdrawPointAdapter adapter = new WithdrawPointAdapter(activity, list);
        rvPoint.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rvPoint.setNestedScrollingEnabled(false);
        rvPoint.setAdapter(adapter);
    }

    // show progressbar
    private void showProgressDialog() {
        // Showing only when not already visible lets two concurrent calls share one dialog instead
        // of stacking two.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    // dismiss the progressbar
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Displaybank payment dialogbox.
    private void displayDialogBank() {
        // Each tap builds a new dialog held only by the listeners below; onDestroyView does not
        // close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_bankpay);
        dialog.show();
        // Sized after show() so the window fills the screen width and wraps its content's height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomButton btnsubmit = dialog.findViewById(R.id.btn_submit);
        final CustomEditText edt_BankName = dialog.findViewById(R.id.tv_bank_name);
        final CustomEditText edtBranch = dialog.findViewById(R.id.tv_branch);
        final CustomEditText edtiban = dialog.findViewById(R.id.tv_iban);

        ImageView close = dialog.findViewById(R.id.ib_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && chain short-circuits: checks run name, branch, IBAN in that order and
                // stop at the first that returns false, so one tap reports at most one empty
                // field.
                if (AppConstants.nullCheck(activity, edt_BankName.getText().toString().trim(),
                        getResources().getString(R.string.toast_payment_name))
                        &&
                        AppConstants.nullCheck(activity, edtBranch.getText().toString().trim(),
                                getResources().getString(R.string.toast_payment_branch))
                        &&
                        AppConstants.nullCheck(activity, edtiban.getText().toString().trim(),
                                getResources().getString(R.string.toast_payment_iban))) {
                    // The amount sent is the whole balance text; email and gift card go as empty
                    // strings for a bank request.
                    apiCalling(dialog, txtPoints.getText().toString().trim(), "bank", "",
                            edt_BankName.getText().toString().trim(), edtBranch.getText().toString().trim(),
                            edtiban.getText().toString().trim(), "");

                }

            }
        });

    }

    // Display PayPal dialogbox.
    private void displayDialogPayPal() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_paypal);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomButton btnsubmit = dialog.findViewById(R.id.btn_submit);
        final CustomEditText tv_email = dialog.findViewById(R.id.tv_email);
        ImageView close = dialog.findViewById(R.id.ib_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConstants.nullCheck(activity, tv_email.getText().toString().trim(),
                        getResources().getString(R.string.toast_payment_paypal))) {
                    // A PayPal request fills only the email; the bank and gift card fields are
                    // sent empty.
                    apiCalling(dialog, txtPoints.getText().toString().trim(), "paypal", tv_email.getText().toString().trim(), "", "", "", "");
                }
            }
        });
    }

    // Display gift dialogbox.
    private void displayDialogGiftCard() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_gift_card);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomButton btnsubmit = dialog.findViewById(R.id.btn_submit);
        final Spinner spn = dialog.findViewById(R.id.spn_payment);
        final CustomTextView tvPayment = dialog.findViewById(R.id.txt_payment);
        final CustomEditText tv_email = dialog.findViewById(R.id.tv_email);
        ImageView close = dialog.findViewById(R.id.ib_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks use the same toast text, so an empty email and an empty card choice
                // show the same message.
                if (AppConstants.nullCheck(activity, tv_email.getText().toString().trim(),
                        getResources().getString(R.string.toast_payment_gift_email)) &&
                        AppConstants.nullCheck(activity, tvPayment.getText().toString().trim(),
                                getResources().getString(R.string.toast_payment_gift_email))) {
                    // The card name comes from the text view mirrored from the spinner, not from
                    // the spinner itself.
                    apiCalling(dialog, txtPoints.getText().toString().trim(), "gift_card", tv_email.getText().toString().trim(), "", "", "", tvPayment.getText().toString().trim());
                }
            }
        });

        // Copies each item the spinner reports as selected into tvPayment, which is the value
        // later checked and sent.
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String text = parent.getItemAtPosition(position).toString();
                AppConstants.printLog(TAG, "" + text);
                tvPayment.setText(text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tapping the text opens the spinner's list, so the text view serves as the visible
        // picker.
        tvPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spn.performClick();
            }
        });

    }

    // Sends a withdraw request for the chosen payment type

    private void apiCalling(final Dialog dialog, final String request_points, final String payment_type, final String email, final String bank_name, final String bank_branch, final String account_no, final String gift_card) {
        // The balance text must be non-empty; the message shown reuses the payment name string.
        if (AppConstants.nullCheck(activity, request_points,
                getResources().getString(R.string.toast_payment_name))) {
            // Only the exact text "0" is rejected, and with no toast; for example "00" or "0.0"
            // would pass and be sent.
            if (!request_points.equalsIgnoreCase("0")) {

                WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();
                final String ip_address = Formatter.formatIpAddress(ip);

                final String url = AppConstants.BASE_URL + "app/payment-withdraw-request.php";
                AppConstants.printLog(TAG, url);
                showProgressDialog();
                // This request is not stored in a field, so onDestroyView does not cancel it.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        // On success both dialogs close and the controller handles the reply; then
                        // the host is cast to BaseActivity to open the withdraw screen, so this
                        // fragment must be hosted by a BaseActivity.
                        dialog.dismiss();
                        msgcontroller.successCBWithMethod("payment-withdraw-request", response, true, activity);
                        ((BaseActivity) activity).openWithdrawFragment();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The payment dialog is left open on failure, so the user can submit again
                        // with the same fields.
                        dismissProgressDialog();
                        AppConstants.printLog(TAG, error.toString());
                        AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // All ten fields are sent for every payment type; the ones that do not
                        // apply arrive as empty strings.
                        Map<String, String> params = new HashMap<>();
                        params.put("userid", beans.user_id);
                        params.put("token", beans.token);
                        params.put("request_points", request_points);
                        params.put("payment_type", payment_type);
                        params.put("email", email);
                        params.put("bank_name", bank_name);
                        params.put("bank_branch", bank_branch);
                        params.put("account_no", account_no);
                        params.put("gift_card", gift_card);
                        params.put("ip_address", ip_address);
                        AppConstants.printLog(TAG, params.keySet() + "");
                        return params;
                    }
                };
                AppSingleton.getInstance(activity).addToRequestQueue(stringRequest, "payment-withdraw-request");

            }
        }
    }

    /**
     * Leaving the screen, or turning it, drops the calls still loading and the dialog; a new view
     * asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover the case where no network was found, so neither request was ever
        // built.
        if (pointsRequest != null) {
            pointsRequest.cancel();
        }
        if (listRequest != null) {
            listRequest.cancel();
        }
        dismissProgressDialog();
    }
}
