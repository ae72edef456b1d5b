/*
 * Validates an email and password, then posts them with language, device ID and push token to the
 * login endpoint and passes the raw reply to the register controller under method "login".
 * onCreate loads the stored record, applies its language, builds the views, reads the device's
 * Android ID and starts an asynchronous Firebase token request whose result fills regId. The login
 * request reads regId only when Volley builds the body, so a login sent before the token task
 * finishes carries an empty token. Links lead to the forgot-password and register screens, and
 * each link finishes this one.
 */
package com.veltevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "LoginActivity";
    private DBHelper dbHelper;
    private RegisterBeans beans;
    private Activity activity;
    private LinearLayout llRegister;
    private ImageView imgBack,imgIcon;
    private CustomTextView llForgot;
    private ConstraintLayout rlTitle;
    private CustomButton buttonLogin;
    private CustomProgressDialog progressDialog;
    private RegisterController loginController;
    private CustomEditText edtEmail,edtPassword;
    /**
     * regId stays null until the token task succeeds; device_id is the Android ID read once in
     * onCreate.
     */
    private String regId,device_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // The stored language is applied before setContentView so the inflated layout uses that
        // locale.
        AppConstants.setLang(activity,beans.language);
        setContentView(R.layout.activity_login);
        loginController=new RegisterController(LoginActivity.this);
        progressDialog = new CustomProgressDialog(activity, "");
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        findViews();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the method returns without touching regId, so on a fresh
                        // screen it stays null.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Store the new instance ID token
                        regId = task.getResult().getToken();
                    }

                });
    }
    /**
     * Maps the name to a locale code: "German" in any letter case gives "de", and any other value,
     * null included, gives "en", so "English" and "french" both end as English. The locale becomes
     * the JVM default and is written into both the base context's resources and this activity's
     * resources; unlike the main screen's version, nothing is restarted, so views already on
     * screen keep their text.
     */
    public void setLang(Activity cont, String lang){
        cont.getSharedPreferences("MyPref",MODE_PRIVATE);
        Log.e("test0183","          "+lang);
        AppConstants.printLog(cont.getLocalClassName(),lang+"--");

        String language="en";
        if (lang != null){
            if(lang.equalsIgnoreCase("german") ){
                language="de";
            }
            else{
                language="en";
            }
        }
        else{
            language="en";
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = cont.getBaseContext().getResources().getConfiguration();
        config.locale = locale;

        cont.getBaseContext().getResources().updateConfiguration(config,
                cont.getBaseContext().getResources().getDisplayMetrics());

        // Apply the locale to the activity's own resources as well
        Resources res = cont.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
    private void findViews(){
        imgBack=findViewById(R.id.img_back);
        imgIcon=findViewById(R.id.img_icon);
        rlTitle=findViewById(R.id.rl_title);
        llForgot=findViewById(R.id.ll_forgot);
        buttonLogin=findViewById(R.id.button_login);
        llRegister=findViewById(R.id.ll_register);
        edtEmail=findViewById(R.id.edt_email);
        edtPassword=findViewById(R.id.edt_password);
        imgBack.setOnClickListener(this);
        llForgot.setOnClickListener(this);
        llRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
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
            // Both links finish this screen, so back from the forgot-password or register screen
            // does not return to login.
            case R.id.ll_forgot:
                startActivity(new Intent(activity,ForgotPasswordActivity.class));
                finish();
                break;
            case R.id.ll_register:
                startActivity(new Intent(activity,RegisterActivity.class));
                finish();
                break;
            case R.id.button_login:
                // Login runs only if every field check passes and the network is available;
                // otherwise nothing is queued.
                if(valid()){
                    if(AppConstants.isNetworkAvailable(activity)){
                        loginApiCalling();
                    }
                }
                break;
            default:
                break;
        }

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
    private void loginApiCalling() {
        String url= AppConstants.BASE_URL + "Pushnotification_Android/android-login.php";
        AppConstants.printLog(TAG,url);
        showProgressDialog();
        Log.e("test103820","      =="+url);
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                AppConstants.printLog(TAG, response);
                try {
                    // The reply is parsed only to log it; a reply that is not JSON prints a stack
                    // trace and is still handed to the controller as the raw string.
                    JSONObject jsonObject=new JSONObject(response);
                    Log.e("test103820","      res=="+jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is closed before the controller runs, just as the error listener
                // closes it before its toast.
                dismissProgressDialog();
                loginController.successCBWithMethod("login", response, true, activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG,error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email",edtEmail.getText().toString().trim());
                // A missing stored language is sent as "en"; otherwise the stored name is
                // lowercased, e.g. "German" becomes "german", which is a name and not a locale
                // code.
                if(beans.language==null){
                    params.put("language","en");
                }
                else{
                    params.put("language",beans.language.toLowerCase());
                }
                params.put("password",edtPassword.getText().toString().trim());
                // regId is still null if the token task has not finished or failed, as noted in
                // onCreate; Volley refuses a null value, so it is then sent empty.
                params.put("regId",regId != null ? regId : "");
                params.put("device_id",device_id);
                // The push status is sent as the constant "1" on every login.
                params.put("push_notification_status","1");
                // Keep the password out of the logs
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("password");
                Log.e("test103820","      =="+logParams);
                AppConstants.printLog(TAG,""+logParams);
                return params;
            }
        };
        // Queued under the tag "login" through the same singleton the forgot-password screen uses.
        AppSingleton.getInstance(activity).addToRequestQueue(sr,"login");
    }
    /**
     * Checks run in order and stop at the first failure: empty email, email format, empty
     * password, then length. The first three use AppConstants helpers whose false result ends
     * validation. The length rule counts trimmed characters, so " abc12 " counts 5, shows the
     * length toast and fails, while "abc123" passes.
     */
    private boolean valid(){
        if (!AppConstants.nullCheck(activity, edtEmail.getText().toString().trim(),
                getResources().getString(R.string.toast_email))) {
            return false;
        } else if (!AppConstants.isEmailValid(activity, edtEmail.getText().toString().trim())) {
            return false;
        } else if (!AppConstants.nullCheck(activity, edtPassword.getText().toString().trim(),
                getResources().getString(R.string.toast_password))) {
            return false;
        } else if (edtPassword.getText().toString().trim().length()<6){

            AppConstants.printToast(activity,
                    getResources().getString(R.string.toast_password_length));
            return false;
        }

        return true;
    }
}
