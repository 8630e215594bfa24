/*
 * Builds a Volley request whose body is the given form params. The reply body is decoded with the
 * charset named in the response headers, parsed into a JSONObject and cached by those headers'
 * rules. A decoding or parsing failure becomes a ParseError, which Volley routes to the error
 * listener given to the constructor. A parsed reply reaches the stored listener through
 * deliverResponse.
 */
package com.ixnerix.paheli.object;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends params as the form body and hands the reply to the listener as a JSONObject; a reply that
 * is not JSON goes to the error listener.
 */
public class CustomRequest extends Request<JSONObject> {

    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = responseListener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley turns this map into the form-encoded body. The field holds the constructor's own
        // map, so later changes the caller makes to it show up here.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
