/*
 * Builds a multipart/form-data body by hand and passes the server's raw NetworkResponse to the
 * listener. Subclasses supply text fields by overriding getParams() and files by overriding
 * getByteData(). getBody() writes every text part, then every file part, then the closing
 * boundary. The parts are separated by the same boundary that getBodyContentType() announces, so
 * both methods must read the same field.
 */
package com.veltevel.reusable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: text parts from getParams(), file parts from getByteData(); the
 * raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequests extends Request<NetworkResponse> {

    /**
     * Fixed once per request at construction, so the header and the body agree; for a boundary B,
     * the body ends with the line --B-- .
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequests(int method, String url, Response.Listener<NetworkResponse> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The file parts by field name; null when there are none.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For a field k with value v, this writes --B, CRLF, Content-Disposition:
                    // form-data; name="k", a blank line, then v and CRLF.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    // File parts are always labelled application/octet-stream, whatever their
                    // bytes are; a null fileName is written as the text null.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // A part with null content is still written, with its headers and an empty
                    // payload.
                    if (entry.getValue().content != null) {
                        bos.write(entry.getValue().content);
                    }
                    write(bos, "\r\n");
                }
            }
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Hands the whole response on unparsed, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
