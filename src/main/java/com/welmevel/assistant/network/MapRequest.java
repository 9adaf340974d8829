/*
 * Sends a form-encoded request and turns a JSON object reply into a string-keyed map, adding login
 * headers when the user is signed in. Constructors chain to the seven-argument one, which stores
 * the raw parameters and, if UserInfo reports a login, sets Cookie and Authorization headers from
 * the stored user id and access token. getBody builds the form body from the parameters at send
 * time, with an optional ParamString formatting each value. parseNetworkResponse accepts only
 * status 200 or 202, parses the body with Gson, and lets an optional MapDealer see the map before
 * it is wrapped as a success. Other statuses and any exception become a ParseError.
 */
package com.welmevel.assistant.network;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Response;
import com.duowan.mobile.netroid.request.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmevel.assistant.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MapRequest extends JsonRequest<Map<String, Object>> {
    private MapDealer mDataDealer;
    private ParamString mParamString;
    private Map<String, Object> mParam;

    public MapRequest(Context ctx, int method, String url, Map<String, Object> param,
                      Listener<Map<String, Object>> listener) {
        this(ctx, method, url, param, listener, null, null);
    }

    public MapRequest(Context ctx, int method, String url, Map<String, Object> param,
                      Listener<Map<String, Object>> listener, MapDealer dealer) {
        this(ctx, method, url, param, listener, dealer, null);
    }

    public MapRequest(Context ctx, int method, String url, Map<String, Object> param,
                      Listener<Map<String, Object>> listener, ParamString paramString) {
        this(ctx, method, url, param, listener, null, paramString);
    }

    public MapRequest(Context ctx, int method, String url, Map<String, Object> param,
                      Listener<Map<String, Object>> listener, MapDealer dealer, ParamString paramString) {
        // The parent gets a null body because getBody builds it from mParam.
        super(method, url, null, listener);
        mDataDealer = dealer;
        mParamString = paramString;
        mParam = param;
        // Headers are fixed at construction, so a request built before login carries no
        // credentials even if it is sent later.
        if (UserInfo.getInstance(ctx).isLogin()) {
            Map<String, String> cookie = new HashMap<>();
            UserInfo u = UserInfo.getInstance(ctx);
            cookie.put("uid", u.getUserId());
            cookie.put("login_key", u.getAccessToken());
            // The Cookie header holds "name=value" pairs joined by "; ", for example "uid=42;
            // login_key=abc". The entry order follows the HashMap.
            addHeader("Cookie", TextUtils.join("; ", cookie.entrySet()));
            // The Authorization header is the bare access token with no scheme prefix, the same
            // value as the login_key cookie.
            addHeader("Authorization", u.getAccessToken());
        }
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // Only 200 and 202 are parsed; any other code, for example 201 or 204, becomes a
            // ParseError that carries the whole response.
            if (response.statusCode == 200 || response.statusCode == 202) {
                String jsonString = new String(response.data, response.charset);
                // Prints the full response body to standard output on every successful status.
                System.out.println("resultStr:" + jsonString);
                // JSON numbers become Double here, so {"errcode":0} yields 0.0.
                Map<String, Object> map = new Gson().fromJson(jsonString,
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
                // The dealer works on the same map that goes to Response.success, so its changes
                // reach the listener; a cancelled request skips it.
                if (mDataDealer != null && !isCanceled()) {
                    mDataDealer.deal(map);
                }
                result = Response.success(map, response);
            } else {
                ParseError err = new ParseError(response);
                result = Response.error(err);

            }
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
            // A null or empty parameter map falls through to the null return.
            if (mParam != null && mParam.size() > 0) {
                for (Map.Entry<String, Object> entry : mParam.entrySet()) {
                    String paramString = null;
                    if (mParamString != null) {
                        paramString = mParamString.getParamString(entry.getKey(), entry.getValue());
                    }
                    if (TextUtils.isEmpty(paramString)) {
                        // A null or empty ParamString result, or no ParamString, falls back to
                        // String.valueOf, so a null value is sent as "null".
                        paramString = String.valueOf(entry.getValue());
                    }
                    params.put(entry.getKey(), paramString);
                }
                return encodeParameters(params, getParamsEncoding());
            }
        } catch (Exception e) {
        }
        // Returned both when there are no parameters and when building the body threw.
        return null;
    }

    public static interface MapDealer {
        void deal(Map<String, Object> map);
    }
}
