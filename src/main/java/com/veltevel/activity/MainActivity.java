/*
 * Entry screen with a language spinner and buttons that open the login and register screens after
 * saving the choice. Each choice is stored lowercased in two places: in the registration record,
 * which is updated if it already holds a language and added otherwise, and under "lang" in the
 * MyPref preferences. onCreate reads that preference to preselect the spinner. A spinner change
 * after the first callback applies the locale and restarts this screen so its text is redrawn,
 * while the buttons apply the locale without a restart and move on.
 */
package com.veltevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.places.api.Places;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.DBHelper;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG="MainActivity";
    private RegisterBeans beans;
    private DBHelper dbHelper;
    private Activity activity;
    private CustomTextView txtName,txtLang;
    private CustomButton btnLogin;
    private Spinner spinnerLanguage;
    private CustomButton btnRegister;
    RelativeLayout rl_lang;
    Boolean firstFlag=false;
    /**
     * Counts spinner callbacks on this instance. Android calls onItemSelected once after the
     * spinner is laid out, and that call must not restart the screen. A restart creates a new
     * instance with count 0, so without this guard each new instance would restart itself again.
     */
    Integer count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        dbHelper = DBHelper.getInstance(activity);
        beans = dbHelper.getRegisterData();
        // MyPref holds the last chosen language in lowercase; an empty value means nothing has
        // been chosen yet.
        SharedPreferences prefs = activity.getSharedPreferences("MyPref",MODE_PRIVATE);
        String checkKey = prefs.getString("lang", "");
        Log.e("test0367","    sd    "+checkKey+"              ");
        setContentView(R.layout.activity_main);
        findViews();
        Places.initialize(getApplicationContext(), getResources().getString(R.string.google_place_api_key));
        // A stored "english" selects item 0 and "german" selects item 1; any other non-empty value
        // leaves the current selection, and an empty value selects item 0. The selection is set
        // before the listener is attached.
        if(checkKey.length()>0){
            if (checkKey.equalsIgnoreCase("english")){
                spinnerLanguage.setSelection(0);
            }
            else  if (checkKey.equalsIgnoreCase("german")) {
                spinnerLanguage.setSelection(1);
            }
        }
        else{
            spinnerLanguage.setSelection(0);
        }
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                Log.e("tstd","       changed");
                String item = adapterView.getItemAtPosition(i).toString();
                // Log the selected spinner item
                AppConstants.printLog(TAG,item+"");
                // A non-empty stored language is treated as an existing record and updated;
                // otherwise the record is added. Either way the item text is saved lowercased,
                // e.g. "German" as "german", and mirrored to the preferences.
                if(beans.language!=null&& beans.language.length()>0){


                    beans.language=item.toLowerCase();
                    dbHelper.updateRegisterData(beans);
                    SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                    editor.putString("lang", item.toLowerCase());
                    editor.apply();

                }
                else{
                    beans.language=item.toLowerCase();
                    dbHelper.addRegisterData(beans);
                    SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                    editor.putString("lang", item.toLowerCase());
                    editor.apply();
                }
                // The first selection comes from setup; later ones switch the language
                if(count<1){
                    count++;

                }
                else{
                    // beans.language now holds the new item, so setLang maps it to "de" or "en"
                    // and restarts the screen.
                    setLang(activity,beans.language);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        AppConstants.setLang(activity);
    }
    /**
     * Uses the same mapping as the login screen: only "german", in any letter case, gives "de",
     * and everything else, null included, gives "en".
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
        // Restarts this screen, so callers that start another screen apply the locale with
        // AppConstants.setLang instead.
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();

    }
    private void findViews(){
        txtName=findViewById(R.id.txt_name);
        btnLogin=findViewById(R.id.btn_login);
        rl_lang=findViewById(R.id.rl_lang);
        txtLang=findViewById(R.id.txt_lang);
        spinnerLanguage=findViewById(R.id.spn_language);
        btnRegister=findViewById(R.id.btn_register);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        rl_lang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields set in findViews. The login branch saves
        // the selected item the same way the spinner listener does, applies the locale, then
        // finishes so this screen is no longer on the back stack.
        if(v==btnLogin){
            String item = spinnerLanguage.getSelectedItem().toString();
            if(beans.language!=null&& beans.language.length()>0){


                beans.language=item.toLowerCase();
                dbHelper.updateRegisterData(beans);
                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("lang", item.toLowerCase());
                editor.apply();

            }
            else{
                beans.language=item.toLowerCase();
                dbHelper.addRegisterData(beans);
                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("lang", item.toLowerCase());
                editor.apply();
            }
            AppConstants.setLang(activity, beans.language);
            startActivity(new Intent(activity,LoginActivity.class));
           finish();
        }
        else if(v==btnRegister){
            String item = spinnerLanguage.getSelectedItem().toString();
            if(beans.language!=null&& beans.language.length()>0){


                beans.language=item.toLowerCase();
                dbHelper.updateRegisterData(beans);
                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("lang", item.toLowerCase());
                editor.apply();

            }
            else{
                beans.language=item.toLowerCase();
                dbHelper.addRegisterData(beans);
                SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("lang", item.toLowerCase());
                editor.apply();
            }
            // The locale is applied without setLang's restart, which would open a second screen.
            // Unlike login, this branch does not finish itself, so back returns here.
            AppConstants.setLang(activity, beans.language);
            startActivity(new Intent(activity,RegisterActivity.class));
        }
        else if(v==rl_lang){
            // Tapping the language row opens the spinner's dropdown as if the spinner itself had
            // been tapped.
            spinnerLanguage.performClick();
        }
    }
}
