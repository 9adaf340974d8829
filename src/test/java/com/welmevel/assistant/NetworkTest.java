/*
 * Exercises the request layer directly, without pages. Each case builds a MapRequest or
 * MapListRequest with an Outcome listener, queues it on RequestManager, waits until onFinish sets
 * the finished flag, and then inspects the recorded response, error or cancel flag. Image cases
 * instead hand a URL to RequestManager.displayImage and wait until the ImageView holds a bitmap.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Request;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.MapListRequest;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The network layer the pages call. */
public class NetworkTest extends AppTestBase {

    /** Records what a request's listener was told. */
    static class Outcome<T> extends RequestListener<T> {
        /**
         * Set by onSuccess; it stays null on error or cancel, which the cancel and parse-error
         * cases assert.
         */
        T response;
        NetroidError error;
        boolean cancelled;
        /**
         * The flag run and the tests wait on; assertions read the other fields only after it is
         * true.
         */
        boolean finished;

        @Override
        public void onSuccess(T response) {
            this.response = response;
        }

        @Override
        public void onError(NetroidError error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    /**
     * The caller must pass the same Outcome it gave the request, since only that listener is told
     * the result.
     */
    private <T> Outcome<T> run(Request<T> request, Outcome<T> outcome) throws Exception {
        RequestManager.addRequest(request);
        waitUntil(() -> outcome.finished);
        return outcome;
    }

    /**
     * A GET with no parameters against the test server's base URL plus the path.
     */
    private Outcome<Map<String, Object>> get(String path) throws Exception {
        Outcome<Map<String, Object>> outcome = new Outcome<>();
        return run(new MapRequest(app, Request.Method.GET, server.getBaseUrl() + path, null, outcome), outcome);
    }

    @Test
    public void postSendsAFormBodyAndTheAnswerIsParsed() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "validateCode");
        params.put("mobilePhone", "13900000000");
        Outcome<Map<String, Object>> outcome = new Outcome<>();
        run(new MapRequest(app, Request.Method.POST, RequestUtil.getLoginAPIUrl(), params, outcome), outcome);

        // A parsed JSON number arrives as a Double, so the code is compared with 0.0 and not 0.
        assertEquals(0.0, RequestUtil.getResponseCode(outcome.response));
        // The server must have stored a six-digit code for the phone, which shows the form fields
        // arrived.
        assertTrue(server.getSentCode("13900000000").matches("\\d{6}"));
    }

    @Test
    public void loginHeadersAreSentOnlyForALoggedInUser() {
        // getHeaders is read without sending the request; with no saved user the map is empty.
        assertTrue(new MapRequest(app, Request.Method.GET, "http://127.0.0.1/", null, new Outcome<>()).getHeaders().isEmpty());
        Map<String, Object> user = new HashMap<>();
        user.put("uid", "42");
        user.put("access_token", "abc");
        UserInfo.getInstance(app).saveUserInfo(user);

        Map<String, String> headers = new MapRequest(app, Request.Method.GET, "http://127.0.0.1/", null, new Outcome<>()).getHeaders();
        assertEquals("abc", headers.get("Authorization"));
        // The Cookie header is split on "; " and compared as a set, so the order of uid and
        // login_key does not matter.
        assertEquals(new HashSet<>(Arrays.asList("uid=42", "login_key=abc")),
                new HashSet<>(Arrays.asList(headers.get("Cookie").split("; "))));
    }

    @Test
    public void otherStatusesAndMalformedJsonBecomeParseErrors() throws Exception {
        // An unserved path and a truncated JSON body both end as ParseError, and neither sets a
        // response.
        assertTrue(get("/youyoubox/nothing").error instanceof ParseError);
        server.serveFile("/broken.json", "{\"errcode\":".getBytes("UTF-8"));
        Outcome<Map<String, Object>> broken = get("/broken.json");
        assertTrue(broken.error instanceof ParseError);
        assertNull(broken.response);
    }

    @Test
    public void cancelledByTagIsNotDelivered() throws Exception {
        Object tag = new Object();
        Outcome<Map<String, Object>> outcome = new Outcome<>();
        MapRequest request = new MapRequest(app, Request.Method.GET, RequestUtil.getCheckVersionAPIUrl(), null, outcome);
        request.setTag(tag);
        RequestManager.addRequest(request);
        // Cancelling right after queuing, before dispatch, must still call onFinish, with
        // cancelled set and no response.
        RequestManager.cancelRequest(tag);
        waitUntil(() -> outcome.finished);
        assertTrue(outcome.cancelled);
        assertNull(outcome.response);
    }

    @Test
    public void mapListParsesAnArrayAndItsDealerRunsFirst() throws Exception {
        server.serveFile("/list.json", "[{\"id\":\"1\"},{\"id\":\"2\"}]".getBytes("UTF-8"));
        Outcome<List<Map<String, Object>>> outcome = new Outcome<>();
        run(new MapListRequest(Request.Method.GET, server.getBaseUrl() + "/list.json", null, outcome,
                list -> list.remove(0)), outcome);
        assertEquals(1, outcome.response.size());
        assertEquals("2", outcome.response.get(0).get("id"));
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank bitmap of the given size as PNG, so the width of the loaded bitmap shows
        // which source was decoded.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private int loadedWidth(String url) throws Exception {
        ImageView view = new ImageView(app);
        RequestManager.displayImage(url, view);
        // Loading is asynchronous, so the view is polled until it holds a BitmapDrawable.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void imagesLoadFromDrawableSdcardAndHttp() throws Exception {
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(20, 10));
        }
        server.serveFile("/photo.png", png(30, 15));

        // Each source has its own width (the logo resource 48, the cache file 20, the served file
        // 30), so a wrong source fails the assertion.
        assertEquals(48, loadedWidth("drawable://" + R.drawable.logo));
        assertEquals(20, loadedWidth("sdcard://" + file.getPath()));
        // No open descriptor of the process may still point at the file after it has loaded.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
        assertEquals(30, loadedWidth(server.getBaseUrl() + "/photo.png"));
    }
}
