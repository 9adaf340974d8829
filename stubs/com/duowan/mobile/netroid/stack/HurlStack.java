// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * {@link HttpStack} built on {@link HttpURLConnection}.
 */
public class HurlStack implements HttpStack {
    private static final int TIMEOUT_MS = 15000;

    private final String mUserAgent;
    private final SSLSocketFactory mSslSocketFactory;

    /**
     * @param userAgent        User-Agent header value, or null for the platform default
     * @param sslSocketFactory factory for https connections, or null for the default
     */
    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        mUserAgent = userAgent;
        mSslSocketFactory = sslSocketFactory;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if (mSslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
            }
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            switch (request.getMethod()) {
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    break;
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    writeBody(connection, request);
                    break;
                default:
                    throw new IOException("Unsupported request method: " + request.getMethod());
            }

            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("No valid HTTP response from " + request.getUrl());
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && field.getValue() != null) {
                    headers.put(field.getKey(), String.join(", ", field.getValue()));
                }
            }
            byte[] data = readBody(connection, statusCode);
            return new NetworkResponse(statusCode, data, headers,
                    parseCharset(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    /** Writes the request body (possibly empty) with its Content-Type. */
    private static void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException {
        byte[] body = request.getBody();
        connection.setDoOutput(true);
        if (body != null) {
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        OutputStream out = connection.getOutputStream();
        try {
            if (body != null) {
                out.write(body);
            }
        } finally {
            out.close();
        }
    }

    /** Reads the body of a success response, or of an error response from the error stream. */
    private static byte[] readBody(HttpURLConnection connection, int statusCode)
            throws IOException {
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
            if (in == null) {
                if (statusCode >= 400) {
                    return new byte[0];
                }
                throw e;
            }
        }
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The charset parameter of a Content-Type value, or null. */
    static String parseCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            String[] pair = param.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                String value = pair[1].trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}
