/*
 * Builds each HTTP request as a RequestParams and hands it to WebIntentService in an Intent that
 * also carries a ResponseReceiver; the result comes back through onReceiveResult and goes to one
 * shared static callback. getInstance both creates the singleton lazily and replaces that
 * callback, so the latest caller receives every later result, including results for requests that
 * earlier callers started. Each call method first resets requestParams with prepareCall and then
 * checks reachability; when offline it reports failure at once instead of starting the service.
 * The GET and both POST methods also show an alert in that case, while PUT and DELETE do not.
 */
package com.veltevel.reusable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.veltevel.R;
import com.veltevel.application.MyApplication;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class WebserviceHandler implements ResponseReceiver.Listener {

    /**
     * Static and overwritten on every getInstance call, so only one receiver exists at a time
     * across all screens.
     */
    private static WebServiceResponseCallBack mListener = null;

    private static WebserviceHandler mInstance;

    /**
     * Replaced by prepareCall at the start of every call method, so no settings carry over from
     * one request to the next.
     */
    private RequestParams requestParams;

    /**
     * The listener is replaced even when the instance already exists; passing null silences both
     * the offline failures and the service results, because every callback site checks for null
     * first.
     */
    public static synchronized WebserviceHandler getInstance(WebServiceResponseCallBack listener) {
        mListener = listener;
        if (mInstance == null) {
            mInstance = new WebserviceHandler();
        }
        return mInstance;
    }

    public void prepareCall() {
        requestParams = new RequestParams();
    }

    /**
     * Unlike the other methods, this one starts the service with the caller's context, which also
     * hosts the offline alert, so that context must be able to show a dialog, such as an Activity.
     */
    public void WebServiceGetCall(Context context, String methodName, String url) {

        prepareCall();

        if (NetworkReachability.isNetworkAvailable()) {

            requestParams.setMethod(Request.Method.GET);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            requestParams.setHeaders(headers);
            context.startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
                showAlertDialog(context);
            }
        }

    }

    /**
     * The params map must not be null because its size is read; the context is used only for the
     * offline alert, since the service is started from the application context.
     */
    public void WebServicePostCall(Context context, String methodName, String url, String serviceName, HashMap<String, String> params) {

        prepareCall();

        if (NetworkReachability.isNetworkAvailable()) {
            requestParams.setMethod(Request.Method.POST);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            requestParams.setHeaders(headers);
            // An empty map leaves the request's params unset instead of setting an empty map, and
            // a null map throws NullPointerException here.
            if (params.size() > 0) {
                requestParams.setParams(params);
            }
            System.out.println("=====Request param====" + requestParams);
            MyApplication.getInstance().getApplicationContext().startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
                showAlertDialog(context);
            }
        }
    }


    /**
     * Same as the overload above but sends no form parameters; the request keeps only its method,
     * URL, name and form-encoded header.
     */
    public void WebServicePostCall(Context context, String methodName, String url, String serviceName) {

        prepareCall();

        if (NetworkReachability.isNetworkAvailable()) {
            requestParams.setMethod(Request.Method.POST);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            requestParams.setHeaders(headers);
            System.out.println("=====Request param====" + requestParams);
            MyApplication.getInstance().getApplicationContext().startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
                showAlertDialog(context);
            }
        }
    }

    /**
     * Takes no context, so a missing connection produces only the onFailure call and no alert; the
     * body must not be null because getBytes is called on it.
     */
    public void WebServicePutCall(String methodName, String url, String body) {
        prepareCall();

        if (NetworkReachability.isNetworkAvailable()) {
            requestParams.setMethod(Request.Method.PUT);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            // The JSON content type is set on the request and repeated as a header.
            requestParams.setContentType("application/json");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            requestParams.setHeaders(headers);

            // The body is encoded with the platform default charset.
            requestParams.setContentBody(body.getBytes());

            MyApplication.getInstance().getApplicationContext().startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
            }
        }
    }

    /**
     * Sends a JSON body with the DELETE, encoded the same way as PUT; body must not be null.
     */
    public void WebServiceDeleteCall(String methodName, String url, String body) {
        prepareCall();

        if (NetworkReachability.isNetworkAvailable()) {
            requestParams.setMethod(Request.Method.DELETE);
            requestParams.setUrl(url);
            requestParams.setMethodName(methodName);
            requestParams.setContentType("application/json");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            requestParams.setHeaders(headers);

            requestParams.setContentBody(body.getBytes());

            MyApplication.getInstance().getApplicationContext().startService(createCallingIntent(requestParams));
        } else {
            if (mListener != null) {
                mListener.onFailure(methodName, "No internet connection available");
            }
        }
    }

    private Intent createCallingIntent(RequestParams params) {
        Intent msgIntent = new Intent(MyApplication.getInstance().getApplicationContext(), WebIntentService.class);
        // new Handler() binds to the calling thread's Looper, so the call methods must run on a
        // Looper thread such as the main thread, and results are delivered back on that thread.
        ResponseReceiver receiver = new ResponseReceiver(new Handler());
        receiver.setListener(this);
        // WebIntentService has to read these same extra key names, or the request and its receiver
        // never reach it.
        msgIntent.putExtra("rec", receiver);
        msgIntent.putExtra("params", params);

        return msgIntent;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only code 200 counts as success; a code such as 201 or 404 goes to onFailure with the
        // bundle's "error" string instead of "response".
        if (resultCode == HttpURLConnection.HTTP_OK) {
            if (mListener != null) {
                mListener.onSuccess(resultData.getString("method"), resultData.getString("response"));
            }

        } else {
            if (mListener != null) {
                mListener.onFailure(resultData.getString("method"), resultData.getString("error"));
            }
        }
    }


    /**
     * Function to display simple Alert Dialog
     *
     * @param context - context the dialog is shown in
     */
    public void showAlertDialog(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("No internet connection available");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss after
        // their listener runs.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * onSuccess receives only code-200 results; onFailure receives both the offline reports and
     * any other result code.
     */
    public interface WebServiceResponseCallBack {

        public void onSuccess(String methodName, String response);

        public void onFailure(String methodName, String error);

        public void onCache(String methodName, String response);

    }

}
