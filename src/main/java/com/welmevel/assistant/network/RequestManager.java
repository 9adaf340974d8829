package com.welmevel.assistant.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.welmevel.assistant.utils.SystemTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class RequestManager {
    /**
     * Set only by init; every other static method uses these fields and needs init to have run.
     */
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static FileDownloader mFileDownloader;

    private static Handler mHandler;

    private RequestManager() {
    }

    public static void init(Context ctx) {
        // A second init call throws, so the queue and its worker threads are created once.
        if (mRequestQueue != null) throw new IllegalStateException("initialized");
        // The Handler binds to the Looper of the thread that calls init, so
        // addRequestInNotMainThread posts requests to that thread.
        mHandler = new Handler();
        // The user agent is the package name, a slash and the app version, for example
        // "com.welmevel.assistant/1.2" when getAppVersion returns "1.2".
        Network network = new BasicNetwork(new HurlStack(Const.USER_AGENT + "/" + SystemTool.getAppVersion(ctx), null), "UTF-8");
        // Four network threads, and a disk cache of 50 MB.
        mRequestQueue = new RequestQueue(network, 4, new DiskCache(new File(ctx.getCacheDir(), Const.HTTP_DISK_CACHE_DIR_NAME), Const.HTTP_DISK_CACHE_SIZE));
        // The image loader shares the request queue and keeps decoded bitmaps in a 2 MB memory
        // cache.
        mImageLoader = new SelfImageLoader(mRequestQueue,
                new BitmapImageCache(Const.HTTP_MEMORY_CACHE_SIZE), ctx.getResources(), ctx.getAssets());
        mFileDownloader = new FileDownloader(mRequestQueue, 1);
        // The queue starts only after the loader and downloader that use it exist.
        mRequestQueue.start();
    }


    /**
     * Tags join the method tag and a version with an underscore, for example "login" gives
     * "login_1".
     */
    public static String getRequestTag1(String methodTag) {
        return getRequestTag(methodTag, 1);
    }

    public static String getRequestTag2(String methodTag) {
        return getRequestTag(methodTag, 2);
    }

    public static String getRequestTag(String methodTag, int version) {
        return methodTag + "_" + version;
    }

    public static void addRequest(Request request) {
        mRequestQueue.add(request);
    }

    /**
     * Lets a background thread queue a request by running addRequest later on the Handler's
     * thread.
     */
    public static void addRequestInNotMainThread(final Request request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                addRequest(request);
            }
        });
    }

    /**
     * 取消tag相同的请求以阻止加载结果的回调
     *
     * @param tags 一组请求的tag
     */
    public static void cancelRequest(final Object... tags) {
        // Null or no tags returns without cancelling anything.
        if (tags == null || tags.length == 0) return;
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                for (Object tag : tags) {
                    // Tags match by identity (==), not equals: two calls to getRequestTag1("x")
                    // return distinct String objects, so cancelling needs the exact object passed
                    // to the request's tag.
                    if (tag == request.getTag()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Zero is passed for both placeholder resource ids and both size limits; the URL goes through
     * SelfImageLoader.buildRequest, so local scheme prefixes also work here.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                0, 0);
        mImageLoader.get(url, listener, 0, 0);
    }

    public static void displayImage(String url, NetworkImageView imageView) {
        imageView.setImageUrl(url, mImageLoader);
    }

    public static FileDownloader.DownloadController addFileDownload(String storeFilePath,
                                                                    String fileUrl, Listener<Void> downloadListener) {

        // Downloads run on the shared queue; the returned controller belongs to the caller.
        return mFileDownloader.add(storeFilePath, fileUrl, downloadListener);
    }

    /**
     * Inner, non-static class, but its members are compile-time constants, so they can be read as
     * RequestManager.Const.NAME.
     */
    public class Const {
        /**
         * 50 << 20 is 52,428,800 bytes, that is 50 MB.
         */
        public static final int HTTP_DISK_CACHE_SIZE = 50 << 20;
        public static final String HTTP_DISK_CACHE_DIR_NAME = "com.welmevel.assistant";
        public static final String USER_AGENT = "com.welmevel.assistant";
        /**
         * 2 << 20 is 2,097,152 bytes, that is 2 MB.
         */
        public static final int HTTP_MEMORY_CACHE_SIZE = 2 << 20;
    }

    /**
     * Picks how an image URL is read from its prefix: the prefix is stripped and perform reads the
     * bytes locally, while other URLs go to the network unchanged.
     */
    public static class SelfImageLoader extends ImageLoader {
        public static final String RES_DRAWABLE = "drawable://";
        public static final String RES_ASSETS = "assets://";
        public static final String RES_SDCARD = "sdcard://";
        public static final String RES_HTTP = "http://";

        private Resources mResources;
        private AssetManager mAssetManager;

        public SelfImageLoader(RequestQueue queue, ImageLoader.ImageCache imageCache,
                               Resources resources, AssetManager assetManager) {
            super(queue, imageCache);
            mResources = resources;
            mAssetManager = assetManager;
        }

        @Override
        public ImageRequest buildRequest(String requestUrl, int maxWidth, int maxHeight) {
            ImageRequest request;
            if (requestUrl.startsWith(RES_ASSETS)) {
                request = new ImageRequest(requestUrl.substring(RES_ASSETS.length()), maxWidth, maxHeight) {
                    @Override
                    public NetworkResponse perform() {
                        NetworkResponse response;
                        try (InputStream in = mAssetManager.open(getUrl())) {
                            response = new NetworkResponse(toBytes(in), "UTF-8");
                        } catch (IOException e) {
                            // A failed read yields a one-byte body rather than an exception, which
                            // leaves the failure to the image decoding step.
                            response = new NetworkResponse(new byte[1], "UTF-8");
                        }
                        return response;
                    }
                };
            } else if (requestUrl.startsWith(RES_SDCARD)) {
                request = new ImageRequest(requestUrl.substring(RES_SDCARD.length()), maxWidth, maxHeight) {
                    @Override
                    public NetworkResponse perform() {
                        NetworkResponse response;
                        try (InputStream in = new FileInputStream(getUrl())) {
                            response = new NetworkResponse(toBytes(in), "UTF-8");
                        } catch (IOException e) {
                            response = new NetworkResponse(new byte[1], "UTF-8");
                        }
                        return response;
                    }
                };
            } else if (requestUrl.startsWith(RES_DRAWABLE)) {
                request = new ImageRequest(requestUrl.substring(RES_DRAWABLE.length()), maxWidth, maxHeight) {
                    @Override
                    public NetworkResponse perform() {
                        NetworkResponse response;
                        try {
                            int resId = Integer.parseInt(getUrl());
                            Bitmap bitmap = BitmapFactory.decodeResource(mResources, resId);
                            // The resource bitmap is re-encoded as PNG so the request can decode
                            // it like downloaded bytes; a null bitmap throws in compress and ends
                            // in the one-byte fallback.
                            response = new NetworkResponse(bitmap2Bytes(bitmap), "UTF-8");
                        } catch (Exception e) {
                            response = new NetworkResponse(new byte[1], "UTF-8");
                        }
                        return response;
                    }
                };
            } else if (requestUrl.startsWith(RES_HTTP)) {
                // Both this branch and the next build the same plain request, so https and any
                // other URL also load over the network.
                request = new ImageRequest(requestUrl, maxWidth, maxHeight);
            } else {
                request = new ImageRequest(requestUrl, maxWidth, maxHeight);
            }
            makeRequest(request);
            return request;
        }

        public void makeRequest(ImageRequest request) {
            // Every request built by buildRequest gets this ten-minute cache expiry.
            request.setCacheExpireTime(TimeUnit.MINUTES, 10);
        }

        /**
         * Reads the stream to its end in 16 KB chunks. The stream is not closed here; callers close it.
         */
        public static byte[] toBytes(InputStream is) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[16384];

            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();

            return buffer.toByteArray();
        }

        /**
         * The PNG format is lossless, so the quality value 100 has no effect on the output.
         */
        public static byte[] bitmap2Bytes(Bitmap bm) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }

}
