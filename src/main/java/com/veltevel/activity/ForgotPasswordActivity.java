/*
 * Loads the stored registration record to apply its language, then shows an email field with back
 * and submit buttons. Submit checks that the field is not empty and that the network is up, then
 * queues a POST through the app-wide request singleton. A progress dialog covers the call and is
 * closed in both the success and error listeners. The raw reply goes to the message controller
 * created in onCreate.
 */
package com.veltevel.activity;

import android.app.Activity;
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
import com.veltevel.controller.MessageController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen that posts one email address to the forgot-password endpoint and hands the reply to
 * MessageController as method "forgotpassword".
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ForgotPasswordActivity";
    private RegisterBeans beans;
    private DBHelper dbHelper;
    private Activity activity;
    private CustomProgressDialog progressDialog;
    private ImageView imgBack;
    private CustomEditText edtEmail;
    private CustomButton btnSubmit;
    /**
     * Created once per screen in onCreate; it receives the reply of each forgot-password request
     * this screen sends.
     */
    private MessageController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // The saved language is applied before setContentView, so the layout inflates with that
        // locale's strings.
        AppConstants.setLang(activity,beans.language);
        setContentView(R.layout.activity_forgot_password);
        activity=this;
        progressDialog = new CustomProgressDialog(activity, "");
        controller=new MessageController(ForgotPasswordActivity.this);
        findViews();
    }
    private void findViews(){
        imgBack=findViewById(R.id.img_back);
        edtEmail=findViewById(R.id.edt_email);
        btnSubmit=findViewById(R.id.btn_submit);
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // A request is sent only for a non-empty trimmed email while the network is
                // available. Unlike login, the address format is not checked here, so a value like
                // "abc" is sent as is.
                if(AppConstants.nullCheck(activity,edtEmail.getText().toString().trim(),getResources().getString(R.string.toast_email))){
                    if(AppConstants.isNetworkAvailable(activity)){
                        forgotPasswordApicall();
                    }
                }
                break;
        }
    }
    private void showProgressDialog() {
        // Both dialog helpers test the dialog's state first, so showing it twice or dismissing a
        // closed dialog does nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    private void forgotPasswordApicall() {
        String url= AppConstants.BASE_URL + "app/forgot-password.php";
        AppConstants.printLog(TAG,url);
        showProgressDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                AppConstants.printLog(TAG, response);
                dismissProgressDialog();
                // The response string is handed over unparsed, and the dialog is already closed
                // when the controller starts on it.
                controller.successCBWithMethod("forgotpassword", response, true,activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // On a network or HTTP error the dialog closes and the failure is toasted.
                AppConstants.printLog(TAG,error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the email is read
                // from the field at that moment and trimmed the same way as in the click check.
                params.put("email",edtEmail.getText().toString().trim());
                AppConstants.printLog(TAG,""+params);
                return params;
            }
        };
        // The request is queued under the tag "forgotpassword" through the app-wide singleton.
        AppSingleton.getInstance(activity).addToRequestQueue(sr,"forgotpassword");
    }
}
