/*
 * Shows one of four text pages (terms and conditions, privacy policy, about, help) in a WebView,
 * chosen by which intent extra the caller set. onCreate reads the stored registration record for
 * the language and credentials, then picks the page name and title. When the network is up, it
 * posts to get-static-page.php. The response is handed to StaticController, and its getContent
 * result is loaded into the WebView as HTML. The request is held in a field so onDestroy can
 * cancel it and close the progress dialog along with the screen.
 */
package com.veltevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.controller.StaticController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

/*this class is used for the terms & conditions, privacy policy, about and help pages. */
public class StaticActivity  extends AppCompatActivity {
    //region  application
    private RegisterBeans beans;
    private String  TAG = "AboutActivity";
    private CustomProgressDialog progressDialog;
    private StaticController controller;
    private Activity activity;
    private WebView webview;
    private DBHelper dbHelper;
    private String pageName;
    private CustomTextView txtTitle;
    ImageView img_back;
    /**
     * The page's call, kept so that leaving the page cancels it.
     */
    private StringRequest strRequest;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dbHelper = DBHelper.getInstance(this);
        beans = dbHelper.getRegisterData();
        // Called before setContentView, so anything it changes is in place before the layout is
        // inflated. beans comes from the stored registration data and also supplies the user id
        // and token sent with the request.
        AppConstants.setLang(activity,beans.language);
        setContentView(R.layout.activity_staic_page);

        controller = new StaticController(activity);
        img_back = findViewById(R.id.img_back);
        webview = findViewById(R.id.webview);
        txtTitle = findViewById(R.id.txt_title);


        dbHelper = DBHelper.getInstance(this);
        activity = this;
        controller = new StaticController(activity);
        beans = dbHelper.getRegisterData();
        // Built once here with an empty message. showProgressDialog and dismissProgressDialog both
        // reuse this single instance.
        progressDialog = new CustomProgressDialog(activity, "");

        //check passing value
        if (getIntent() != null) {
            // Extras are keyed by the text of string resources, so the sender must use the same
            // resource text as the key. Only a non-null value is required, and its content is
            // ignored. The first match in the order terms, privacy, about, help wins. With no
            // match, pageName stays null and the title keeps its layout text.
            if (getIntent().getStringExtra(getString(R.string.str_terms_condition)) != null) {
                pageName = "terms_and_Condition";
                txtTitle.setText(getString(R.string.str_terms_condition));
            } else if (getIntent().getStringExtra(getString(R.string.str_privacy_policy)) != null) {
                txtTitle.setText(getString(R.string.str_privacy_policy));
                pageName = "privacy_policy";
            } else if (getIntent().getStringExtra(getString(R.string.str_about)) != null) {
                txtTitle.setText(getString(R.string.str_about));
                pageName = "about_us";
            } else if (getIntent().getStringExtra(getString(R.string.str_faq)) != null) {
                txtTitle.setText(getString(R.string.str_faq));
                pageName = "help";

            }
        }


        // The back arrow only closes the screen; onDestroy then cancels any call still in flight.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //check network connection and call api
        if (AppConstants.isNetworkAvailable(activity)) {
            getStaticPageAPICalling();

        }

    }

    /*this method is used for call get-static-page.php api*/
    private void getStaticPageAPICalling() {
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/get-static-page.php");
        // Shown before the request is queued and closed in both listeners, so it stays up only
        // while the call is pending.
        showProgressDialog();
        strRequest = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/get-static-page.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this callback on the main thread, so the dialog and
                        // WebView can be touched directly.
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        controller.successCBWithMethod("get-static-page", response, true, activity);

                        // The content is taken from the controller only after successCBWithMethod
                        // has received the response.
                        String strContent = controller.getContent();
                        // Set WebView properties
                        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                        webview.getSettings().setBuiltInZoomControls(false);
                        webview.getSettings().setLoadWithOverviewMode(true);
                        webview.getSettings().setLoadsImagesAutomatically(true);
                        // JavaScript is enabled for the loaded HTML. Wide viewport together with
                        // overview mode scales the page to fit the screen width.
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.getSettings().setUseWideViewPort(true);
                        webview.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                        webview.getSettings().setUseWideViewPort(true);
                        // Unlike loadData, this keeps the page whole past any '#' in it.
                        webview.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8", null);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error the dialog closes and a toast appears; the
                // WebView is left as it was.
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the values are read at
                // send time. userid and token come from the stored registration record, and
                // page_name from the intent extras.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                params.put("page_name", pageName);
                AppConstants.printLog(TAG, "" + params.keySet());
                return params;
            }
        };

        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strRequest,
                "get-static-page");
    }

    private void showProgressDialog() {
        // The isShowing check keeps a repeated call from showing the dialog twice.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Guarded the same way, so a second dismiss (as when onDestroy follows a listener) does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Leaving the page drops the call still loading and the dialog with the screen.
     */
    @Override
    protected void onDestroy() {
        // After cancel, Volley calls neither listener, so no callback reaches the WebView or
        // dialog of a destroyed screen. The field is null when no request was made.
        if (strRequest != null) {
            strRequest.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }
}
