package com.veltevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.veltevel.R;
import com.veltevel.reusable.NetworkReachability;

import java.util.Locale;

/**
 * Shared helpers of every screen: the server address, the language, logs, toasts and the checks of
 * the forms.
 */
public class AppConstants {

    /**
     * The backend every call goes to, over HTTPS, since each call carries the user's token; the
     * system property server.url points it elsewhere (the tests and the README's start point it at
     * a server on this machine).
     */
    public static final String BASE_URL = System.getProperty("server.url", "https://localhost:8080/webservices/");

    /**
     * Applies the language stored in MyPref under "lang".
     */
    public static void setLang(Activity activity) {
        // With no stored language, null is passed and English is used.
        setLang(activity, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", null));
    }

    /**
     * "german" in any case gives the de locale; anything else, null too, gives en.
     */
    public static void setLang(Activity activity, String lang) {
        // For example, "GERMAN" gives de, while "english" or "" gives en.
        Locale locale = new Locale(lang != null && lang.equalsIgnoreCase("german") ? "de" : "en");
        // This also changes the process-wide default locale, not only this activity's resources.
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static void printLog(String tag, String msg) {
        // The empty-string concatenation turns a null message into the text "null", since Log
        // rejects a null message.
        Log.d(tag, "" + msg);
    }

    public static void printToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * False, toasting message, when the value is empty.
     */
    public static boolean nullCheck(Context context, String value, String message) {
        // The value is not trimmed, so a value of only spaces passes.
        if (value == null || value.length() == 0) {
            printToast(context, message);
            return false;
        }
        return true;
    }

    public static boolean isEmailValid(Context context, String email) {
        // email must not be null, since the matcher needs a string.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            printToast(context, context.getResources().getString(R.string.toast_valid_email));
            return false;
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (!NetworkReachability.isNetworkAvailable()) {
            printToast(context, context.getResources().getString(R.string.toast_no_internet));
            return false;
        }
        return true;
    }
}
