// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * An ImageView that shows the image at a url, loaded through an {@link ImageLoader}.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    private ImageLoader.ImageContainer mContainer;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the url and shows its bitmap when it arrives. Any load still running for a previous
     * url is cancelled; the view is cleared while the new image loads. Call on the main thread.
     */
    public void setImageUrl(final String url, ImageLoader imageLoader) {
        if (url != null && url.equals(mUrl) && mContainer != null
                && mContainer.getBitmap() != null) {
            return;
        }
        if (mContainer != null) {
            mContainer.cancelRequest();
            mContainer = null;
        }
        mUrl = url;
        if (url == null || url.isEmpty() || imageLoader == null) {
            setImageDrawable(null);
            return;
        }
        mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!url.equals(mUrl)) {
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else if (isImmediate) {
                    setImageDrawable(null);
                }
            }

            @Override
            public void onErrorResponse(NetroidError error) {
            }
        });
    }
}
