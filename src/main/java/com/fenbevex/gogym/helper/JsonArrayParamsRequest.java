/*
 * A Volley request whose constructor fixes the method to POST. Volley builds the body from
 * getParams, parses the reply off the main thread in parseNetworkResponse, and then calls
 * deliverResponse, which passes the parsed array to the listener.
 */
package com.fenbevex.gogym.helper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;


/**
 * POSTs the given params as form fields and hands the reply to the listener as a JSONArray. A
 * reply that is not a JSON array goes to the error listener as a ParseError.
 */
public class JsonArrayParamsRequest extends Request<JSONArray> {

    private final Response.Listener<JSONArray> listener;
    private final Map<String, String> params;

    public JsonArrayParamsRequest(String url, Response.Listener<JSONArray> listener,
                                  Response.ErrorListener errorListener, Map<String, String> params) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        // A null map becomes an empty one, so getParams never returns null and the POST goes out
        // with an empty form body.
        this.params = params != null ? params : new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, with UTF-8 when the header
            // names none. trim drops surrounding whitespace, such as a trailing newline, before
            // the text is parsed.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONArray(body.trim()), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
