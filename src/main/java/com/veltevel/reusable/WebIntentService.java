/*
 * Runs one HTTP call per intent with HttpURLConnection on IntentService's worker thread, reading a
 * ResultReceiver from the "rec" extra and a RequestParams from "params". The method index picks
 * the verb, and the headers and content type are copied into the request. A body is written for
 * PUT, for DELETE, or for a POST with form params. The reply text goes into the bundle under
 * "response" for status 200, or under "error" for any other status. The receiver is sent the
 * status code, or 0 when an IOException was thrown, together with the method name.
 */
package com.veltevel.reusable;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Makes the request its RequestParams describe and sends the receiver the HTTP status with the
 * method name and, for 200, the "response" body, else the "error".
 */
public class WebIntentService extends IntentService {

    /**
     * Indexed by the Volley method constant, whose values 0 to 3 are GET, POST, PUT and DELETE in
     * this order; only those four values index this array.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public WebIntentService() {
        super("WebIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("rec");
        RequestParams params = (RequestParams) intent.getSerializableExtra("params");
        Bundle bundle = new Bundle();
        bundle.putString("method", params.getMethodName());
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
            connection.setRequestMethod(METHODS[params.getMethod()]);
            if (params.getHeaders() != null) {
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (params.getContentType() != null) {
                connection.setRequestProperty("Content-Type", params.getContentType());
            }
            // PUT (2) and DELETE (3) send the raw content body; GET and POST start with no body.
            byte[] body = params.getMethod() >= Request.Method.PUT ? params.getContentBody() : null;
            // A POST with params sends them URL-encoded in the map's iteration order; for example,
            // {a=1, b=x y} becomes a=1&b=x+y.
            if (params.getMethod() == Request.Method.POST && params.getParams() != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                body = form.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            code = connection.getResponseCode();
            // Statuses from 400 up have their text in the error stream; getErrorStream can return
            // null, which is stored as an empty string.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // Only 200 counts as success: a 201 or 204, for example, puts its body under "error".
            bundle.putString(code == HttpURLConnection.HTTP_OK ? "response" : "error", in == null ? "" : read(in));
            connection.disconnect();
        } catch (IOException e) {
            code = 0;
            bundle.putString("error", e.toString());
        }
        receiver.send(code, bundle);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toString("UTF-8");
        }
    }
}
