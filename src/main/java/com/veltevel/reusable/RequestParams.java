/*
 * A plain getter and setter bean. Being Serializable, it can be put into an Intent or a Bundle as
 * a Serializable extra. Its HashMap and byte[] fields are serializable themselves.
 */
package com.veltevel.reusable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What WebIntentService is to send: method (Volley's Request.Method), address, headers, form
 * params or a body, and the method name the result is handed back under.
 */
public class RequestParams implements Serializable {

    /**
     * An unset method stays 0, which is Volley's GET.
     */
    private int method;
    private String url;
    private String methodName;
    private String contentType;
    /**
     * The getters hand back the stored maps and array themselves, so changes made through them
     * alter this object.
     */
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private byte[] contentBody;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public byte[] getContentBody() {
        return contentBody;
    }

    public void setContentBody(byte[] contentBody) {
        this.contentBody = contentBody;
    }
}
