// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * In-memory bitmap cache limited to maxSizeBytes of bitmap data; least recently used bitmaps
 * are dropped first. Thread-safe.
 */
public class BitmapImageCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> mCache;

    public BitmapImageCache(int maxSizeBytes) {
        mCache = new LruCache<String, Bitmap>(Math.max(1, maxSizeBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String key) {
        return key == null ? null : mCache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
