// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads files over HTTP.
 */
public class HttpFileManager {

    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 30000;

    private final String storageUrl;

    /**
     * Creates a manager; relative remote URLs are resolved against storageUrl. The context is
     * not used by the stand-in.
     */
    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl == null ? "" : storageUrl;
    }

    /**
     * Downloads remoteUrl to localFilePath with an HTTP GET on the calling thread, sending the
     * given headers. Reports progress while bytes arrive (when the length is known), then
     * onSuccess(localFilePath), or onError with "HTTP " + status or the I/O error's message.
     * A partly written file is not deleted on error.
     */
    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers,
            CloudOperationCallback callback) {
        if (remoteUrl == null || remoteUrl.length() == 0) {
            callback.onError("no remote url");
            return;
        }
        if (localFilePath == null || localFilePath.length() == 0) {
            callback.onError("no local file path");
            return;
        }
        String url = remoteUrl.toLowerCase(Locale.US).startsWith("http") ? remoteUrl : storageUrl + remoteUrl;
        String error;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                error = "HTTP " + status;
            } else {
                save(connection, new File(localFilePath), callback);
                error = null;
            }
        } catch (IOException e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } catch (RuntimeException e) {
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(localFilePath);
        }
    }

    /** Writes the response body to file, reporting progress when the length is known. */
    private static void save(HttpURLConnection connection, File file,
            CloudOperationCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        long total = connection.getContentLength();
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (total > 0) {
                        int percent = (int) Math.min(100, received * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(percent);
                        }
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
