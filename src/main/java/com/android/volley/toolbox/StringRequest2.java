package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.nio.charset.Charset;

/**
 * A StringRequest that always decodes the body as UTF-8, whatever the response's charset says.
 */
public class StringRequest2 extends StringRequest {

    public StringRequest2(String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = new String(response.data, Charset.forName("UTF-8"));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
