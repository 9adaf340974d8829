// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.Response;

/**
 * A GET request that decodes the response body into a bitmap, scaled down to fit within
 * maxWidth x maxHeight when those are greater than 0 (a 0 means no limit on that side).
 */
public class ImageRequest extends Request<Bitmap> {
    private final int mMaxWidth;
    private final int mMaxHeight;

    public ImageRequest(String url, int maxWidth, int maxHeight) {
        super(Method.GET, url, null);
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    /** Decodes the body; a non-2xx status or undecodable bytes give a ParseError. */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode < 200 || response.statusCode >= 300) {
            return Response.error(new ParseError(response));
        }
        try {
            Bitmap bitmap = decode(response.data);
            if (bitmap == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(bitmap, response);
        } catch (OutOfMemoryError e) {
            return Response.error(new ParseError(e));
        }
    }

    private Bitmap decode(byte[] data) {
        if (mMaxWidth <= 0 && mMaxHeight <= 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Scale factor that makes the image fit in the box; 1 when it already fits.
        double scale = 1.0;
        if (mMaxWidth > 0) {
            scale = Math.min(scale, (double) mMaxWidth / width);
        }
        if (mMaxHeight > 0) {
            scale = Math.min(scale, (double) mMaxHeight / height);
        }
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1.0) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || scale >= 1.0) {
            return bitmap;
        }
        int targetWidth = Math.max(1, (int) Math.round(width * scale));
        int targetHeight = Math.max(1, (int) Math.round(height * scale));
        if (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
