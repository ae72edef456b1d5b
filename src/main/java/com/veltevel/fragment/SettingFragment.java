/*
 * Shows the settings screen, where the user picks the app language and opens the about, terms,
 * privacy, FAQ and profile screens. When the view is built, the stored registration record sets
 * the spinner's starting position. A selection then writes the chosen language back to the
 * database and to SharedPreferences. Only a selection made after tapping the language label also
 * posts it to the server, and a successful answer restarts the app at BaseActivity. The flag set
 * by that tap decides whether a selection goes to the server.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.activity.BaseActivity;
import com.veltevel.activity.StaticActivity;
import com.veltevel.controller.SetLanguageController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached from getActivity() in onCreateView and used by the listeners and request callbacks
     * that run afterwards.
     */
    private Activity activity;

    private String TAG = SettingFragment.class.getSimpleName();

    /**
     * Registration record loaded once per view creation; the selection listener changes its
     * language field in place, and the request parameters read it later.
     */
    private RegisterBeans beans;

    private DBHelper dbHelper;

    //Objects of Views
    private Spinner spinnerLanguage;

    private CustomButton btnAbout, btnTerms, btnPrivacy, btnFaq, btnProfile, txtLang;

    /**
     * Set by a tap on the language label and never cleared, so every later selection in this
     * fragment instance is also sent to the server.
     */
    private boolean languageTapped = false;

    public SetLanguageController controller;

    private CustomProgressDialog progressDialog;

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance each call with no arguments.
     */
    public static SettingFragment getInstance() {
        return new SettingFragment();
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
        // Runs before the layout is inflated, so whatever it applies is already in effect when the
        // view reads its resources.
        AppConstants.setLang(activity,beans.language);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        //Object of CustomProgressDialog class
        progressDialog = new CustomProgressDialog(activity, "");

        //Object of SetLanguageController class
        controller = new SetLanguageController(activity);

        findViews(view);

        // With no stored language the spinner keeps its default first position, and the listener's
        // save condition then stays false until the label is tapped.
        if (beans.language != null && beans.language.length() > 0) {

            // Matching ignores case because the listener stores the entry text lowercased; an
            // unknown value falls back to position 0.
            if (beans.language.equalsIgnoreCase("english")) {
                spinnerLanguage.setSelection(0);
            } else if (beans.language.equalsIgnoreCase("german")) {
                spinnerLanguage.setSelection(1);
            } else {
                spinnerLanguage.setSelection(0);
            }
        }

        //listener of spinner item selection
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked entry's text becomes the label's text, so the label shows the current
                // choice.
                String str = parent.getItemAtPosition(position).toString();
                AppConstants.printLog("MESSAGE", str+"5555555");
                txtLang.setText(str);
                // The choice is saved when a language was already stored or the user picked it;
                // the setup's automatic selection never fills an empty value.
                if (languageTapped || (beans.language != null && beans.language.length() > 0)) {
                    Log.e("test4387823974923","        =="+spinnerLanguage.getSelectedItem().toString().toLowerCase());
                    // Stores the entry text lowercased; if the entry reads German, "german" is
                    // stored and selects position 1 on the next onCreateView.
                    beans.language = spinnerLanguage.getSelectedItem().toString().toLowerCase();
                    // The database row and the "lang" preference get the same value; apply()
                    // writes the preference asynchronously.
                    dbHelper.updateRegisterData(beans);

                    //save language in SharedPreferences
                    SharedPreferences pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("lang", spinnerLanguage.getSelectedItem().toString().toLowerCase());
                    editor.apply();
                }


                // Unless the label was tapped, only the local copies change and no request goes out.
                if (languageTapped) {
                    //Check network is available or not
                    if (AppConstants.isNetworkAvailable(activity)) {
                        // When offline the choice stays saved locally but is never sent, and
                        // nothing retries it.
                        setLanguageApiCalling();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    //Api Calling
    private void setLanguageApiCalling() {
        String url = AppConstants.BASE_URL + "app/select-language.php";
        AppConstants.printLog(TAG, url);

        //Call the show progressDialog method
        showProgressDialog();

        //Request of Volley
        StringRequest sr = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.printLog(TAG, response);

                //Call the dismiss progressDialog method
                dismissProgressDialog();

                //Pass the response of API using set language controller
                controller.successCBWithMethod("select-language", response, true, activity);
                // beans.language already holds the new choice, because the listener wrote it
                // before the request was sent.
                AppConstants.setLang(activity,beans.language);

                Intent intent = new Intent(activity, BaseActivity.class);
                // Through the activity: the user may have left this screen before the answer.
                activity.startActivity(intent);
                // Finishes this activity and those below it in the task, leaving the new
                // BaseActivity as the only screen, built under the new language.
                activity.finishAffinity();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //Call the dismiss progressDialog method
                dismissProgressDialog();

                AppConstants.printLog(TAG, error.toString());
                // The local copies written by the listener are kept, so the stored language can
                // differ from the server's after a failure.
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //adding the parameters of the Post request
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the body, so these are the record's values
                // at that moment.
                params.put("token", beans.token);
                params.put("userid", beans.user_id);
                // The selection listener stored the picked language before this request was sent.
                params.put("language", beans.language.toLowerCase());

                AppConstants.printLog(TAG, "" + params.keySet());

                return params;
            }
        };
        //adding the request to request que of Volley singleton class
        AppSingleton.getInstance(activity).addToRequestQueue(sr, "select-language");
    }

    //Initialization of Views
    private void findViews(View view) {
        spinnerLanguage = view.findViewById(R.id.spn_language);
        btnAbout = view.findViewById(R.id.btn_about);
        btnTerms = view.findViewById(R.id.btn_terms);
        btnPrivacy = view.findViewById(R.id.btn_privacy);
        btnFaq = view.findViewById(R.id.btn_faq);
        btnProfile = view.findViewById(R.id.btn_Profile);
        txtLang = view.findViewById(R.id.txt_lang);

        //Set the onClick listener
        txtLang.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        btnFaq.setOnClickListener(this);
        btnProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the references stored by findViews, so the buttons must
        // be found before any click arrives.
        if (v == btnAbout) {
            Intent intent = new Intent(activity, StaticActivity.class);
            // Key and value are the same localized string, so the extra's key changes with the
            // current language.
            intent.putExtra(getResources().getString(R.string.str_about), getResources().getString(R.string.str_about));
            startActivity(intent);
        } else if (v == btnTerms) {
            Intent intent = new Intent(activity, StaticActivity.class);
            intent.putExtra(getResources().getString(R.string.str_terms_condition), getResources().getString(R.string.str_terms_condition));
            startActivity(intent);
        } else if (v == btnPrivacy) {
            Intent intent = new Intent(activity, StaticActivity.class);
            intent.putExtra(getResources().getString(R.string.str_privacy_policy), getResources().getString(R.string.str_privacy_policy));
            startActivity(intent);
        } else if (v == btnFaq) {
            Intent intent = new Intent(activity, StaticActivity.class);
            intent.putExtra(getResources().getString(R.string.str_faq), getResources().getString(R.string.str_faq));
            startActivity(intent);
        } else if (v == btnProfile) {
            ((BaseActivity) getActivity()).replaceFragments(EditProfileFragment.getInstance(), getResources().getString(R.string.str_edit_profile));
        } else if (v == txtLang) {
            // Set before opening the dropdown so the selection it yields is treated as a user
            // choice and sent.
            languageTapped = true;
            spinnerLanguage.performClick();
        }
    }

    //Method for show progressDialog
    private void showProgressDialog() {
        // Guarded so a second call while the dialog is already open does not show it again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //Method for dismiss progressDialog
    private void dismissProgressDialog() {
        // Guarded so that dismissing an already closed dialog does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
