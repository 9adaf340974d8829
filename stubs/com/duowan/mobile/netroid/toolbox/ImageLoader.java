// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.ImageRequest;

/**
 * Loads images through a {@link RequestQueue}, keeping decoded bitmaps in an {@link ImageCache}.
 * Call {@link #get} on the main thread.
 */
public class ImageLoader {

    /** Memory cache of decoded bitmaps. */
    public interface ImageCache {
        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap);
    }

    /** Receives the outcome of {@link #get}, on the main thread. */
    public interface ImageListener {
        /**
         * isImmediate is true for the call made from inside {@link #get}: with the cached bitmap
         * on a cache hit, otherwise with a null bitmap (still loading). A later call with
         * isImmediate false carries the loaded bitmap.
         */
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(NetroidError error);
    }

    /** Handle on one {@link #get} call. */
    public class ImageContainer {
        private volatile Bitmap mBitmap;
        private volatile ImageRequest mRequest;

        ImageContainer(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        /** The bitmap, or null while it is loading or when loading failed. */
        public Bitmap getBitmap() {
            return mBitmap;
        }

        /** Cancels the request behind this container, if any; no more callbacks arrive. */
        public void cancelRequest() {
            ImageRequest request = mRequest;
            if (request != null) {
                request.cancel();
            }
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * A listener that shows the loaded bitmap in the view, defaultImageResId while loading and
     * errorImageResId on error (a resource id of 0 leaves the view unchanged).
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(NetroidError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /** Same as {@code get(requestUrl, listener, 0, 0)}. */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    /**
     * Gets the image from the cache or, on a miss, through a request built by
     * {@link #buildRequest}; the loaded bitmap is then put into the cache.
     */
    public ImageContainer get(String requestUrl, final ImageListener listener,
                              int maxWidth, int maxHeight) {
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cached = mCache != null ? mCache.getBitmap(cacheKey) : null;
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached);
            listener.onResponse(container, true);
            return container;
        }

        final ImageContainer container = new ImageContainer(null);
        listener.onResponse(container, true);

        ImageRequest request = buildRequest(requestUrl, maxWidth, maxHeight);
        request.setListener(new Listener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (mCache != null) {
                    mCache.putBitmap(cacheKey, bitmap);
                }
                container.mBitmap = bitmap;
                listener.onResponse(container, false);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onErrorResponse(error);
            }
        });
        container.mRequest = request;
        mRequestQueue.add(request);
        return container;
    }

    /** Builds the request for an image; override to load some urls without the network. */
    public ImageRequest buildRequest(String requestUrl, int maxWidth, int maxHeight) {
        return new ImageRequest(requestUrl, maxWidth, maxHeight);
    }

    /** The url itself for a full-size image, otherwise the url with the size limits appended. */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 && maxHeight <= 0) {
            return url;
        }
        return url + "#W" + maxWidth + "#H" + maxHeight;
    }
}
