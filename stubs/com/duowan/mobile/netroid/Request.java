// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base class of a request run by a {@link RequestQueue}. Subclasses turn the raw response into a
 * result in {@link #parseNetworkResponse}.
 */
public abstract class Request<T> {

    /** Supported HTTP methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private volatile Listener<T> mListener;
    private volatile Object mTag;
    private volatile boolean mCanceled;

    public Request(int method, String url, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Listener<T> getListener() {
        return mListener;
    }

    public void setListener(Listener<T> listener) {
        mListener = listener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Adds (or replaces) a header sent with this request. */
    public void addHeader(String name, String value) {
        synchronized (mHeaders) {
            mHeaders.put(name, value);
        }
    }

    /** A snapshot of the headers added so far. */
    public Map<String, String> getHeaders() {
        synchronized (mHeaders) {
            return Collections.unmodifiableMap(new LinkedHashMap<String, String>(mHeaders));
        }
    }

    /** The body sent with a POST, or null for none. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Encodes the parameters as a form body, {@code k1=v1&k2=v2}, url-encoding names and values
     * with the given encoding. A null name or value is sent as an empty string.
     */
    protected static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String key = entry.getKey() != null ? entry.getKey() : "";
                String value = entry.getValue() != null ? entry.getValue() : "";
                body.append(URLEncoder.encode(key, paramsEncoding));
                body.append('=');
                body.append(URLEncoder.encode(value, paramsEncoding));
            }
            return body.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported encoding: " + paramsEncoding, e);
        }
    }

    /** How long a cached response stays valid; ignored, as this stand-in keeps no cache. */
    public void setCacheExpireTime(TimeUnit timeUnit, int amount) {
    }

    /** Marks the request cancelled; its listener then gets onCancel instead of a result. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Produces the response locally. When this returns non-null, the queue uses it instead of
     * going to the network. The default returns null.
     */
    public NetworkResponse perform() {
        return null;
    }

    /** Turns the raw response into a result or an error; runs on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (mMethod == Method.POST ? "POST " : "GET ")
                + mUrl + (mCanceled ? ", canceled" : "") + "]";
    }
}
