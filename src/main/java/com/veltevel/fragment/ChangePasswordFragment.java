/*
 * Lets the signed-in user change their password. The save button runs local checks on the three
 * fields, then, if the network is up, posts the old and new values with the stored token and user
 * id. A progress dialog covers the call. The raw reply goes to the message controller, and a
 * failed call shows a request-failed toast. Every field that onClick and the request rely on is
 * set in onCreateView, so clicks can only be handled after it has run.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.Widgets.CustomEditText;
import com.veltevel.controller.MessageController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private CustomEditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private CustomButton btnSave;
    private CustomProgressDialog progressDialog;
    private MessageController controller;
    private String TAG = "ChangePasswordFragment";
    private RegisterBeans beans;
    private DBHelper dbHelper;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment getInstance() {
        return new ChangePasswordFragment();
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
        // The stored language is applied before inflation so the layout is built after the change.
        AppConstants.setLang(activity, beans.language);

        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        controller = new MessageController(activity);
        // One dialog is made per view and reused for every save on that view.
        progressDialog = new CustomProgressDialog(activity, "");
        edtOldPassword = view.findViewById(R.id.edt_old_password);
        edtNewPassword = view.findViewById(R.id.edt_new_password);
        edtConfirmPassword = view.findViewById(R.id.edt_confirm_password);
        btnSave = view.findViewById(R.id.btn_save);

        // The fragment itself is the listener, and onClick tells views apart by identity.
        btnSave.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == btnSave) {
            if (valid()) {
                // Invalid input or no network means no request is sent; for the no-network case
                // this method shows nothing itself.
                if (AppConstants.isNetworkAvailable(activity)) {
                    changePasswordApiCalling();
                }
            }
        }

    }

    private void changePasswordApiCalling() {
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/change-password.php");
        // The dialog is shown before queueing, and both listeners dismiss it, so it stays up until
        // one of them runs.
        showProgressDialog();

        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/change-password.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        // The reply text is handed over unparsed under the "changepassword" method
                        // name; this fragment does nothing more with it.
                        controller.successCBWithMethod("changepassword", response, true, activity);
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
                params.put("token", beans.token);
                params.put("userid", beans.user_id);
                params.put("old_password", edtOldPassword.getText().toString().trim());
                params.put("new_password", edtNewPassword.getText().toString().trim());
                // only the keys are logged, the values hold the token and passwords
                AppConstants.printLog(TAG, "" + params.keySet());
                return params;
            }
        };
        // The request is queued under the "changepassword" tag.
        AppSingleton.getInstance(activity).addToRequestQueue(request, "changepassword");
    }

    /**
     * The checks run in a fixed order and stop at the first failure: old, then new, then confirm
     * must each be present and at least 6 characters, and finally confirm must equal new. Example:
     * old "secret1", new "abc12", confirm "abc12" passes both old checks and the new presence
     * check, then fails because "abc12" has 5 characters, so only the new-length toast appears.
     */
    private boolean valid() {
        if (AppConstants.nullCheck(activity, edtOldPassword.getText().toString().trim(), getResources().getString(R.string.toast_old_password))) {
            // Presence is tested on trimmed text but length on the raw text, so surrounding spaces
            // count toward the six characters, while getParams sends the trimmed value.
            if (edtOldPassword.getText().toString().length() >= 6) {
                if (AppConstants.nullCheck(activity, edtNewPassword.getText().toString().trim(), getResources().getString(R.string.toast_new_password))) {
                    if (edtNewPassword.getText().toString().length() >= 6) {
                        if (AppConstants.nullCheck(activity, edtConfirmPassword.getText().toString().trim(), getResources().getString(R.string.toast_confirm_password))) {
                            if (edtConfirmPassword.getText().toString().length() >= 6) {
                                // An exact, case-sensitive comparison of untrimmed text, so
                                // "pass12 " and "pass12" do not match.
                                if (edtConfirmPassword.getText().toString().equals(edtNewPassword.getText().toString())) {
                                    return true;
                                } else {
                                    AppConstants.printToast(activity, getResources().getString(R.string.toast_password_match));
                                }
                            } else {
                                AppConstants.printToast(activity, getResources().getString(R.string.toast_confirm_password_length));
                            }
                        }
                    } else {
                        AppConstants.printToast(activity, getResources().getString(R.string.toast_new_password_length));
                    }
                }
            } else {
                AppConstants.printToast(activity, getResources().getString(R.string.toast_old_password_length));
            }
        }
        return false;
    }

    private void showProgressDialog() {
        // The isShowing guard keeps a repeated call from showing the same dialog again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Both listeners call this, and the guard makes it do nothing when the dialog is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
