/*
 * Registration screen: it validates five fields, checks connectivity, then posts them as a form to
 * the register endpoint through the shared Volley queue. A progress dialog covers the request. The
 * raw answer goes to RegisterController under the method name register. A network error only
 * dismisses the dialog, logs and toasts. The stored registration data supplies the language for
 * both the screen and the request.
 */
package com.veltevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.Widgets.CustomEditText;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.controller.RegisterController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration form; RegisterController stores the new user and opens BaseActivity.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag used for the URL, the answer, errors and the parameter keys.
     */
    private String TAG = "RegisterActivity";
    private DBHelper dbHelper;
    private RegisterBeans beans;
    private Activity activity;
    private ImageView imgBack;
    private CustomTextView txtLogin;
    private CustomButton btnRegister;
    private CustomProgressDialog progressDialog;
    private RegisterController registerController;
    private CustomEditText edtFirstName, edtLastName, edtEmail, edtPassword, edtCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // The language is set before setContentView, so it applies when the layout is inflated.
        AppConstants.setLang(activity, beans.language);
        setContentView(R.layout.activity_register);
        registerController = new RegisterController(activity);
        // The dialog is built once with an empty message and reused for every request.
        progressDialog = new CustomProgressDialog(activity, "");
        findViews();
    }

    private void findViews() {
        imgBack = findViewById(R.id.img_back);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_last_name);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        edtCountry = findViewById(R.id.edt_country);
        btnRegister = findViewById(R.id.btn_register);
        txtLogin = findViewById(R.id.txt_login);
        imgBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_login:
                startActivity(new Intent(activity, LoginActivity.class));
                // finish removes this screen, so pressing back on the login screen does not return
                // here.
                finish();
                break;
            case R.id.btn_register:
                // Nothing is sent unless validation and the network check both pass. This branch
                // shows nothing of its own when the network check fails.
                if (valid()) {
                    if (AppConstants.isNetworkAvailable(activity)) {
                        registerApiCalling();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        // These guards make show and dismiss repeatable: showing while visible, or dismissing
        // while hidden, does nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void registerApiCalling() {
        // The endpoint is BASE_URL followed directly by app/register.php, so BASE_URL must end
        // with a slash for the path to join correctly.
        String url = AppConstants.BASE_URL + "app/register.php";
        AppConstants.printLog(TAG, url);
        showProgressDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG, response);
                // The dialog is dismissed first. The unparsed response string then goes to the
                // controller with isQueue true and this activity.
                dismissProgressDialog();
                registerController.successCBWithMethod("register", response, true, activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                // The failure toast uses a fixed resource string; the Volley error text goes only
                // to the log.
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("first_name", edtFirstName.getText().toString().trim());
                params.put("last_name", edtLastName.getText().toString().trim());
                params.put("email", edtEmail.getText().toString().trim());
                params.put("password", edtPassword.getText().toString().trim());
                params.put("country", edtCountry.getText().toString().trim());
                // A missing language falls back to en, and a stored one is lowercased, so EN is
                // sent as en.
                params.put("language", beans.language == null ? "en" : beans.language.toLowerCase());
                // Only the key names are logged, so the password value stays out of the log.
                AppConstants.printLog(TAG, "" + params.keySet());
                return params;
            }
        };
        // The request is queued under the tag register.
        AppSingleton.getInstance(activity).addToRequestQueue(sr, "register");
    }

    /**
     * Checks in order, stopping at the first failure: first name, last name, email, its format,
     * password, its length (at least 6), country.
     */
    private boolean valid() {
        if (!AppConstants.nullCheck(activity, edtFirstName.getText().toString().trim(),
                getResources().getString(R.string.toast_first_name))) {
            return false;
        } else if (!AppConstants.nullCheck(activity, edtLastName.getText().toString().trim(),
                getResources().getString(R.string.toast_last_name))) {
            return false;
        } else if (!AppConstants.nullCheck(activity, edtEmail.getText().toString().trim(),
                getResources().getString(R.string.toast_email))) {
            return false;
        } else if (!AppConstants.isEmailValid(activity, edtEmail.getText().toString().trim())) {
            return false;
        } else if (!AppConstants.nullCheck(activity, edtPassword.getText().toString().trim(),
                getResources().getString(R.string.toast_password))) {
            return false;
        } else if (edtPassword.getText().toString().trim().length() < 6) {
            AppConstants.printToast(activity, getResources().getString(R.string.toast_password_length));
            return false;
        }
        // Country is the last check, so its outcome is the method's result.
        return AppConstants.nullCheck(activity, edtCountry.getText().toString().trim(),
                getResources().getString(R.string.toast_country));
    }
}
