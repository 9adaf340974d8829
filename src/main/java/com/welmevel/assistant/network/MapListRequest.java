/*
 * Sends a form-encoded request through Netroid and turns a JSON array reply into a list of
 * string-keyed maps. Every constructor chains to the six-argument one, which gives the parent a
 * null body and keeps the raw parameter map. getBody builds the form body itself from that map
 * when the request is sent, letting an optional ParamString format each value.
 * parseNetworkResponse decodes the bytes with the response charset, parses them with Gson, and
 * hands the list to an optional MapListDealer unless the request was cancelled. It then wraps the
 * list as a success, and any exception becomes a ParseError.
 */
package com.welmevel.assistant.network;

import android.text.TextUtils;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Response;
import com.duowan.mobile.netroid.request.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapListRequest extends JsonRequest<List<Map<String, Object>>> {
    private MapListDealer mDataDealer;
    private ParamString mParamString;
    private Map<String, Object> mParam;

    public MapListRequest(int method, String url, Map<String, Object> param,
                          Listener<List<Map<String, Object>>> listener) {
        this(method, url, param, listener, null, null);
    }

    public MapListRequest(int method, String url, Map<String, Object> param,
                          Listener<List<Map<String, Object>>> listener, MapListDealer dealer) {
        this(method, url, param, listener, dealer, null);
    }

    public MapListRequest(int method, String url, Map<String, Object> param,
                          Listener<List<Map<String, Object>>> listener, ParamString paramString) {
        this(method, url, param, listener, null, paramString);
    }

    public MapListRequest(int method, String url, Map<String, Object> param,
                          Listener<List<Map<String, Object>>> listener, MapListDealer dealer, ParamString paramString) {
        // A null body goes to the parent because getBody is overridden to build the form body from
        // mParam.
        super(method, url, null, listener);
        mDataDealer = dealer;
        mParamString = paramString;
        mParam = param;
    }

    @Override
    protected Response<List<Map<String, Object>>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data, response.charset);
            // Gson maps JSON numbers in Object values to Double, so {"id":3} yields 3.0; an empty
            // body yields a null list.
            List<Map<String, Object>> list = new Gson().fromJson(jsonString,
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            // The dealer gets the same list object that Response.success wraps, so its changes
            // reach the listener; a cancelled request skips it.
            if (mDataDealer != null && !isCanceled()) {
                mDataDealer.deal(list);
            }
            result = Response.success(list, response);
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public byte[] getBody() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // A null or empty parameter map falls through to the null return, so no body is
            // produced.
            if (mParam != null && mParam.size() > 0) {
                for (Map.Entry<String, Object> entry : mParam.entrySet()) {
                    String paramString = null;
                    if (mParamString != null) {
                        paramString = mParamString.getParamString(entry.getKey(), entry.getValue());
                    }
                    // A null or empty result from ParamString, or no ParamString at all, falls
                    // back to String.valueOf: 5 becomes "5" and a null value becomes "null".
                    if (TextUtils.isEmpty(paramString)) {
                        paramString = String.valueOf(entry.getValue());
                    }
                    params.put(entry.getKey(), paramString);
                }
                return encodeParameters(params, getParamsEncoding());
            }
        } catch (Exception e) {
        }
        // Reached both when there are no parameters and when building the body threw.
        return null;
    }

    public static interface MapListDealer {
        void deal(List<Map<String, Object>> list);
    }
}
